/*
 * Buffers PCM samples pushed by the recorder through writeByte and hands them to the recognizer
 * when it calls read, as one process-wide instance. The samples sit in a list guarded by the
 * listLock string. start empties the list, so recognition sees only audio written afterwards. read
 * removes the samples it returns.
 */
package com.sylarix.cs.utils.voice_ai.recordutils;

import android.os.SystemClock;
import android.util.Log;

import com.tencent.aai.audio.data.PcmAudioDataSource;
import com.tencent.aai.audio.exception.AudioRecognizerException;

import java.util.ArrayList;
import java.util.List;

public class TencentAsrStream implements PcmAudioDataSource {
    public static TencentAsrStream tencentAsrStream;


    /**
     * Creates the instance on first call; TXUtils passes it to every request as the audio source.
     */
    public static TencentAsrStream shareInstance() {
        if (tencentAsrStream == null) {
            tencentAsrStream = new TencentAsrStream();
        }
        return tencentAsrStream;
    }

    private List<Short> shortList = new ArrayList<>();

    /**
     * Static, so the one-second wait before the first read happens once per process, not once per
     * recognition.
     */
    private static boolean first = false;
    private static final String listLock = "lisLock";

    @Override
    public int read(short[] audioPcmData, int readerBufferSize) {
        // Returns exactly readerBufferSize samples or -1. If too few samples are buffered, it
        // waits 300 ms and then copies the first readerBufferSize samples. For example, if 1280
        // are requested and only 1000 remain after the wait, mLis.get throws inside the loop,
        // before the clear. The catch then returns -1 and the buffer is left unchanged.
        short[] tempData = new short[readerBufferSize];
        try {
            if (!first) {
                first = true;
                SystemClock.sleep(1 * 1000);
            }
            List<Short> shorts;
            synchronized (listLock) {
                shorts = getDataList();
            }
            //数据不足时等待一段时间
            if (shorts.size() < readerBufferSize) {
                SystemClock.sleep(1 * 300);
            }
            synchronized (listLock) {
                List<Short> mLis = getDataList();
                for (int i = 0; i < tempData.length; i++) {
                    tempData[i] = mLis.get(i);
                }
                //移除已读取的数据
                shortList.subList(0, tempData.length).clear();
            }
            System.arraycopy(tempData, 0, audioPcmData, 0, tempData.length);
        } catch (Exception e) {
            Log.d("异常", "" + e.getMessage());
            return -1;
        }
        return tempData.length;
    }

    @Override
    public void start() throws AudioRecognizerException {
        Log.e("wqs", "TencentAsrStream:start");
        // Each recognition starts from the audio recorded from now on, not from the start of the video.
        synchronized (listLock) {
            // A new list drops any samples still buffered from earlier recording.
            shortList = new ArrayList<>();
        }
    }


    @Override
    public void stop() {
        Log.e("wqs", "TencentAsrStream:stop");
    }

    @Override
    public int maxLengthOnceRead() {
        // Upper bound the recognizer uses for readerBufferSize.
        return 1280;
    }

    @Override
    public void saveWaveFileCallBack(String s) {

    }

    @Override
    public void savePcmFileCallBack(String s) {

    }

    @Override
    public boolean isSetSaveAudioRecordFiles() {
        return false;
    }

    private synchronized List<Short> getDataList() {
        return this.shortList;
    }


    public void writeByte(short[] data) {
        for (short a : data) {
            //写入
            synchronized (listLock) {
                // The lock is taken once per sample, so read can run between samples of one write.
                shortList.add(a);
            }
        }
    }
}
