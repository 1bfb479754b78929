// Stand-in for NoHttp (not served by any registry): the members cmskit calls, doing the HTTP work with OkHttp.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;

import com.yanzhenjie.nohttp.BasicBinary;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.error.URLError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * One HTTP request. Its body is, in this order: the JSON body when one is defined, else a multipart
 * form when a file part was added, else a url-encoded form of the parameters (POST); GET sends the
 * parameters in the query.
 */
public abstract class Request<T> {
    private final String url;
    private final RequestMethod method;
    private final List<String[]> headers = new ArrayList<>();
    private final Map<String, Object> params = new LinkedHashMap<>();
    private final Map<String, BasicBinary> binaries = new LinkedHashMap<>();
    private String jsonBody;
    private Object cancelSign;
    private volatile boolean canceled;
    private volatile Call call;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void add(Map<String, Object> params) {
        this.params.putAll(params);
    }

    public void add(String key, BasicBinary binary) {
        binaries.put(key, binary);
    }

    public void addHeader(String key, String value) {
        headers.add(new String[]{key, value});
    }

    public void setDefineRequestBodyForJson(String json) {
        jsonBody = json;
    }

    public void setCancelSign(Object sign) {
        cancelSign = sign;
    }

    Object getCancelSign() {
        return cancelSign;
    }

    boolean isCanceled() {
        return canceled;
    }

    void cancel() {
        canceled = true;
        for (BasicBinary b : binaries.values()) b.canceled = true;
        Call c = call;
        if (c != null) c.cancel();
    }

    protected abstract T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception;

    Response<T> execute(Handler poster) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) return new Response<>(null, new URLError(url), -1, null);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        for (String[] h : headers) builder.addHeader(h[0], h[1] == null ? "" : h[1]);
        if (method == RequestMethod.GET) {
            HttpUrl.Builder ub = httpUrl.newBuilder();
            for (Map.Entry<String, Object> p : params.entrySet()) ub.addQueryParameter(p.getKey(), String.valueOf(p.getValue()));
            builder.url(ub.build()).get();
        } else {
            // Any method other than GET goes out as POST in this stub, unlike NoHttp, which sends
            // each request with its own RequestMethod, such as PUT or DELETE.
            builder.url(httpUrl).post(body(poster));
        }
        try {
            // Every request goes to the network here, because this stub has no cache layer, unlike
            // NoHttp, whose requests can be answered from its cache according to their cache mode.
            call = NoHttp.client().newCall(builder.build());
            if (canceled) call.cancel();
            try (okhttp3.Response response = call.execute()) {
                byte[] bytes = response.body().bytes();
                for (BasicBinary b : binaries.values()) if (b.error != null) throw b.error;
                Headers responseHeaders = new Headers(response.headers());
                try {
                    return new Response<>(parseResponse(responseHeaders, bytes), null, response.code(), responseHeaders);
                } catch (Exception e) {
                    return new Response<>(null, e, response.code(), responseHeaders);
                }
            }
        } catch (IOException e) {
            return new Response<>(null, NoHttp.error(e), -1, null);
        }
    }

    private RequestBody body(Handler poster) {
        if (jsonBody != null) {
            return RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonBody);
        }
        if (!binaries.isEmpty()) {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> p : params.entrySet()) mb.addFormDataPart(p.getKey(), String.valueOf(p.getValue()));
            for (Map.Entry<String, BasicBinary> e : binaries.entrySet()) {
                BasicBinary binary = e.getValue();
                binary.poster = poster;
                String name = binary.getFileName() == null ? e.getKey() : binary.getFileName();
                mb.addFormDataPart(e.getKey(), name, new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return MediaType.parse(binary.getMimeType());
                    }

                    @Override
                    public long contentLength() {
                        return binary.getBinaryLength();
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        binary.onWriteBinary(sink.outputStream());
                        if (binary.error != null) throw binary.error;
                    }
                });
            }
            return mb.build();
        }
        FormBody.Builder fb = new FormBody.Builder();
        for (Map.Entry<String, Object> p : params.entrySet()) fb.add(p.getKey(), String.valueOf(p.getValue()));
        return fb.build();
    }
}
