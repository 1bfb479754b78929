/*
 * Sends a CMS object, either a file on disk or an in-memory object, to the server in one upload
 * request through HttpTool and maps the HTTP and progress callbacks onto OnObjectUploadListener.
 * uploadObject builds a POST RequestBean with the meta headers, the admin token and an optional
 * callback URL. It attaches a response listener and a progress listener, picks the upload URL by
 * whether the object already has an id, and sends the request. On a response, ResponseChecker
 * decides whether it is usable; when it hands a new token to the TokenCallBack, the token is
 * stored in the client config and the whole upload runs again. The YcoreCMSObject itself is the
 * request's cancel sign, which cancelUpload passes to HttpTool.
 */
package com.drarara.cmskit.manage.upload;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.nohttp.OnUploadListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.cmskit.bean.RequestBean;
import com.drarara.cmskit.bean.ResultBean;
import com.drarara.cmskit.http.HttpListener;
import com.drarara.cmskit.http.HttpTool;
import com.drarara.cmskit.http.ResponseChecker;
import com.drarara.cmskit.manage.CmsApi;
import com.drarara.cmskit.manage.CmsType;
import com.drarara.cmskit.manage.YcoreCMSClient;
import com.drarara.cmskit.manage.YcoreCMSObject;
import com.drarara.cmskit.manage.YcoreError;
import com.drarara.cmskit.manage.token.OnTokenInvalidListener;
import com.drarara.cmskit.manage.token.TokenCallBack;
import com.drarara.cmskit.type.UploadFileType;
import com.drarara.cmskit.util.FormatHeaderUtil;
import com.drarara.cmskit.util.ObjectUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

/**
 * 普通上传文件管理类
 */
public class YcoreCommonUploadManage implements IUploadFuction {
    /**
     * Passed to ResponseChecker on every successful HTTP response.
     */
    private OnTokenInvalidListener mOnTokenInvalidListener;
    private OnObjectUploadListener mOnObjectUploadListener;

    public YcoreCommonUploadManage(OnTokenInvalidListener onTokenInvalidListener) {
        this.mOnTokenInvalidListener = onTokenInvalidListener;
    }

