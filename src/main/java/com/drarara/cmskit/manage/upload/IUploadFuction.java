/*
 * Starts an object upload that reports to the given listener, and cancels an upload identified by
 * the same object.
 */
package com.drarara.cmskit.manage.upload;

import com.drarara.cmskit.manage.YcoreCMSObject;

public interface IUploadFuction {
    void uploadObject(YcoreCMSObject ycoreCMSObject, OnObjectUploadListener onObjectUploadListener);

    void cancelUpload(YcoreCMSObject ycoreCMSObject);
}
