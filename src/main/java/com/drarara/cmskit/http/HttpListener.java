/*
 * Two callbacks for a request's result, each given the what tag and the response.
 */
package com.drarara.cmskit.http;

import com.yanzhenjie.nohttp.rest.Response;

public interface HttpListener<T> {
    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);
}
