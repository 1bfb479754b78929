/*
 * Builds a download request for one stored object, hands it to HttpTool, and translates every
 * outcome into calls on the caller's OnObjectDownLoadListener. download fills a DownloadBean with
 * the object URL, target folder and file name, formatted meta headers and the current token. It
 * attaches two listeners: one handles the HTTP response and the token check, and the other reports
 * start, progress, finish and cancel. When a refreshed token arrives, it is stored and download is
 * called again with the same arguments, which builds a new request. cancelDownload works only with
 * the same YcoreFileDownload instance that download used as its cancel sign.
 */
package com.drarara.cmskit.manage.download;

import android.content.ContentValues;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.cmskit.bean.DownloadBean;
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
import com.drarara.cmskit.type.HttpCodeType;
import com.drarara.cmskit.util.FormatHeaderUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 下载管理类
 */
public class YcoreDownloadManage {
    /**
     * Passed to ResponseChecker on every response so a rejected token can be reported; one
     * listener serves every download started from this instance.
     */
    private OnTokenInvalidListener mOnTokenInvalidListener;

    public YcoreDownloadManage(OnTokenInvalidListener onTokenInvalidListener) {
        mOnTokenInvalidListener = onTokenInvalidListener;
    }

    public void download(YcoreFileDownload ycoreDownload,
                         OnObjectDownLoadListener objectDownLoadListener) {
        DownloadBean downloadBean = new DownloadBean();
        downloadBean.setUrl(CmsApi.getInstance().downloadUrl(
                ycoreDownload.getBucket(), ycoreDownload.getObjectId()));
        downloadBean.setDeleteOld(true);
        downloadBean.setRange(false);
        // The download object itself is the cancel sign, so cancelDownload must be given this same
        // instance to stop the transfer.
        downloadBean.setCancelSign(ycoreDownload);
        downloadBean.setFileFolder(ycoreDownload.getFileFolderPath());
        downloadBean.setFilename(ycoreDownload.getFileName());
        downloadBean.setMeta(FormatHeaderUtil.formatHeader(ycoreDownload.getMeta()));
        downloadBean.setRequestMethod(RequestMethod.GET);
        downloadBean.setWhat(CmsType.DOWNLOAD.getWhat());
        // The token is read when download is called, so a retry after a token refresh picks up the
        // value stored in onTokenGeted.
        downloadBean.setToken(YcoreCMSClient.getInstance().getCMSConfig().getCMSToken());
        downloadBean.setHttpListener(new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    // The new token is stored before download is called again, because the rebuilt
                    // request reads the token from the config.
                    TokenCallBack tokenCallBack = new TokenCallBack() {
                        @Override
                        public void onTokenGeted(String newToken) {
                            YcoreCMSClient.getInstance().getCMSConfig().setCMSToken(newToken);
                            download(ycoreDownload, objectDownLoadListener);
                        }
                    };
                    // Nothing further happens here whether the check passes or not; success is
                    // reported through onFinish of the download listener, and a YcoreError thrown
                    // by the check goes to onError below.
                    if (!ResponseChecker.responseCodeCheck(response, mOnTokenInvalidListener, tokenCallBack, CmsType.DOWNLOAD.getWhat())) {
                        return;
                    }
                } catch (YcoreError e) {
                    objectDownLoadListener.onError(ycoreDownload, e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // With no body there is no server code or message to read, so a generic download
                // error is reported.
                if (response == null || response.get() == null) {
                    objectDownLoadListener.onError(ycoreDownload,
                            new YcoreError(CmsType.DOWNLOAD.getWhat(), CmsType.DOWNLOAD.getException(), new Exception()));
                    return;
                }
                ResultBean resultBean = null;
                try {
                    // The JSON body is serialised again and mapped onto ResultBean, which supplies
                    // the server's code and message.
                    resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    objectDownLoadListener.onError(ycoreDownload,
                            new YcoreError(CmsType.DOWNLOAD.getWhat(), CmsType.DOWNLOAD.getException(), e));
                    return;
                }
                if (resultBean != null) {
                    objectDownLoadListener.onError(ycoreDownload,
                            new YcoreError(resultBean.getCode(), resultBean.getMessage(), new Exception()));
                } else {
                    objectDownLoadListener.onError(ycoreDownload,
                            new YcoreError(CmsType.DOWNLOAD.getWhat(), CmsType.DOWNLOAD.getException(), new Exception()));
                }
            }
        });

