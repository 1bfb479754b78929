/*
 * Holds one upload's file path, md5, bucket and listener as fixed values, while the CMS token and
 * object id can be replaced during the upload.
 */
package com.drarara.cmskit.manage;

import com.drarara.cmskit.manage.upload.UploadListener;

/** One breakpoint upload task: the file, its md5, the token and the target object. */
public class FileInfo {
    private final UploadListener listener;
    private final String filePath;
    private final String fileMd5;
    /**
     * One of two mutable fields, so a new token can be set on the same task.
     */
    private String cmsToken;
    private final String bucket;
    private String objectId;

    public FileInfo(UploadListener listener, String filePath, String fileMd5, String cmsToken, String bucket, String objectId) {
        this.listener = listener;
        this.filePath = filePath;
        this.fileMd5 = fileMd5;
        this.cmsToken = cmsToken;
        this.bucket = bucket;
        this.objectId = objectId;
    }

    public UploadListener getListener() {
        return listener;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getCmsToken() {
        return cmsToken;
    }

    public void setCmsToken(String cmsToken) {
        this.cmsToken = cmsToken;
    }

    public String getBucket() {
        return bucket;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public String toString() {
        // The output leaves out cmsToken and the listener.
        return "FileInfo{filePath=" + filePath + ", fileMd5=" + fileMd5 + ", bucket=" + bucket + ", objectId=" + objectId + "}";
    }
}
