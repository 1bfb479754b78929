/*
 * Builds NoHttp requests from RequestBean and DownloadBean objects and enqueues them on static
 * queues that are created when the class loads. A RequestBean becomes a FastJsonRequest with
 * params, headers, an upload part, a JSON body and a cancel sign, paired with an
 * HttpResponseListener. Downloads always get the CMS admin token header. Header values are
 * URL-encoded unless their key is in filterParams. The cancel and stop methods act only on the
 * shared queues, and httpInit configures NoHttp's timeouts, cache and cookies globally.
 */
package com.drarara.cmskit.http;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.nohttp.BasicBinary;
import com.yanzhenjie.nohttp.ByteArrayBinary;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.drarara.cmskit.bean.DownloadBean;
import com.drarara.cmskit.bean.RequestBean;
import com.drarara.cmskit.manage.YcoreCMSClient;
import com.drarara.cmskit.type.UploadFileType;
import com.drarara.cmskit.util.EncodeUtils;
import com.drarara.cmskit.util.ObjectUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description HTTP请求，下载文件的类
 */
public class HttpTool {

    private static RequestQueue requestQueue;
    private static DownloadQueue downloadQueue;
    //过滤掉不需要urlencode的字段
    private static List<String> filterParams;

    static {
        // 50 is the thread pool size for concurrent requests and for concurrent downloads.
        requestQueue = NoHttp.newRequestQueue(50);
        downloadQueue = NoHttp.newDownloadQueue(50);
        filterParams = new ArrayList<>();
        initFilter();
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    //初始化过滤字段
    private static void initFilter(){
        // Headers whose keys are listed here are sent as-is; every other header value is
        // URL-encoded. Matching is exact and case-sensitive, because List.contains uses
        // String.equals.
        filterParams.clear();
        filterParams.add("x-ycore-auth-user-token");
        filterParams.add("x-ycore-cms-admin-token");
        filterParams.add("x-cms-callback");
        filterParams.add("Content-Type");
    }

    /**
     * A null requestBean is ignored. A null queue is replaced by the shared queue, so
     * cancelRequestBySign, cancelAll and stopAll reach that request.
     */
    public static void cmsRequest(RequestBean requestBean, RequestQueue requestQueue) {
        if(requestBean == null){
            return;
        }

        Request<JSONObject> request = createRequest(requestBean);
        if(requestQueue == null){
            requestQueue = HttpTool.requestQueue;
        }
        HttpResponseListener<JSONObject> responseListener = new HttpResponseListener<>(request, requestBean.isLoading(),requestBean.getMessage(), requestBean.getCallBack());
        // getWhat becomes the what argument that HttpResponseListener passes to every callback, so
        // it identifies this request in the response handling.
        requestQueue.add(requestBean.getWhat(), request, responseListener);
    }

    public static void request(RequestBean requestBean) {
        if(requestBean == null){
            return;
        }

        Request<JSONObject> request = createRequest(requestBean);
        // Unlike cmsRequest, this method takes no queue and uses the static queue; a new default
        // queue is created only if that field is null.
        if(requestQueue == null){
            requestQueue = NoHttp.newRequestQueue();
        }

        HttpResponseListener<JSONObject> responseListener = new HttpResponseListener<>(request, requestBean.isLoading(),requestBean.getMessage(), requestBean.getCallBack());
        requestQueue.add(requestBean.getWhat(), request, responseListener);

    }

    private static Request<JSONObject> createRequest(RequestBean requestBean){
        // Steps run in a fixed order: URL and method, params, headers, upload part, JSON body,
        // cancel sign. Each step is skipped when its input is null or, for strings, empty.
        Request<JSONObject> request = new FastJsonRequest(requestBean.getUrl(), requestBean.getRequestMethod());
        //添加参数
        if( requestBean.getParams() != null){
            request.add(requestBean.getParams());
        }
        //添加header
        if(requestBean.getHeader() != null){
            addHeader(request,requestBean.getHeader());
        }
        //添加文件
        if(!TextUtils.isEmpty(requestBean.getFilePath())){
            // addFile is reached only when filePath is non-empty, so even an OBJECT upload, which
            // ignores the path, needs some filePath set.
            addFile(request,requestBean);
        }
        //json body
        if(!TextUtils.isEmpty(requestBean.getJsonBody())){
            request.setDefineRequestBodyForJson(requestBean.getJsonBody());
        }


        //是够能取消请求
        if (requestBean.getCancelSign() != null) {
            request.setCancelSign(requestBean.getCancelSign());
        }


        return request;

    }

    public static void download(DownloadBean downloadBean) {
        if(downloadBean == null){
            return;
        }
        DownloadRequest downloadRequest = NoHttp.createDownloadRequest(downloadBean.getUrl(),
                RequestMethod.GET,
                downloadBean.getFileFolder(),
                downloadBean.getFilename(),
                downloadBean.isRange(),
                downloadBean.isDeleteOld());
        // The sign is set even when it is null, unlike createRequest, which skips a null sign.
        downloadRequest.setCancelSign(downloadBean.getCancelSign());
        Map<String,String> header;
        if(downloadBean.getMeta() == null){
            header = new HashMap<>();
        } else {
            // The bean's own meta map is used, and the token and callback entries below are
            // written into it, so they stay there after this call.
            header = downloadBean.getMeta();
        }
        // The CMS token is always added and overwrites any same-named entry from meta. Like
        // x-cms-callback, it is a filter key and goes out unencoded.
        header.put("x-ycore-cms-admin-token",YcoreCMSClient.getInstance().getCMSConfig().getCMSToken());
        if(downloadBean.getCmsCallbackUrl() != null){
            header.put("x-cms-callback",downloadBean.getCmsCallbackUrl());
        }

        addHeader(downloadRequest,header);
        // SSL handling is applied after the headers and before the request enters the download
        // queue.
        SSLContextUtil.httpsVerifier(downloadRequest);
        downloadQueue.add(downloadBean.getWhat(), downloadRequest, downloadBean.getDownloadListener());
    }

    private static void addHeader(DownloadRequest downloadRequest,Map<String, String> header) {
        //添加header
        Set<Map.Entry<String,String>> entries = header.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entries.iterator();
        while (iterator.hasNext()){
            Map.Entry<String, String> entry = iterator.next();
            String value = entry.getValue();
            String key = entry.getKey();
            if(!filterParams.contains(key)){
                value = EncodeUtils.urlEncode(value);
            }
            downloadRequest.addHeader(key,value);
        }
    }

    private static void addHeader(Request<JSONObject> request, Map<String, String> header) {
        //添加header
        Set<Map.Entry<String,String>> entries = header.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entries.iterator();
        while (iterator.hasNext()){
            Map.Entry<String, String> entry = iterator.next();
            String value = entry.getValue();
            String key = entry.getKey();
            if(!filterParams.contains(key)){
                value = EncodeUtils.urlEncode(value);
            }
            request.addHeader(key,value);
        }
    }

    private static void addFile(Request<JSONObject> request, RequestBean requestBean){
        BasicBinary binary;
        // OBJECT uploads serialize getObject to bytes and name the part with getFileName; any
        // other type reads the file at getFilePath from disk.
        if(requestBean.getUploadFileType() == UploadFileType.OBJECT){
            byte[] bytes = ObjectUtils.toByteArray(requestBean.getObject());
            //创建对象
             binary = new ByteArrayBinary(bytes,requestBean.getFileName());
        } else {
            File file = new File(requestBean.getFilePath());
            //创建文件
             binary = new FileBinary(file);
        }
        // The upload listener receives the request's what code, the same number used for the
        // response callbacks.
        binary.setUploadListener(requestBean.getWhat(),requestBean.getOnUploadListener());
        request.add(requestBean.getFileKey(), binary);
    }

    /**
     * 通过token 取消此token的所有请求
     * @param token
     */
    public static void cancelRequestBySign(Object token) {
        // Reaches only requests on the shared queue; requests added through cmsRequest with their
        // own queue are not cancelled.
        requestQueue.cancelBySign(token);
    }

    /**
     *通过token 取消此token的所有下载请求
     * @param token
     */
    public static void cancelDownloadBySign(Object token) {
        downloadQueue.cancelBySign(token);
    }

    /**
     *  取消全部请求
     */
    public static void cancelAll(){
        requestQueue.cancelAll();
    }

    /**
     *  停止全部请求
     */
    public static void stopAll(){
        // stop halts the shared queue's dispatchers, whereas cancelAll cancels the queued requests
        // but leaves the queue running.
        requestQueue.stop();
    }


    /**
     * 配置
     * @param context
     * @param connectTimeout
     * @param isDebug
     */
    public static void httpInit(Context context, int connectTimeout, boolean isDebug){
        // Values below 30000 ms are raised to 120000, not to 30000: 10000 becomes 120000, while
        // 30000 is kept. The result is also used as the read timeout.
        if(connectTimeout < 30000){
            connectTimeout = 120000;
        }

        Logger.setTag(HttpTool.class.getSimpleName());
        Logger.setDebug(isDebug);
        InitializationConfig config = InitializationConfig.newBuilder(context)
                // 超时时间.
                .connectionTimeout(connectTimeout).readTimeout(connectTimeout)
                .cacheStore(
                        new DBCacheStore(context)
                                // 禁用缓存
                                .setEnable(false)
                )
                .cookieStore(
                        new DBCookieStore(context)
                                // 启用Cookie保存
                                .setEnable(true)
                )
                .build();
        NoHttp.initialize(config);
    }
}
