/* Stand-in for the Tencent AAI real-time speech recognition SDK (not served; a cloud service). */
package com.tencent.aai.model.type;

/** Tuning of the cloud recogniser (silence, volume callbacks, sensitivity); the stand-in keeps it only. */
public class AudioRecognizeConfiguration {
    private final int minAudioFlowSilenceTime;
    private final int minVolumeCallbackTime;
    private final float sensitive;

    private AudioRecognizeConfiguration(Builder b) {
        minAudioFlowSilenceTime = b.minAudioFlowSilenceTime;
        minVolumeCallbackTime = b.minVolumeCallbackTime;
        sensitive = b.sensitive;
    }

    public static class Builder {
        private int minAudioFlowSilenceTime = 1000;
        private int minVolumeCallbackTime = 80;
        private float sensitive = 2.5f;

        public Builder minAudioFlowSilenceTime(int ms) {
            minAudioFlowSilenceTime = ms;
            return this;
        }

        public Builder minVolumeCallbackTime(int ms) {
            minVolumeCallbackTime = ms;
            return this;
        }

        public Builder sensitive(float value) {
            sensitive = value;
            return this;
        }

        public AudioRecognizeConfiguration build() {
            return new AudioRecognizeConfiguration(this);
        }
    }
}
