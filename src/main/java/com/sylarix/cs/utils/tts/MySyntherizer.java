/*
 * Wraps Baidu's SpeechSynthesizer. init applies the context, listener, credentials and parameters
 * from an InitConfig, runs initTts and posts the outcome to mainHandler. speak and batchSpeak pass
 * straight to the engine. release stops it and drops the reference, after which speak must not be
 * called.
 */
package com.sylarix.cs.utils.tts;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 百度语音合成的封装：初始化结果以 2900 消息（"success" 或 "error..."）发给主线程
 */
public class MySyntherizer {
    /**
     * The message's what. Its obj is "success", or "error initTts " followed by the result code.
     */
    public static final int INIT_RESULT = 2900;
    protected SpeechSynthesizer mSpeechSynthesizer;
    protected Context context;
    protected Handler mainHandler;

    /**
     * Leaves the engine uninitialized so that a subclass can run init on another thread.
     */
    protected MySyntherizer(Context context, Handler mainHandler) {
        this.context = context;
        this.mainHandler = mainHandler;
    }

    public MySyntherizer(Context context, InitConfig config, Handler mainHandler) {
        this(context, mainHandler);
        init(config);
    }

    protected boolean init(InitConfig config) {
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);
        mSpeechSynthesizer.setSpeechSynthesizerListener(config.getListener());
        mSpeechSynthesizer.setAppId(config.getAppId());
        mSpeechSynthesizer.setApiKey(config.getAppKey(), config.getSecretKey());
        for (Map.Entry<String, String> e : config.getParams().entrySet()) {
            mSpeechSynthesizer.setParam(e.getKey(), e.getValue());
        }
        // 0 means success. Any other value is an error code; for example, -3 yields "error initTts
        // -3".
        int result = mSpeechSynthesizer.initTts(config.getTtsMode());
        // The message is handled on mainHandler's thread, not on the thread that ran init.
        mainHandler.obtainMessage(INIT_RESULT, result == 0 ? "success" : "error initTts " + result).sendToTarget();
        return result == 0;
    }

    public int speak(String text) {
        return mSpeechSynthesizer.speak(text);
    }

    /**
     * 分段播报：first 为文本，second 为 utteranceId
     */
    public int batchSpeak(List<Pair<String, String>> texts) {
        // Each pair becomes one bag, so the listener can tell the segments apart by utterance id.
        List<SpeechSynthesizeBag> bags = new ArrayList<>();
        for (Pair<String, String> pair : texts) {
            SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
            bag.setText(pair.first);
            bag.setUtteranceId(pair.second);
            bags.add(bag);
        }
        return mSpeechSynthesizer.batchSpeak(bags);
    }

    public void release() {
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            // Clearing the field makes a second release do nothing.
            mSpeechSynthesizer = null;
        }
    }
}
