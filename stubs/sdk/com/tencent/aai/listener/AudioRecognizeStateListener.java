/* Stand-in for the Tencent AAI real-time speech recognition SDK (not served; a cloud service). */
package com.tencent.aai.listener;

import com.tencent.aai.model.AudioRecognizeRequest;

public interface AudioRecognizeStateListener {
    void onStartRecord(AudioRecognizeRequest request);

    void onStopRecord(AudioRecognizeRequest request);

    void onVoiceFlowStart(AudioRecognizeRequest request, int order);

    void onVoiceFlowFinish(AudioRecognizeRequest request, int order);

    void onVoiceFlowStartRecognize(AudioRecognizeRequest request, int order);

    void onVoiceFlowFinishRecognize(AudioRecognizeRequest request, int order);

    void onVoiceVolume(AudioRecognizeRequest request, int volume);
}
