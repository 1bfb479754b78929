// Stand-in for NoHttp (not served by any registry): the members cmskit calls, doing the HTTP work with OkHttp.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs requests on its own threads and calls the listener on the Looper of the thread that added the
 * request (the main Looper when that thread has none). A cancelled request calls nothing more.
 */
public class RequestQueue {
    private final ThreadPoolExecutor pool;
    private final Set<Request<?>> active = ConcurrentHashMap.newKeySet();

    public RequestQueue(int threadPoolSize) {
        pool = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
            Thread t = new Thread(r, "NoHttp-request");
            t.setDaemon(true);
            return t;
        });
        pool.allowCoreThreadTimeOut(true);
    }

    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        Looper looper = Looper.myLooper();
        Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        active.add(request);
        pool.execute(() -> {
            if (request.isCanceled()) {
                active.remove(request);
                return;
            }
            handler.post(() -> listener.onStart(what));
            Response<T> response = request.execute(handler);
            active.remove(request);
            handler.post(() -> {
                if (request.isCanceled()) return;
                if (response.getException() == null) listener.onSucceed(what, response);
                else listener.onFailed(what, response);
                listener.onFinish(what);
            });
        });
    }

    public void cancelBySign(Object sign) {
        for (Request<?> r : active) if (r.getCancelSign() == sign) r.cancel();
    }

    public void cancelAll() {
        for (Request<?> r : active) r.cancel();
    }

    public void stop() {
        cancelAll();
        pool.shutdown();
    }
}
