// Stand-in for NoHttp (not served by any registry): the members cmskit calls, doing the HTTP work with OkHttp.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

/** A response that arrived (any HTTP code) has a result; a transport or parse failure has an exception. */
public class Response<T> {
    private final T result;
    private final Exception exception;
    private final int code;
    private final Headers headers;

    Response(T result, Exception exception, int code, Headers headers) {
        this.result = result;
        this.exception = exception;
        this.code = code;
        this.headers = headers;
    }

    public T get() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public int responseCode() {
        return code;
    }

    public Headers getHeaders() {
        return headers;
    }
}
