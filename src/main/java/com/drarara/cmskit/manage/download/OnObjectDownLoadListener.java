/*
 * Callbacks that one download reports through: a start carrying the meta read from the response
 * headers, integer progress, speed as a float, and the outcomes success, cancel or error. Each
 * callback names the YcoreFileDownload it concerns.
 */
package com.drarara.cmskit.manage.download;

import com.drarara.cmskit.manage.YcoreError;

import java.util.Map;

public interface OnObjectDownLoadListener {
    /** meta: the object's business meta read from the response headers. */
    void onStart(YcoreFileDownload ycoreFileDownload, Map<String, Object> meta);

    void onProgress(YcoreFileDownload ycoreFileDownload, int progress);

    void onNetworkFlow(YcoreFileDownload ycoreFileDownload, float speed);

    void onSuccess(YcoreFileDownload ycoreFileDownload);

    void onCancel(YcoreFileDownload ycoreFileDownload);

    void onError(YcoreFileDownload ycoreFileDownload, YcoreError ycoreError);
}
