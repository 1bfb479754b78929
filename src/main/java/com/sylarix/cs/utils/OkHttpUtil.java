/*
 * Sends synchronous HTTP calls through one shared OkHttpClient with a 15-second connect timeout
 * and a 60-second read timeout. Every request goes through builder, which reads Constants.token
 * when the call is made, so a token set after login applies to the next request. The calls block
 * the calling thread, and Android rejects network calls on the main thread.
 */
package com.sylarix.cs.utils;

import com.sylarix.cs.common.Constants;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp 请求：登录后的请求带上 Constants.token（Authorization: Bearer）
 */
public class OkHttpUtil {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

    private static Request.Builder builder(String url) {
        Request.Builder b = new Request.Builder().url(url);
        // A null or empty token sends no Authorization header.
        if (Constants.token != null && !Constants.token.equals("")) {
            b.header("Authorization", "Bearer " + Constants.token);
        }
        return b;
    }

    private static String execute(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            // The body is returned whatever the HTTP status, so error responses come back as text.
            // The response is closed after reading.
            return response.body() == null ? "" : response.body().string();
        }
    }

    public static String post(String url, JSONObject param) throws IOException {
        // String.valueOf turns a null param into the body "null".
        return execute(builder(url).post(RequestBody.create(JSON, String.valueOf(param))).build());
    }

    public static String get(String url) throws IOException {
        return execute(builder(url).get().build());
    }

    public static String postImage(String url, File file) throws IOException {
        // The file is sent in a form part named "file", typed image/jpeg and carrying the file's
        // own name.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        return execute(builder(url).post(body).build());
    }

    public static InputStream downLoadFile(String url) throws IOException {
        Response response = client.newCall(builder(url).get().build()).execute();
        if (!response.isSuccessful() || response.body() == null) {
            response.close();
            throw new IOException("HTTP " + response.code());
        }
        // Unlike the other calls, this one leaves the response open. The caller must close the
        // returned stream to release the connection.
        return response.body().byteStream();
    }
}
