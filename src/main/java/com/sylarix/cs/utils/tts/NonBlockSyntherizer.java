/*
 * Runs init, speak, batchSpeak and release on a single background HandlerThread. Posted tasks run
 * in order, so speech queued right after construction waits until init is done.
 */
package com.sylarix.cs.utils.tts;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;

import java.util.List;

/**
 * 在子线程中初始化和调用合成引擎，不阻塞主线程；调用按顺序执行
 */
public class NonBlockSyntherizer extends MySyntherizer {
    private final HandlerThread thread;
    private final Handler tHandler;

    public NonBlockSyntherizer(Context context, InitConfig config, Handler mainHandler) {
        super(context, mainHandler);
        thread = new HandlerThread("NonBlockSyntherizer");
        thread.start();
        tHandler = new Handler(thread.getLooper());
        tHandler.post(() -> init(config));
    }

    @Override
    public int speak(String text) {
        tHandler.post(() -> super.speak(text));
        // Returns 0 at once, and the engine's real result is not passed back.
        return 0;
    }

    @Override
    public int batchSpeak(List<Pair<String, String>> texts) {
        tHandler.post(() -> super.batchSpeak(texts));
        return 0;
    }

    @Override
    public void release() {
        tHandler.post(() -> {
            super.release();
            // Quitting inside the posted task lets all speech queued earlier finish before the
            // thread ends.
            thread.quit();
        });
    }
}
