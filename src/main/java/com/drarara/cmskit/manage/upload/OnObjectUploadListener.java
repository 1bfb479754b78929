/*
 * Callbacks of a single-object upload: start, integer progress, speed as a float, and the outcomes
 * success, error or cancel. Each callback names the YcoreCMSObject being uploaded.
 */
package com.drarara.cmskit.manage.upload;

import com.drarara.cmskit.manage.YcoreCMSObject;
import com.drarara.cmskit.manage.YcoreError;

public interface OnObjectUploadListener {
    void onStart(YcoreCMSObject ycoreCMSObject);

    void onProgress(YcoreCMSObject ycoreCMSObject, int progress);

    void onNetworkFlow(YcoreCMSObject ycoreCMSObject, float speed);

    void onSuccess(YcoreCMSObject ycoreCMSObject);

    void onError(YcoreCMSObject ycoreCMSObject, YcoreError ycoreError);

    void onCancel(YcoreCMSObject ycoreCMSObject);
}
