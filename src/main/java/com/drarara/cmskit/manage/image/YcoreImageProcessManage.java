/*
 * Sends a GET request for an image-processing URL and routes the answer to an
 * OnImageProcessListener. imageProcess builds the URL from the bucket, object id, options and
 * operation type. It adds the token header, an optional callback header and one header per meta
 * entry, then queues the request on HttpTool's queue with the image object as cancel sign. A JSON
 * or HTML answer goes through the token check, where a refreshed token restarts the whole call;
 * any other content type is handed over as processed image bytes. On failure, the server's code
 * and message are read from the body when it parses.
 */
package com.drarara.cmskit.manage.image;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.cmskit.bean.ResultBean;
import com.drarara.cmskit.http.HttpTool;
import com.drarara.cmskit.http.ResponseChecker;
import com.drarara.cmskit.manage.CmsApi;
import com.drarara.cmskit.manage.CmsType;
import com.drarara.cmskit.manage.YcoreCMSClient;
import com.drarara.cmskit.manage.YcoreError;
import com.drarara.cmskit.manage.token.OnTokenInvalidListener;
import com.drarara.cmskit.manage.token.TokenCallBack;
import com.drarara.cmskit.type.HttpCodeType;

import java.util.Iterator;
import java.util.Map;

/**
 * <pre>
 *     desc  :     图片管理
 */
public class YcoreImageProcessManage {
    private static final String TAG =  "YcoreImageProcessManage";
    /**
     * Given to ResponseChecker so a rejected token on any image request can be reported.
     */
    private OnTokenInvalidListener mOnTokenInvalidListener;

    public YcoreImageProcessManage(OnTokenInvalidListener onTokenInvalidListener) {
        mOnTokenInvalidListener = onTokenInvalidListener;
    }

    public void imageProcess(YcoreImage ycoreImage, ImageProcessType imageProcessType, OnImageProcessListener onImageProcessListener) {
        String url = CmsApi.getInstance().getImageProcessUrl(
                ycoreImage.getBucket(), ycoreImage.getObjectId(), ycoreImage.getOptions(), imageProcessType);
        // A byte-array request is used because the same response may be either image data or JSON
        // text, and the content type decides which.
        Request<byte[]> request = NoHttp.createByteArrayRequest(url, RequestMethod.GET);
        // The image object is the cancel sign, so cancelling the request needs this same instance.
        request.setCancelSign(ycoreImage);
        request.addHeader("x-ycore-cms-admin-token", YcoreCMSClient.getInstance().getCMSConfig().getCMSToken());
        if (ycoreImage.getCmsCallbackUrl() != null) {
            request.addHeader("x-cms-callback", ycoreImage.getCmsCallbackUrl());
        }
        // Each meta entry becomes a header named by its key, with the value serialised as JSON, so
        // the string abc is sent with its quotes as "abc".
        if (ycoreImage.getMeta() != null) {
            Iterator<Map.Entry<String, Object>> iterator = ycoreImage.getMeta().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                Object value = entry.getValue();
                String key = entry.getKey();
                request.addHeader(key, JSON.toJSONString(value));
            }
        }
        HttpTool.getRequestQueue().add(CmsType.IMAGE_PROCESS.getWhat(), request, new OnResponseListener<byte[]>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<byte[]> response) {
                try {
                    // A JSON or HTML content type marks a status or info body rather than image
                    // bytes.
                    if (response.getHeaders().getContentType().contains("application/json") ||
                            response.getHeaders().getContentType().contains("text/html")) {
                        JSONObject jsonObject = JSONObject.parseObject(new String(response.get()));
                        // On a refreshed token, the token is stored before imageProcess runs
                        // again, so the rebuilt request carries the new header.
                        TokenCallBack tokenCallBack = new TokenCallBack() {
                            @Override
                            public void onTokenGeted(String newToken) {
                                YcoreCMSClient.getInstance().getCMSConfig().setCMSToken(newToken);
                                imageProcess(ycoreImage, imageProcessType, onImageProcessListener);
                            }
                        };
                        if (!ResponseChecker.responseCodeCheck(jsonObject, mOnTokenInvalidListener, tokenCallBack, CmsType.IMAGE_PROCESS.getWhat())) {
                            return;
                        }
                        // A JSON answer that passes the check yields a result only for the two
                        // info types, as a map taken from ResultBean.content; for any other type,
                        // no listener method is called.
                        if (imageProcessType == ImageProcessType.BASE_INFO || imageProcessType == ImageProcessType.EXIF_INFO) {
                            ResultBean resultBean = JSON.parseObject(jsonObject.toJSONString(), ResultBean.class);
                            onImageProcessListener.onImageInfoSuccess(ycoreImage, (Map) resultBean.content);
                        }
                    } else {
                        // Any other content type is taken to be the processed image and passed on
                        // as raw bytes.
                        onImageProcessListener.onImageProcessSuccess(ycoreImage, response.get());
                    }
                } catch (YcoreError e) {
                    // Thrown by ResponseChecker when the response code signals an error.
                    e.printStackTrace();
                    onImageProcessListener.onError(ycoreImage, e);
                } catch (JSONException e) {
                    // A JSON or HTML answer that is no JSON, such as a proxy's page, is an error.
                    e.printStackTrace();
                    onImageProcessListener.onError(ycoreImage,
                            new YcoreError(CmsType.IMAGE_PROCESS.getWhat(), CmsType.IMAGE_PROCESS.getException(), e));
                }

            }

            @Override
            public void onFailed(int what, Response<byte[]> response) {
                // An absent or empty body has nothing to parse, so an unknown error is reported.
                if (response == null || response.get() == null || response.get().length == 0) {
                    onImageProcessListener.onError(ycoreImage,
                            new YcoreError(HttpCodeType.UNKNOWN_ERROR.getCode(), HttpCodeType.UNKNOWN_ERROR.getValue(), new Exception()));
                    return;
                }
                ResultBean resultBean = null;
                try {
                    // Parsing the body into ResultBean exposes the server's error code and
                    // message.
                    resultBean = JSON.parseObject(new String(response.get()), ResultBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onImageProcessListener.onError(ycoreImage,
                            new YcoreError(CmsType.IMAGE_PROCESS.getWhat(), CmsType.IMAGE_PROCESS.getException(), e));
                    return;
                }
                // If parsing yields no bean, a generic image-process error is reported instead.
                if (resultBean != null) {
                    onImageProcessListener.onError(ycoreImage,
                            new YcoreError(resultBean.getCode(), resultBean.getMessage(), new Exception()));
                } else {
                    onImageProcessListener.onError(ycoreImage,
                            new YcoreError(CmsType.IMAGE_PROCESS.getWhat(), CmsType.IMAGE_PROCESS.getException(), new Exception()));
                }
            }

            @Override
            public void onFinish(int what) {

            }
        });

    }
}
