/*
 * Requests one page of file information for a bucket from the CMS with an admin-token POST, and
 * delivers the parsed page or an error through OnFileInfoListener. getFileInfo puts bucket,
 * current page and page size into the URL, and builds headers from metadata, the token, an
 * optional callback and a JSON content type. It then attaches an HttpListener and hands the
 * request to HttpTool. Successful responses pass through ResponseChecker with a token callback
 * that stores a refreshed token in the shared client config and repeats the same request. Failures
 * become either the server's code and message or a generic FILE_INFO error.
 */
package com.drarara.cmskit.manage.query;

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
import com.drarara.cmskit.manage.YcoreError;
import com.drarara.cmskit.manage.token.OnTokenInvalidListener;
import com.drarara.cmskit.manage.token.TokenCallBack;
import com.drarara.cmskit.util.FormatHeaderUtil;

import java.util.Map;

public class YcoreFileInfoManage {
    /**
     * Shared by every request this instance makes and passed to ResponseChecker on each successful
     * response.
     */
    private OnTokenInvalidListener mOnTokenInvalidListener;

    public YcoreFileInfoManage(OnTokenInvalidListener onTokenInvalidListener){
        mOnTokenInvalidListener = onTokenInvalidListener;
    }

    public void getFileInfo(final YcoreFileInfo ycoreFileInfo, final OnFileInfoListener onFileInfoListener){
        // Paging values travel in the URL, and no body is set on this request.
        String url = CmsApi.getInstance().getFileInfoUrl(ycoreFileInfo.getBucket(), ycoreFileInfo.getCurrentPage(), ycoreFileInfo.getPageSize());
        final RequestBean requestBean = new RequestBean();
        requestBean.setUrl(url);
        requestBean.setRequestMethod(RequestMethod.POST);
        requestBean.setCancelSign(ycoreFileInfo);
        requestBean.setWhat(CmsType.FILE_INFO.getWhat());
        // Metadata headers come first, so the token, callback and Content-Type entries replace any
        // metadata keys with the same name.
        Map<String, String> header = FormatHeaderUtil.formatHeader(ycoreFileInfo.getMeta());
        header.put("x-ycore-cms-admin-token", YcoreCMSClient.getInstance().getCMSConfig().getCMSToken());
        if (ycoreFileInfo.getCmsCallbackUrl() != null) {
            header.put("x-cms-callback", ycoreFileInfo.getCmsCallbackUrl());
        }
        header.put("Content-Type", "application/json");
        requestBean.setHeader(header);
        requestBean.setCallBack(new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    // A new token is stored, then getFileInfo runs again with the same query and
                    // listener, rebuilding the headers with that token.
                    TokenCallBack tokenCallBack = new TokenCallBack(){
                        @Override
                        public void onTokenGeted(String newToken) {
                            YcoreCMSClient.getInstance().getCMSConfig().setCMSToken(newToken);
                            getFileInfo(ycoreFileInfo, onFileInfoListener);
                        }
                    };
                    // A false result stops here without a listener call from this method.
                    if (!ResponseChecker.responseCodeCheck(response, mOnTokenInvalidListener, tokenCallBack, CmsType.FILE_INFO.getWhat())){
                        return;
                    }
                    ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                    // Null content gives the generic FILE_INFO error, because there is no page to
                    // parse.
                    if (resultBean.getContent() == null) {
                        onFileInfoListener.onError(ycoreFileInfo, new YcoreError(CmsType.FILE_INFO.getWhat(), CmsType.FILE_INFO.getException(), new Exception()));
                        return;
                    }
                    // The content is turned back into text and bound to YcoreFileInfoPageResult,
                    // which onSuccess receives together with the original query object.
                    YcoreFileInfoPageResult ycoreFileInfoPageResult = JSON.parseObject(resultBean.getContent().toString(), YcoreFileInfoPageResult.class);
                    onFileInfoListener.onSuccess(ycoreFileInfo, ycoreFileInfoPageResult);
                }catch (YcoreError ycoreError){
                    onFileInfoListener.onError(ycoreFileInfo, ycoreError);
                    ycoreError.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // With no response or body, the generic FILE_INFO error is reported.
                if (response == null || response.get() == null){
                    onFileInfoListener.onError(ycoreFileInfo, new YcoreError(CmsType.FILE_INFO.getWhat(), CmsType.FILE_INFO.getException(), new Exception()));
                }else {
                    ResultBean resultBean = null;
                    try {
                        resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                    }catch (JSONException jsonException){
                        jsonException.printStackTrace();
                        onFileInfoListener.onError(ycoreFileInfo, new YcoreError(CmsType.FILE_INFO.getWhat(), CmsType.FILE_INFO.getException(), jsonException));
                        return;
                    }
                    // A bound bean supplies the server's code and message. Otherwise the generic
                    // error is used.
                    if (resultBean != null) {
                        onFileInfoListener.onError(ycoreFileInfo, new YcoreError(resultBean.getCode(), resultBean.getMessage(), new Exception()));
                    }else {
                        onFileInfoListener.onError(ycoreFileInfo, new YcoreError(CmsType.FILE_INFO.getWhat(), CmsType.FILE_INFO.getException(), new Exception()));
                    }
                }
            }
        });
        HttpTool.request(requestBean);
    }

}
