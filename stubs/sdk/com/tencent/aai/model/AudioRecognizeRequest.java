/* Stand-in for the Tencent AAI real-time speech recognition SDK (not served; a cloud service). */
package com.tencent.aai.model;

import com.tencent.aai.audio.data.PcmAudioDataSource;

import java.util.concurrent.atomic.AtomicInteger;

public class AudioRecognizeRequest {
    private static final AtomicInteger ids = new AtomicInteger();
    private final int requestId = ids.incrementAndGet();
    private final PcmAudioDataSource pcmAudioDataSource;

    private AudioRecognizeRequest(PcmAudioDataSource source) {
        this.pcmAudioDataSource = source;
    }

    public int getRequestId() {
        return requestId;
    }

    public PcmAudioDataSource getPcmAudioDataSource() {
        return pcmAudioDataSource;
    }

    public static class Builder {
        private PcmAudioDataSource source;

        public Builder pcmAudioDataSource(PcmAudioDataSource source) {
            this.source = source;
            return this;
        }

        public AudioRecognizeRequest build() {
            return new AudioRecognizeRequest(source);
        }
    }
}