    @Override
    public void uploadObject(YcoreCMSObject ycoreCMSObject, OnObjectUploadListener onObjectUploadListener) {
        // This field holds the most recent call's listener; each upload's callbacks use the
        // parameter given to that call.
        this.mOnObjectUploadListener = onObjectUploadListener;
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestMethod(RequestMethod.POST);
        requestBean.setWhat(CmsType.COMMON_UPLOAD.getWhat());
        requestBean.setFileKey("file");
        Map<String, String> header = FormatHeaderUtil.formatHeader(ycoreCMSObject.getMeta());
        // The token is read from the shared client config on each call, so a retry after
        // onTokenGeted sends the refreshed token.
        header.put("x-ycore-cms-admin-token", YcoreCMSClient.getInstance().getCMSConfig().getCMSToken());
        // The callback header is added whenever the URL is non-null, so an empty string is still
        // sent.
        if (ycoreCMSObject.getCmsCallbackUrl()!=null){
            header.put("x-cms-callback",ycoreCMSObject.getCmsCallbackUrl());
        }
        requestBean.setHeader(header);
        requestBean.setCallBack(new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    TokenCallBack tokenCallBack = new TokenCallBack() {
                        @Override
                        public void onTokenGeted(String token) {
                            YcoreCMSClient.getInstance().getCMSConfig().setCMSToken(token);
                            // The retry reuses the same object and listener, so the listener can
                            // get onStart and progress events a second time.
                            uploadObject(ycoreCMSObject, onObjectUploadListener);
                        }
                    };
                    // A false result ends handling without calling the listener here; any
                    // YcoreError raised in this block goes to the listener's onError.
                    if (!ResponseChecker.responseCodeCheck(response, mOnTokenInvalidListener, tokenCallBack, CmsType.COMMON_UPLOAD.getWhat())) {
                        return;
                    }
                    // The body is serialized again and parsed into ResultBean, and its content
                    // into UploadResultBean, to read the server's id and md5.
                    ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                    // If the content is null or empty, the object keeps its current id and md5,
                    // but onSuccess still fires.
                    if (resultBean != null && resultBean.getContent() != null && !TextUtils.isEmpty(resultBean.getContent().toString())) {
                        UploadResultBean uploadResultBean = JSON.parseObject(resultBean.getContent().toString(), UploadResultBean.class);
                        if (uploadResultBean != null){
                            ycoreCMSObject.setObjectId(uploadResultBean.getId());
                            ycoreCMSObject.setMd5(uploadResultBean.getMd5());
                        }
                    }
                    onObjectUploadListener.onSuccess(ycoreCMSObject);
                } catch (YcoreError e) {
                    onObjectUploadListener.onError(ycoreCMSObject, e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // Without a response body there is nothing to parse, so a generic common-upload
                // error is reported.
                if (response == null || response.get() == null) {
                    onObjectUploadListener.onError(ycoreCMSObject,
                            new YcoreError(CmsType.COMMON_UPLOAD.getWhat(), CmsType.COMMON_UPLOAD.getException(), new Exception()));
                    return;
                }
                ResultBean resultBean = null;
                try {
                    resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onObjectUploadListener.onError(ycoreCMSObject,
                            new YcoreError(CmsType.COMMON_UPLOAD.getWhat(), CmsType.COMMON_UPLOAD.getException(), e));
                    return;
                }
                // A parsed body gives the error the server's own code and message.
                if (resultBean != null) {
                    onObjectUploadListener.onError(ycoreCMSObject,
                            new YcoreError(resultBean.getCode(), resultBean.getMessage(), new Exception()));
                } else {
                    onObjectUploadListener.onError(ycoreCMSObject,
                            new YcoreError(CmsType.COMMON_UPLOAD.getWhat(), CmsType.COMMON_UPLOAD.getException(), new Exception()));

                }
            }
        });
        if (ycoreCMSObject instanceof YcoreObjectUpload) {
            requestBean.setUploadFileType(UploadFileType.OBJECT);
            requestBean.setObject(((YcoreObjectUpload) ycoreCMSObject).getObject());
            // The in-memory object is converted to a byte array only to measure its length for
            // totalSize, which calcSpeed uses later.
            requestBean.setTotalSize(ObjectUtils.toByteArray(((YcoreObjectUpload) ycoreCMSObject).getObject()).length);
        } else {
            String filePath = ((YcoreFileUpload) ycoreCMSObject).getFilePath();
            File file = new File(filePath);
            // File.length() returns 0 for a missing file, so a bad path still builds a request
            // with a total size of 0.
            requestBean.setTotalSize(file.length());
            requestBean.setUploadFileType(UploadFileType.FILE);
            requestBean.setFilePath(filePath);
        }
        String url;
        // A null or empty id selects the URL form without an id; otherwise the id goes into the
        // URL, and on success the id from the response is stored on the object.
        if (TextUtils.isEmpty(ycoreCMSObject.getObjectId())) {
            url = CmsApi.getInstance().commonUploadUrl(ycoreCMSObject.getBucket(), ycoreCMSObject.isEncrypt(), ycoreCMSObject.getMd5());
        } else {
            url = CmsApi.getInstance().commonUploadUrl(ycoreCMSObject.getBucket(), ycoreCMSObject.getObjectId(), ycoreCMSObject.isEncrypt(), ycoreCMSObject.getMd5());
        }
        requestBean.setUrl(url);
        // The object id is also used as the upload file name, so it is null or empty for a new
        // object.
        requestBean.setFileName(ycoreCMSObject.getObjectId());
        // cancelUpload finds this request again by the same object reference.
        requestBean.setCancelSign(ycoreCMSObject);
        // A one-element array lets the anonymous listener read the start time, which is set once
        // when the request is built, so calcSpeed gives the average speed since then.
        long[] oldTime = {System.currentTimeMillis()};
        requestBean.setOnUploadListener(new OnUploadListener() {
            @Override
            public void onStart(int what) {
                onObjectUploadListener.onStart(ycoreCMSObject);
            }

            @Override
            public void onCancel(int what) {
                onObjectUploadListener.onCancel(ycoreCMSObject);
            }

            @Override
            public void onProgress(int what, int progress) {
                onObjectUploadListener.onProgress(ycoreCMSObject, progress);
                onObjectUploadListener.onNetworkFlow(ycoreCMSObject,calcSpeed(progress,requestBean.getTotalSize(),oldTime[0]));
            }

            // Completion is reported from the response listener, so nothing happens here.
            @Override
            public void onFinish(int what) {
            }

            @Override
            public void onError(int what, Exception e) {
                onObjectUploadListener.onError(ycoreCMSObject, new YcoreError(CmsType.COMMON_UPLOAD.getWhat(), "上传失败", e));
            }
        });
        HttpTool.request(requestBean);
    }

    @Override
    public void cancelUpload(YcoreCMSObject ycoreCMSObject) {
        // Matches the request by the object that uploadObject set as its cancel sign.
        HttpTool.cancelRequestBySign(ycoreCMSObject);
    }
    /**
     * Estimates the average bytes per millisecond: the progress percentage times totalSize gives
     * the bytes sent, divided by the elapsed milliseconds, or by 1 when none have passed. For
     * example, 50 percent of 10000 bytes after 2000 ms gives 5000 / 2000 = 2.50.
     */
    private float calcSpeed(int currentProgress,long totalSize,long oldTime){
        Log.d("ContentValues", "calcSpeed() called with: currentProgress = [" + currentProgress + "], totalSize = [" + totalSize + "], oldTime = [" + oldTime + "],currentTime = [" + System.currentTimeMillis() + "]");
        // Fixed '.' separator so the formatted value can be parsed back in any locale
        DecimalFormat df = new DecimalFormat("########.00", DecimalFormatSymbols.getInstance(Locale.US));
        // The pattern drops a leading zero, so 0.5 formats as .50, which Float.parseFloat still
        // reads; the value is rounded to two decimals.
        return Float.parseFloat(df.format((currentProgress/(100f))*totalSize/((System.currentTimeMillis()-oldTime)==0?1:(System.currentTimeMillis()-oldTime))));
    }
}
