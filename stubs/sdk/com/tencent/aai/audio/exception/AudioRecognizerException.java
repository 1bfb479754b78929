/* Stand-in for the Tencent AAI real-time speech recognition SDK (not served; a cloud service). */
package com.tencent.aai.audio.exception;

public class AudioRecognizerException extends Exception {
    public AudioRecognizerException(String message) {
        super(message);
    }
}
