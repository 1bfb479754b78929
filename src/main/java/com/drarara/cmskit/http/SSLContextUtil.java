package com.drarara.cmskit.http;

import com.yanzhenjie.nohttp.download.DownloadRequest;

import okhttp3.internal.tls.OkHostnameVerifier;

/** Https settings of the downloads: the strict host name check against the certificate. */
public class SSLContextUtil {

    public static void httpsVerifier(DownloadRequest request) {
        if (request.url().startsWith("https")) {
            request.setHostnameVerifier(OkHostnameVerifier.INSTANCE);
        }
    }
}
