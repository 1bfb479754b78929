/*
 * Stand-in for the Tencent AAI real-time speech recognition SDK (not served; a cloud service).
 * Each recognition reads PCM from the request's data source until it has had one buffer of audio,
 * then reports the next line of the transcript file named by the system property
 * "cs.asr.transcript" as the recognised text (slice, segment, then final result) through the
 * listeners the app registers. Without audio, or with no line left, it reports a voice-flow timeout.
 */
package com.tencent.aai;

import android.content.Context;

import com.tencent.aai.audio.data.PcmAudioDataSource;
import com.tencent.aai.auth.AbsCredentialProvider;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AAIClient {
    private static final int READ_TRIES = 100;
    private static String transcriptPath;
    private static int nextLine;
    private final Set<Integer> ended = ConcurrentHashMap.newKeySet();

    public AAIClient(Context context, int appId, String secretId, AbsCredentialProvider credentialProvider) throws ClientException {
        if (credentialProvider == null) {
            throw new ClientException("no credential provider");
        }
    }

    /** Runs the whole recognition on the calling thread. */
    public void startAudioRecognize(AudioRecognizeRequest request, AudioRecognizeResultListener resultListener,
                                    AudioRecognizeStateListener stateListener, AudioRecognizeTimeoutListener timeoutListener,
                                    AudioRecognizeConfiguration configuration) {
        PcmAudioDataSource source = request.getPcmAudioDataSource();
        int id = request.getRequestId();
        try {
            source.start();
        } catch (Exception e) {
            resultListener.onFailure(request, new ClientException(e.getMessage()), null);
            return;
        }
        stateListener.onStartRecord(request);
        short[] buffer = new short[source.maxLengthOnceRead()];
        int got = 0;
        for (int i = 0; i < READ_TRIES && got < buffer.length && !ended.contains(id); i++) {
            int n = source.read(buffer, buffer.length);
            if (n > 0) {
                got += n;
            } else {
                pause();
            }
        }
        String text = got > 0 ? nextTranscriptLine() : null;
        if (!ended.contains(id)) {
            if (text == null) {
                timeoutListener.onFirstVoiceFlowTimeout(request);
            } else {
                stateListener.onVoiceFlowStart(request, 0);
                stateListener.onVoiceFlowStartRecognize(request, 0);
                resultListener.onSliceSuccess(request, new AudioRecognizeResult(text), 0);
                resultListener.onSegmentSuccess(request, new AudioRecognizeResult(text), 0);
                stateListener.onVoiceFlowFinishRecognize(request, 0);
                stateListener.onVoiceFlowFinish(request, 0);
                resultListener.onSuccess(request, text);
            }
        }
        source.stop();
        stateListener.onStopRecord(request);
    }

    public boolean stopAudioRecognize(int requestId) {
        return ended.add(requestId);
    }

    public boolean cancelAudioRecognize(int requestId) {
        return ended.add(requestId);
    }

    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static synchronized String nextTranscriptLine() {
        String path = System.getProperty("cs.asr.transcript");
        if (path == null) {
            return null;
        }
        if (!path.equals(transcriptPath)) {
            transcriptPath = path;
            nextLine = 0;
        }
        try {
            List<String> lines = Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
            return nextLine < lines.size() ? lines.get(nextLine++).trim() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
