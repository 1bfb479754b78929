/*
 * Sends Volley string requests through one app-wide queue, with a network check and an optional
 * loading dialog in front. Each getHttp overload shows a toast and sends nothing when offline.
 * Otherwise it shows DialogLoading, unless showDialog is false, and then calls sendHttp. The
 * response listener passes the body to the callback with "Succeed", and the error listener passes
 * an empty string with "Error". Both listeners dismiss the dialog.
 */
package com.sylarix.cs.utils.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sylarix.cs.utils.ToastUtils;
import com.sylarix.cs.utils.load.DialogLoading;

import java.util.HashMap;
import java.util.Map;

public class VolleyHttp {

    private static RequestQueue sRequestQueue;

    /**
     * Uses the application context, so the shared queue is not tied to the first caller's
     * activity.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }

    /**
     * Shows the dialog with the default loading text and passes true as its third argument.
     */
    public static void getHttp(Context context, final String url, final int method, HashMap hashMap, final MyVolleyHttp setVolleyHttp) {
        if (!HttpUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(context, "请检查当前网络情况重试");
        } else {
            DialogLoading.getInstance().show(context, "加载中...", true);
            sendHttp(context, url, method, hashMap, setVolleyHttp);
        }
    }

    /**
     * When showDialog is false, no dialog is shown, but dismiss is still called when the request
     * completes.
     */
    public static void getHttp(Context context, final String url, final int method, HashMap hashMap, final MyVolleyHttp setVolleyHttp, boolean showDialog) {
        if (!HttpUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(context, "请检查当前网络情况重试");
        } else {
            if (showDialog) {
                DialogLoading.getInstance().show(context, "加载中...", true);
            }
            sendHttp(context, url, method, hashMap, setVolleyHttp);
        }
    }

    public static void getHttp(Context context, final String url, final int method, HashMap hashMap, final MyVolleyHttp setVolleyHttp, String mText) {
        if (!HttpUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(context, "请检查当前网络情况重试");
        } else {
            DialogLoading.getInstance().show(context, mText, true);
            sendHttp(context, url, method, hashMap, setVolleyHttp);
        }
    }

    /**
     * The only overload that lets the caller choose the dialog's third argument.
     */
    public static void getHttp(Context context, final String url, final int method, HashMap hashMap, final MyVolleyHttp setVolleyHttp, String mText, boolean isHide) {
        if (!HttpUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(context, "请检查当前网络情况重试");
        } else {
            DialogLoading.getInstance().show(context, mText, isHide);
            sendHttp(context, url, method, hashMap, setVolleyHttp);
        }
    }


    /**
     * A null map is replaced by an empty one, so getParams returns a map rather than null.
     */
    private static void sendHttp(final Context context, final String url, final int method, HashMap hashMap, final MyVolleyHttp setVolleyHttp) {
        final HashMap finalHashMap;
        if (hashMap == null) {
            //如果传入参数为null
            finalHashMap = new HashMap();
        } else {
            finalHashMap = hashMap;
        }
        // One queue is shared by all calls and built on first use.
        RequestQueue requestQueue = getRequestQueue(context);
        StringRequest stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The callback runs before the dialog is dismissed.
                setVolleyHttp.onSucceed(response, "Succeed");
                Log.e("=====Volley", context + "\n" + response);
                DialogLoading.getInstance().dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogLoading.getInstance().dismiss();
                // The callback is still invoked on failure, with an empty body. Callers must check
                // the second argument to tell an error from an empty response.
                setVolleyHttp.onSucceed("", "Error");
                ToastUtils.showToast(context, "服务器暂时不可用，请稍后重试");
            }
        }) {
            // Volley sends these pairs as the form-encoded body, which is used for POST and PUT
            // requests.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return finalHashMap;
            }
        };

        // The tag is the caller's context, so its requests can be cancelled by tag.
        stringRequest.setTag(context);
        requestQueue.add(stringRequest);
    }


}
