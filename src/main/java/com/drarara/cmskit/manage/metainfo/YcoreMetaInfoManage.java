/*
 * Sends POST requests to the CMS that update object metadata, either for one object or for a list
 * of object ids in one bucket, and reports each outcome through a listener. Each method builds a
 * RequestBean holding a URL from CmsApi, headers with the admin token from the shared client
 * config, a cancel sign and the META_INFO type code, attaches an HttpListener, and hands it to
 * HttpTool. On success the response first passes through ResponseChecker together with a
 * TokenCallBack that stores a new token and re-issues the same call with the same arguments. On
 * failure the body is bound to ResultBean to report the server's code and message, and a generic
 * META_INFO error is reported when that is not possible.
 */
package com.drarara.cmskit.manage.metainfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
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
import com.drarara.cmskit.util.FormatHeaderUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YcoreMetaInfoManage {
    /**
     * Passed to ResponseChecker on every successful response of both methods, so one listener
     * instance serves all requests made through this object.
     */
    private OnTokenInvalidListener mOnTokenInvalidListener;

    public YcoreMetaInfoManage(OnTokenInvalidListener onTokenInvalidListener){
        mOnTokenInvalidListener = onTokenInvalidListener;
    }

    public void updateMetaInfoManage(final YcoreCMSObject ycoreCMSObject, final OnMetaInfoListener onMetaInfoListener){
        String url = CmsApi.getInstance().updateMetaInfo(ycoreCMSObject.getBucket(), ycoreCMSObject.getObjectId());
        final RequestBean requestBean = new RequestBean();
        requestBean.setUrl(url);
        requestBean.setRequestMethod(RequestMethod.POST);
        requestBean.setCancelSign(ycoreCMSObject);
        requestBean.setWhat(CmsType.META_INFO.getWhat());
        // Headers start from the object's metadata as formatted by FormatHeaderUtil. The token and
        // callback entries are put afterwards, so they replace any metadata entry with the same
        // key.
        Map<String, String> header = FormatHeaderUtil.formatHeader(ycoreCMSObject.getMeta());
        // The token is read each time the request is built, so a retry after a refresh sends the
        // new token.
        header.put("x-ycore-cms-admin-token", YcoreCMSClient.getInstance().getCMSConfig().getCMSToken());
        if (ycoreCMSObject.getCmsCallbackUrl() != null) {
            header.put("x-cms-callback", ycoreCMSObject.getCmsCallbackUrl());
        }
        requestBean.setHeader(header);
        requestBean.setCallBack(new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    // When given a new token, this stores it in the shared config and calls
                    // updateMetaInfoManage again with the same object and listener, which rebuilds
                    // the request and headers from scratch.
                    TokenCallBack tokenCallBack = new TokenCallBack(){
                        @Override
                        public void onTokenGeted(String newToken) {
                            YcoreCMSClient.getInstance().getCMSConfig().setCMSToken(newToken);
                            updateMetaInfoManage(ycoreCMSObject, onMetaInfoListener);
                        }
                    };
                    // A false result ends handling here, and this method makes no listener call.
                    // Any retry arrives through tokenCallBack instead.
                    if (!ResponseChecker.responseCodeCheck(response, mOnTokenInvalidListener, tokenCallBack, CmsType.META_INFO.getWhat())){
                        return;
                    }
                    ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                    // Only the exact content string "SUCCESS" counts as success. Any other
                    // content, null included, is reported as the generic META_INFO error.
                    if ("SUCCESS".equals(resultBean.getContent())) {
                        onMetaInfoListener.onSuccess(ycoreCMSObject);
                    }else {
                        onMetaInfoListener.onError(ycoreCMSObject, new YcoreError(CmsType.META_INFO.getWhat(), CmsType.META_INFO.getException(), new Exception()));
                    }
                }catch (YcoreError ycoreError){
                    onMetaInfoListener.onError(ycoreCMSObject, ycoreError);
                    ycoreError.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // With no response or no body there is nothing to parse, so the generic META_INFO
                // error is reported.
                if (response == null || response.get() == null){
                    onMetaInfoListener.onError(ycoreCMSObject, new YcoreError(CmsType.META_INFO.getWhat(), CmsType.META_INFO.getException(), new Exception()));
                }else {
                    ResultBean resultBean = null;
                    try {
                        resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                    }catch (JSONException jsonException){
                        jsonException.printStackTrace();
                        onMetaInfoListener.onError(ycoreCMSObject, new YcoreError(CmsType.META_INFO.getWhat(), CmsType.META_INFO.getException(), jsonException));
                        return;
                    }
                    // When binding yields a bean, the server's own code and message are forwarded
                    // instead of the generic ones.
                    if (resultBean != null) {
                        onMetaInfoListener.onError(ycoreCMSObject, new YcoreError(resultBean.getCode(), resultBean.getMessage(), new Exception()));
                    }else {
                        onMetaInfoListener.onError(ycoreCMSObject, new YcoreError(CmsType.META_INFO.getWhat(), CmsType.META_INFO.getException(), new Exception()));
                    }
                }
            }
        });
        HttpTool.request(requestBean);
    }

    /**
     * Updates many objects in one request. The ids travel as a JSON array in the body and the
     * metadata travels as headers, so ids ["a","b"] become the body ["a","b"].
     */
    public void batchUpdateMetaInfoManage(final List<String> objectIds, final String bucket, final Map<String, String> meta, final OnBatchMetaInfosListener onBatchMetaInfosListener){
        String url = CmsApi.getInstance().batchUpdateMetaInfo(bucket);
        final RequestBean requestBean = new RequestBean();
        requestBean.setUrl(url);
        requestBean.setRequestMethod(RequestMethod.POST);
        // The id list itself serves as the cancel sign for this request.
        requestBean.setCancelSign(objectIds);
        requestBean.setWhat(CmsType.META_INFO.getWhat());
        // Unlike the single update, meta is used directly as the header map, without
        // FormatHeaderUtil. When meta is non-null, the token is written into the caller's own map,
        // so it also appears in the meta handed back to the listener.
        Map<String, String> header = meta==null?new HashMap<String, String>():meta;
        header.put("x-ycore-cms-admin-token", YcoreCMSClient.getInstance().getCMSConfig().getCMSToken());
        requestBean.setHeader(header);
        requestBean.setJsonBody(JSON.toJSONString(objectIds));
        requestBean.setCallBack(new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    // Retries with the same ids, bucket, meta and listener. The old token already
                    // in meta is overwritten by the current one when the header is rebuilt.
                    TokenCallBack tokenCallBack = new TokenCallBack(){
                        @Override
                        public void onTokenGeted(String newToken) {
                            YcoreCMSClient.getInstance().getCMSConfig().setCMSToken(newToken);
                            batchUpdateMetaInfoManage(objectIds, bucket, meta, onBatchMetaInfosListener);
                        }
                    };
                    if (!ResponseChecker.responseCodeCheck(response, mOnTokenInvalidListener, tokenCallBack, CmsType.META_INFO.getWhat())){
                        return;
                    }
                    ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                    // Null content gives the generic error. Any other content is expected to be a
                    // JSON array of strings.
                    if (resultBean.getContent() == null) {
                        onBatchMetaInfosListener.onError(objectIds, bucket, meta, new YcoreError(CmsType.META_INFO.getWhat(), CmsType.META_INFO.getException(), new Exception()));
                        return;
                    }
                    // The content is turned back into text and parsed as a string list. That list
                    // is passed to onSuccess after the original arguments.
                    List<String> errorObjectIds = JSON.parseArray(resultBean.getContent().toString(), String.class);
                    onBatchMetaInfosListener.onSuccess(objectIds, bucket, meta, errorObjectIds);
                }catch (YcoreError ycoreError){
                    onBatchMetaInfosListener.onError(objectIds, bucket, meta, ycoreError);
                    ycoreError.printStackTrace();

                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                if (requestBean == null){
                    return;
                }
                // no response body to parse: report the default error
                if (response == null || response.get() == null){
                    onBatchMetaInfosListener.onError(objectIds, bucket, meta, new YcoreError(CmsType.META_INFO.getWhat(), CmsType.META_INFO.getException(), new Exception()));
                    return;
                }
                ResultBean resultBean = null;
                try {
                    resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                }catch (JSONException jsonException){
                    jsonException.printStackTrace();
                    onBatchMetaInfosListener.onError(objectIds, bucket, meta, new YcoreError(CmsType.META_INFO.getWhat(), CmsType.META_INFO.getException(), jsonException));
                    return;
                }
                if (resultBean != null){
                    onBatchMetaInfosListener.onError(objectIds, bucket, meta, new YcoreError(resultBean.getCode(), resultBean.getMessage(), new Exception()));
                }else {
                    onBatchMetaInfosListener.onError(objectIds, bucket, meta, new YcoreError(CmsType.META_INFO.getWhat(), CmsType.META_INFO.getException(), new Exception()));
                }
            }
        });
        HttpTool.request(requestBean);
    }

}
