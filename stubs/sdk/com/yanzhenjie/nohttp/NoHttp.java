// Stand-in for NoHttp (not served by any registry): the members cmskit calls, doing the HTTP work with OkHttp.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class NoHttp {
    private static OkHttpClient client = new OkHttpClient();

    public static void initialize(InitializationConfig config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(config.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(config.readTimeout, TimeUnit.MILLISECONDS);
        if (config.cookieStore != null) builder.cookieJar(config.cookieStore);
        client = builder.build();
    }

    public static OkHttpClient client() {
        return client;
    }

    public static RequestQueue newRequestQueue() {
        return newRequestQueue(3);
    }

    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(threadPoolSize);
    }

    public static DownloadQueue newDownloadQueue(int threadPoolSize) {
        return new DownloadQueue(threadPoolSize);
    }

    public static Request<byte[]> createByteArrayRequest(String url, RequestMethod method) {
        return new Request<byte[]>(url, method) {
            @Override
            protected byte[] parseResponse(Headers headers, byte[] body) {
                return body;
            }
        };
    }

    public static DownloadRequest createDownloadRequest(String url, RequestMethod method, String fileFolder,
                                                        String fileName, boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, method, fileFolder, fileName, isRange, isDeleteOld);
    }

    /** The NoHttp error type of a transport failure. */
    public static Exception error(IOException e) {
        Logger.d("request failed: " + e);
        if (e instanceof SocketTimeoutException) return new TimeoutError(e.getMessage());
        if (e instanceof UnknownHostException) return new UnKnownHostError(e.getMessage());
        NetworkError error = new NetworkError(e.getMessage());
        error.initCause(e);
        return error;
    }
}
