// Stand-in for NoHttp (not served by any registry): the members cmskit calls, doing the HTTP work with OkHttp.
package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.error.URLError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/** Runs downloads on its own threads; the listener is called on the Looper of the thread that added it. */
public class DownloadQueue {
    private final ThreadPoolExecutor pool;
    private final Set<DownloadRequest> active = ConcurrentHashMap.newKeySet();

    public DownloadQueue(int threadPoolSize) {
        pool = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
            Thread t = new Thread(r, "NoHttp-download");
            t.setDaemon(true);
            return t;
        });
        pool.allowCoreThreadTimeOut(true);
    }

    public void add(int what, DownloadRequest request, DownloadListener listener) {
        Looper looper = Looper.myLooper();
        Handler h = new Handler(looper != null ? looper : Looper.getMainLooper());
        active.add(request);
        pool.execute(() -> {
            try {
                download(what, request, listener, h);
            } finally {
                active.remove(request);
            }
        });
    }

    private void download(int what, DownloadRequest request, DownloadListener listener, Handler h) {
        HttpUrl url = HttpUrl.parse(request.url);
        if (url == null) {
            h.post(() -> listener.onDownloadError(what, new URLError(request.url)));
            return;
        }
        // Every download is sent as a GET whatever method the request was built with, unlike
        // NoHttp, which uses that method.
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).get();
        for (String[] header : request.headers) builder.addHeader(header[0], header[1] == null ? "" : header[1]);
        OkHttpClient client = NoHttp.client();
        if (request.hostnameVerifier != null) client = client.newBuilder().hostnameVerifier(request.hostnameVerifier).build();
        try {
            request.call = client.newCall(builder.build());
            if (request.canceled) request.call.cancel();
            try (okhttp3.Response response = request.call.execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                File folder = new File(request.fileFolder);
                folder.mkdirs();
                File file = new File(folder, request.fileName);
                if (request.deleteOld) file.delete();
                long all = response.body().contentLength();
                Headers headers = new Headers(response.headers());
                // isResume is always false and rangeSize always 0 here, because no partial file is
                // ever resumed; NoHttp reports a resume and the bytes already on disk when it
                // continues a range download.
                h.post(() -> listener.onStart(what, false, 0, headers, all));
                long start = System.currentTimeMillis(), count = 0;
                int last = -1;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        count += n;
                        int progress = all > 0 ? (int) (count * 100 / all) : 0;
                        if (progress != last) {
                            last = progress;
                            long fileCount = count, speed = count * 1000 / Math.max(1, System.currentTimeMillis() - start);
                            h.post(() -> listener.onProgress(what, progress, fileCount, speed));
                        }
                    }
                }
                h.post(() -> listener.onFinish(what, file.getAbsolutePath()));
            }
        } catch (IOException e) {
            if (request.canceled) h.post(() -> listener.onCancel(what));
            else h.post(() -> listener.onDownloadError(what, NoHttp.error(e)));
        }
    }

    public void cancelBySign(Object sign) {
        for (DownloadRequest r : active) if (r.cancelSign == sign) r.cancel();
    }
}
