/*
 * Bundles what one download needs: the source URL, the local folder and file name, request
 * headers, and the listeners that follow progress and the CMS answer. Each value is set and read
 * through plain accessors, with no checks or defaults, so every field starts at null, false or 0.
 */
package com.drarara.cmskit.bean;

import com.drarara.cmskit.http.HttpListener;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import java.util.Map;

/** One download: URL, target folder and file, headers (meta) and listeners. */
public class DownloadBean {
    private String url;
    private String fileFolder;
    private String filename;
    private boolean range;
    private boolean deleteOld;
    /**
     * The cancel sign can be any object, kept as given.
     */
    private Object cancelSign;
    /**
     * The setter stores the caller's map itself, so later changes to that map are seen through
     * this bean.
     */
    private Map<String, String> meta;
    private String cmsCallbackUrl;
    /**
     * An int tag set by the caller and returned unchanged by getWhat.
     */
    private int what;
    private DownloadListener downloadListener;
    private RequestMethod requestMethod;
    private String token;
    private HttpListener<JSONObject> httpListener;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileFolder() {
        return fileFolder;
    }

    public void setFileFolder(String fileFolder) {
        this.fileFolder = fileFolder;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public boolean isRange() {
        return range;
    }

    public void setRange(boolean range) {
        this.range = range;
    }

    public boolean isDeleteOld() {
        return deleteOld;
    }

    public void setDeleteOld(boolean deleteOld) {
        this.deleteOld = deleteOld;
    }

    public Object getCancelSign() {
        return cancelSign;
    }

    public void setCancelSign(Object cancelSign) {
        this.cancelSign = cancelSign;
    }

    public Map<String, String> getMeta() {
        return meta;
    }

    public void setMeta(Map<String, String> meta) {
        this.meta = meta;
    }

    public String getCmsCallbackUrl() {
        return cmsCallbackUrl;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setRequestMethod(RequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setHttpListener(HttpListener<JSONObject> httpListener) {
        this.httpListener = httpListener;
    }
}
