/* Stand-in for the Tencent AAI real-time speech recognition SDK (not served; a cloud service). */
package com.tencent.aai.audio.data;

import com.tencent.aai.audio.exception.AudioRecognizerException;

public interface PcmAudioDataSource {
    int read(short[] audioPcmData, int length);

    void start() throws AudioRecognizerException;

    void stop();

    int maxLengthOnceRead();

    boolean isSetSaveAudioRecordFiles();

    void saveWaveFileCallBack(String path);

    void savePcmFileCallBack(String path);
}
