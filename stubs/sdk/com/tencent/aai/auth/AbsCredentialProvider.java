/* Stand-in for the Tencent AAI real-time speech recognition SDK (not served; a cloud service). */
package com.tencent.aai.auth;

public abstract class AbsCredentialProvider {
    public abstract String getAudioRecognizeSign(String source);
}
