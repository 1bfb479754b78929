/*
 * Stand-in for the Baidu TTS SDK (not served; a cloud/offline speech engine). It speaks nothing:
 * each utterance is taken in order on the synthesiser's own thread and its listener is called
 * through synthesize start/finish, speech start, one progress call per character and speech finish.
 */
package com.baidu.tts.client;

import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "spk";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";

    private static SpeechSynthesizer instance;
    private SpeechSynthesizerListener listener;
    private ExecutorService worker;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public int setParam(String key, String value) {
        return 0;
    }

    /** Returns 0 when the engine is ready. */
    public synchronized int initTts(TtsMode mode) {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
        return 0;
    }

    public int speak(String text) {
        return speak(text, "0");
    }

    public int speak(String text, String utteranceId) {
        SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
        bag.setText(text);
        bag.setUtteranceId(utteranceId);
        return batchSpeak(Collections.singletonList(bag));
    }

    public synchronized int batchSpeak(List<SpeechSynthesizeBag> bags) {
        if (worker == null) {
            return -1;
        }
        final SpeechSynthesizerListener l = listener;
        for (final SpeechSynthesizeBag bag : bags) {
            worker.execute(() -> say(l, bag.getUtteranceId(), bag.getText() == null ? "" : bag.getText()));
        }
        return 0;
    }

    private static void say(SpeechSynthesizerListener l, String id, String text) {
        if (l == null) {
            return;
        }
        l.onSynthesizeStart(id);
        l.onSynthesizeFinish(id);
        l.onSpeechStart(id);
        for (int i = 0; i < text.length(); i++) {
            l.onSpeechProgressChanged(id, i);
        }
        l.onSpeechFinish(id);
    }

    public synchronized int stop() {
        return 0;
    }

    public synchronized int release() {
        if (worker != null) {
            worker.shutdownNow();
            worker = null;
        }
        return 0;
    }
}
