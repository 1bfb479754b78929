/*
 * Serves as a PCM source for the Tencent speech recognizer, fed from outside through one lazily
 * created shared instance. appendData stores a single int, and every read returns that int without
 * writing into the supplied buffer. Saving audio files is switched off, so the save callbacks are
 * empty.
 */
package com.sylarix.cs.utils.voice_ai.recordutils;

import android.util.Log;

import com.tencent.aai.audio.data.PcmAudioDataSource;
import com.tencent.aai.audio.exception.AudioRecognizerException;

public class TXDataSourceUtils implements PcmAudioDataSource {

    /**
     * The default of 1024 makes maxLengthOnceRead return 512.
     */
    private int bufferSize = 1024;
    private int voiceData;
    public static TXDataSourceUtils txDataSourceUtils;

    public static TXDataSourceUtils shareInstance() {
        if (txDataSourceUtils == null) {
            txDataSourceUtils = new TXDataSourceUtils();
        }
        return txDataSourceUtils;
    }

    /**
     * 设置最小缓冲区大小
     */
    public void setBufferSize(int min_buffer_size) {
        this.bufferSize = min_buffer_size;
    }

    /**
     * 存储语音数据
     */
    public void appendData(int data) {
        // Each call overwrites the previous value; nothing accumulates.
        this.voiceData = data;
    }

    @Override
    public int read(short[] audioPcmData, int length) {
        Log.e("wqs", "TXDataSourceUtils:read: 读取语音数据:" + voiceData);
        return voiceData;
    }

    @Override
    public void start() throws AudioRecognizerException {
        Log.e("wqs", "TXDataSourceUtils:start");
    }

    @Override
    public void stop() {
        Log.e("wqs", "TXDataSourceUtils:stop");
    }

    @Override
    public int maxLengthOnceRead() {
        Log.e("wqs", "TXDataSourceUtils:maxLengthOnceRead:" + bufferSize / 2);
        // Integer division drops any odd remainder, so setBufferSize(1025) also gives 512.
        return bufferSize / 2;
    }

    //是否设置保存语音文件
    @Override
    public boolean isSetSaveAudioRecordFiles() {
        return false;
    }

    //保存Wave文件路径
    @Override
    public void saveWaveFileCallBack(String path) {

    }

    //保存PCM文件路径
    @Override
    public void savePcmFileCallBack(String path) {

    }
}
