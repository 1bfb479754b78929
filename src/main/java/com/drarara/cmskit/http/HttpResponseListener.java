/*
 * Adapts NoHttp request callbacks to an HttpListener. Successes pass straight through. Failures
 * are forwarded to the callback and then, for requests built with isLoading true, turned into a
 * toast chosen by the exception type. onStart and onFinish do nothing.
 */
package com.drarara.cmskit.http;

import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.NotFoundCacheError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.cmskit.R;
import com.drarara.cmskit.manage.YcoreCMSClient;
import com.drarara.cmskit.type.APIType;
import com.drarara.cmskit.util.MProgressDialog;
import com.drarara.cmskit.util.MToast;

import java.io.IOException;
import java.net.NoRouteToHostException;

/**
 * @Description HTTP回调处理类
 */

public class HttpResponseListener<T> implements OnResponseListener<T> {
    private  HttpListener<T> callback;
    private Request<T> mRequest;
    /**
     * Defaults to false, so the two-argument constructor never leads to failure toasts.
     */
    private boolean isLoading;
    private  MProgressDialog progressDialog;

    public HttpResponseListener(Request<T> request, HttpListener<T> httpCallback) {
        this.mRequest = request;
        this.callback = httpCallback;
    }

    public HttpResponseListener(Request<T> request, boolean isLoading,String message, HttpListener<T> httpCallback) {
        this.mRequest = request;
        this.callback = httpCallback;
        this.isLoading = isLoading;

    }

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        if(callback == null){
            return;
        }

        callback.onSucceed(what,response);
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        // Failures whose what equals the LOG_INFO code are dropped entirely, reaching neither the
        // callback nor a toast.
        if(APIType.LOG_INFO.getCode() == what){
            return;
        }

        if(callback == null){
            return;
        }

        // The callback is told first, and the toast below is only an addition for loading
        // requests. A null callback suppresses the toast too.
        callback.onFailed(what,response);

        // 请求没有设置需要loading 不需要后续操作
        if(!isLoading){
            return;
        }

        //错误信息展示
        Exception e = response.getException();
        if (e instanceof NetworkError) {// 网络不好
            MToast.showToast(R.string.error_please_check_network);
        } else if (e instanceof TimeoutError) {// 请求超时
            MToast.showToast(R.string.error_timeout);
        } else if (e instanceof UnKnownHostError) {// 找不到服务器
            MToast.showToast(R.string.error_not_found_server);
        } else if (e instanceof URLError) {// URL是错的
            MToast.showToast(R.string.error_url_error);
        } else if (e instanceof NotFoundCacheError) {
            MToast.showToast(R.string.error_not_found_cache);
        } else if (e instanceof NoRouteToHostException || e instanceof IOException) {
            MToast.showToast(R.string.error_connect_sever_failed);

        } else {
            // The fallback text is the unknown-error string plus the HTTP code; for example, a 500
            // response yields that string followed by ":500".
            MToast.showToast(YcoreCMSClient.getInstance().getContext().getString(R.string.error_unknow) + ":" + response.responseCode());
        }
    }

    @Override
    public void onFinish(int what) {
    }


}