        // One-element arrays let the anonymous listener share mutable values between onStart and
        // onProgress. totalSize stays 0 unless the size header is present, and oldTime is fixed
        // when download is called, so the speed is averaged from the start of the download.
        final long[] totalSize = new long[1];
        final long[] oldTime = {System.currentTimeMillis()};
        downloadBean.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception e) {
                objectDownLoadListener.onError(ycoreDownload,
                        new YcoreError(HttpCodeType.UNKNOWN_ERROR.getCode(), HttpCodeType.UNKNOWN_ERROR.getValue(), e));
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers headers, long allCount) {
                try {
                    // The object's real length comes from this meta header; when it is absent,
                    // onProgress falls back to the library's own progress and speed.
                    if (headers.getValues("X-Cms-Object-Meta-Cmscontentlength") != null) {
                        totalSize[0] = Long.parseLong(headers.getValues("X-Cms-Object-Meta-Cmscontentlength").get(0));
                    }
                } catch (NumberFormatException e) {
                    // A length that is not a number reports an error, but onStart still goes on,
                    // and progress then uses the library's values because totalSize is reset to 0.
                    objectDownLoadListener.onError(ycoreDownload, new YcoreError(10000, "文件大小有误", e));
                    totalSize[0] = 0;
                }
                // The response headers are passed back through FormatHeaderUtil.deFormatHeader
                // before the listener sees them.
                objectDownLoadListener.onStart(ycoreDownload, FormatHeaderUtil.deFormatHeader(headers.toRequestHeaders()));
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
                if (totalSize[0] != 0) {
                    // The multiplication is done in long before the division, for example 512000
                    // bytes * 100 / 2048000 = 25 percent.
                    int calsProgres = (int) (fileCount * 100 / totalSize[0]);
                    objectDownLoadListener.onProgress(ycoreDownload, calsProgres);
                    objectDownLoadListener.onNetworkFlow(ycoreDownload, calcSpeed(calsProgres, totalSize[0], oldTime[0]));
                } else {
                    // When the total is unknown, the library's progress and speed are passed
                    // through unchanged.
                    objectDownLoadListener.onProgress(ycoreDownload, progress);
                    objectDownLoadListener.onNetworkFlow(ycoreDownload, speed);
                }
            }

            @Override
            public void onFinish(int what, String filePath) {
                objectDownLoadListener.onSuccess(ycoreDownload);
            }

            @Override
            public void onCancel(int what) {
                objectDownLoadListener.onCancel(ycoreDownload);
            }
        });
        HttpTool.download(downloadBean);
    }

    public void cancelDownload(YcoreFileDownload ycoreDownload) {
        HttpTool.cancelDownloadBySign(ycoreDownload);
    }

    /**
     * Estimates the amount transferred per millisecond since the download began: percent / 100 *
     * totalSize, divided by the elapsed milliseconds, rounded to two decimals. For example, 25
     * percent of 2048000 after 1000 ms gives 512.00.
     */
    private float calcSpeed(int currentProgress, long totalSize, long oldTime) {
        Log.d(ContentValues.TAG, "calcSpeed() called with: currentProgress = [" + currentProgress + "], totalSize = [" + totalSize + "], oldTime = [" + oldTime + "]," + "currentTime = [" + System.currentTimeMillis() + "]");
        // US symbols make the formatter always use '.' as the decimal separator, which
        // Float.parseFloat requires.
        DecimalFormat df = new DecimalFormat("########.00", DecimalFormatSymbols.getInstance(Locale.US));

        // An elapsed time of 0 ms is replaced by 1 to avoid dividing by zero.
        return Float.parseFloat(df.format((float) currentProgress / 100 * totalSize / ((System.currentTimeMillis() - oldTime) == 0 ? 1 : (System.currentTimeMillis() - oldTime))));

    }


}
