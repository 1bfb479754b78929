/*
 * Gathers everything for one CMS request: the target, method and headers, a body given as
 * parameters, a file (path, name and form key) or a JSON string, plus the cancel sign, the
 * callback and the upload listener. Nothing here chooses between the body forms or checks that
 * only one is set, so the code that builds the request decides which fields it uses.
 */
package com.drarara.cmskit.bean;

import com.drarara.cmskit.http.HttpListener;
import com.drarara.cmskit.type.UploadFileType;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.nohttp.OnUploadListener;
import com.yanzhenjie.nohttp.RequestMethod;
import java.util.Map;

/** One CMS request: URL, method, headers, parameters, file or JSON body, and its callback. */
public class RequestBean {
    private String url;
    private RequestMethod requestMethod;
    private int what;
    /**
     * Parameter values are typed Object, so any value type can be passed in.
     */
    private Map<String, Object> params;
    /**
     * Both maps are stored by reference, not copied, so edits to the caller's map show through.
     */
    private Map<String, String> header;
    private String filePath;
    private String fileName;
    private String fileKey;
    private String jsonBody;
    private Object cancelSign;
    /**
     * Typed for JSONObject responses, the same type FastJsonRequest parses.
     */
    private HttpListener<JSONObject> callBack;
    private boolean loading;
    private String message;
    private UploadFileType uploadFileType;
    private Object object;
    private OnUploadListener onUploadListener;
    /**
     * A long, so sizes above the int range fit.
     */
    private long totalSize;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(RequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }

    public Object getCancelSign() {
        return cancelSign;
    }

    public void setCancelSign(Object cancelSign) {
        this.cancelSign = cancelSign;
    }

    public HttpListener<JSONObject> getCallBack() {
        return callBack;
    }

    public void setCallBack(HttpListener<JSONObject> callBack) {
        this.callBack = callBack;
    }

    public boolean isLoading() {
        return loading;
    }

    public String getMessage() {
        return message;
    }

    public UploadFileType getUploadFileType() {
        return uploadFileType;
    }

    public void setUploadFileType(UploadFileType uploadFileType) {
        this.uploadFileType = uploadFileType;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public OnUploadListener getOnUploadListener() {
        return onUploadListener;
    }

    public void setOnUploadListener(OnUploadListener onUploadListener) {
        this.onUploadListener = onUploadListener;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
