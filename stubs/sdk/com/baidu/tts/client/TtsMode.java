/* Stand-in for the Baidu TTS SDK (not served): synthesis mode. */
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, OFFLINE, MIX
}
