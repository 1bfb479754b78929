/* Stand-in for the Tencent AAI real-time speech recognition SDK (not served; a cloud service). */
package com.tencent.aai.model.type;

/** Tuning of the cloud recogniser (silence, volume callbacks, sensitivity); the stand-in ignores it. */
public class AudioRecognizeConfiguration {

    public static class Builder {

        public Builder minAudioFlowSilenceTime(int ms) {
            return this;
        }

        public Builder minVolumeCallbackTime(int ms) {
            return this;
        }

        public Builder sensitive(float value) {
            return this;
        }

        public AudioRecognizeConfiguration build() {
            return new AudioRecognizeConfiguration();
        }
    }
}
