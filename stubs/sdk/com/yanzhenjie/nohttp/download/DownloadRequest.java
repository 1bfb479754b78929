// Stand-in for NoHttp (not served by any registry): the members cmskit calls, doing the HTTP work with OkHttp.
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Call;

/** A GET of one file into fileFolder/fileName; isRange (resuming a partial file) is not supported. */
public class DownloadRequest {
    final String url;
    final String fileFolder;
    final String fileName;
    final boolean deleteOld;
    final List<String[]> headers = new ArrayList<>();
    HostnameVerifier hostnameVerifier;
    Object cancelSign;
    volatile boolean canceled;
    volatile Call call;

    public DownloadRequest(String url, RequestMethod method, String fileFolder, String fileName, boolean isRange, boolean isDeleteOld) {
        this.url = url;
        this.fileFolder = fileFolder;
        this.fileName = fileName;
        this.deleteOld = isDeleteOld;
    }

    public void addHeader(String key, String value) {
        headers.add(new String[]{key, value});
    }

    public void setCancelSign(Object sign) {
        cancelSign = sign;
    }

    public String url() {
        return url;
    }

    public void setHostnameVerifier(HostnameVerifier verifier) {
        hostnameVerifier = verifier;
    }

    void cancel() {
        canceled = true;
        Call c = call;
        if (c != null) c.cancel();
    }
}
