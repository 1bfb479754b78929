/* Stand-in for the Baidu TTS SDK (not served): log switch of the synthesiser, nothing else. */
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {
    public static void printable(boolean on) {
    }
}
