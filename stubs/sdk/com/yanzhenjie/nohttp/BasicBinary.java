// Stand-in for NoHttp (not served by any registry): the members cmskit calls, doing the HTTP work with OkHttp.
package com.yanzhenjie.nohttp;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A multipart file part; reports its upload progress in percent to an OnUploadListener. */
public abstract class BasicBinary {
    private final String fileName;
    private final String mimeType;
    private int what;
    private OnUploadListener listener;
    public Handler poster;
    public volatile boolean canceled;
    public IOException error;

    public BasicBinary(String fileName, String mimeType) {
        this.fileName = fileName;
        this.mimeType = mimeType == null ? "application/octet-stream" : mimeType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public abstract long getBinaryLength();

    protected abstract InputStream getInputStream() throws IOException;

    public void setUploadListener(int what, OnUploadListener listener) {
        this.what = what;
        this.listener = listener;
    }

    public void onWriteBinary(OutputStream outStream) {
        error = null;
        post(() -> listener.onStart(what));
        long total = getBinaryLength(), done = 0;
        int last = 0;
        try (InputStream in = getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                if (canceled) throw new IOException("canceled");
                outStream.write(buf, 0, n);
                done += n;
                int progress = total > 0 ? (int) (done * 100 / total) : 100;
                if (progress != last) {
                    last = progress;
                    post(() -> listener.onProgress(what, progress));
                }
            }
            post(() -> listener.onFinish(what));
        } catch (IOException e) {
            error = e;
            if (canceled) post(() -> listener.onCancel(what));
            else post(() -> listener.onError(what, e));
        }
    }

    /**
     * Callbacks reach the listener only after poster has been given a Handler; if it has none, the
     * listener hears nothing. NoHttp itself delivers upload callbacks on the main thread without
     * being handed a Handler.
     */
    private void post(Runnable r) {
        if (listener != null && poster != null) poster.post(r);
    }
}
