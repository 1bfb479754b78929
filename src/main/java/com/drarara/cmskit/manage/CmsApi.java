/*
 * Builds the request URL for each CMS operation by appending a fixed path, and for some a query
 * string, to the endpoint in YcoreCMSClient's CMSConfig. The endpoint is read again on every call,
 * so a changed config applies at once, and it must be set before any builder runs. Bucket,
 * objectId, md5 and other values are concatenated as given, with no URL-encoding.
 */
package com.drarara.cmskit.manage;

import android.text.TextUtils;

import com.drarara.cmskit.manage.image.ImageProcessType;

public class CmsApi {

    private static CmsApi instance = null;

    /**
     * Lazily creates the single instance under the class lock; it holds no state of its own.
     */
    public static CmsApi getInstance() {
        synchronized (CmsApi.class) {
            if (instance == null) {
                synchronized (CmsApi.class) {
                    instance = new CmsApi();
                }
            }
        }
        return instance;
    }

    /**
     * 获取基础地址
     *
     * @return 基础地址
     */
    private String getCmsBaseUrl() {
        // Throws NullPointerException when init has not run (no CMSConfig) or the endpoint is
        // null.
        String url = YcoreCMSClient.getInstance().getCMSConfig().getEndPoint();
        // A slash is appended only when missing, so "x" and "x/" both become "x/" and the paths
        // below never double or lose the separator.
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        return url;
    }

    public String getUploadIdUrl(String bucket) {
        return getCmsBaseUrl() + "cms/api-object/rbu/" + bucket + "/uploads";
    }

    public String getProfile(String bucket, String objectId) {
        return getCmsBaseUrl() + "cms/api-object/rbu/" + bucket + "/" + objectId + "/profile";
    }

    public String startUploadFile(String bucket, String objectId, int blockIndex, long blockCount, String uploadId) {
        // Block uploads use a path under zuul/; for block index 2 of 5 with upload id u the query
        // is ?uploadId=u&blockCount=5&index=2.
        return getCmsBaseUrl() + "zuul/cms/api-object/rbu/" + bucket + "/" + objectId + "?uploadId=" + uploadId + "&blockCount=" + blockCount + "&index=" + blockIndex;
    }

    public String uploadFileStatus(String bucket, String objectId, String uploadId, boolean isEncrypt) {
        // The boolean is written by string concatenation as true or false.
        return getCmsBaseUrl() + "cms/api-object/rbu/" + bucket + "/" + objectId + "/merge?uploadId=" + uploadId + "&isEncrypt=" + isEncrypt;
    }

    public String mergeResult(String bucket, String objectId, String uploadId) {
        return getCmsBaseUrl() + "cms/api-object/rbu/" + bucket + "/" + objectId + "/merge/" + uploadId;
    }


    public String commonUploadUrl(String bucket, String objectId, boolean isEncrypt, String md5) {
        // The md5 parameter is added only when TextUtils.isEmpty is false, which treats null and
        // an empty string alike.
        if (TextUtils.isEmpty(md5)) {
            return getCmsBaseUrl() + "zuul/cms/api-object/object/" + bucket + "/" + objectId + "?isEncrypt=" + isEncrypt;
        } else {
            return getCmsBaseUrl() + "zuul/cms/api-object/object/" + bucket + "/" + objectId + "?isEncrypt=" + isEncrypt + "&md5=" + md5;

        }
    }

    /**
     * Variant without an objectId, posting to the upload path of the bucket.
     */
    public String commonUploadUrl(String bucket, boolean isEncrypt, String md5) {
        if (TextUtils.isEmpty(md5)) {
            return getCmsBaseUrl() + "zuul/cms/api-object/object/upload/" + bucket + "?isEncrypt=" + isEncrypt;
        } else {
            return getCmsBaseUrl() + "zuul/cms/api-object/object/upload/" + bucket + "?isEncrypt=" + isEncrypt + "&md5=" + md5;
        }
    }

    public String downloadUrl(String bucket, String objectId) {
        return getCmsBaseUrl() + "cms/api-object/object/" + bucket + "/" + objectId;
    }

    public String getImageProcessUrl(String bucket, String objectId, String options, ImageProcessType imageProcessType) {
        // options follows the processing type's URL parameter with no separator, so any joining
        // character must already be part of one of them.
        return getCmsBaseUrl() + "cms/api-image/image/" + bucket + "/" + objectId + "?" + imageProcessType.getUrlParam() + options;
    }

    public String getFileInfoUrl(String bucket, int currentPage, int pageSize) {
        // Queries go to the separate query-service path rather than the object API.
        return getCmsBaseUrl() + "cms-query-service/es/query/" + bucket + "?" + "currentPage=" + currentPage +
                "&pageSize=" + pageSize;
    }

    public String updateMetaInfo(String bucket, String objectId) {
        return getCmsBaseUrl() + "cms/api-object/object/" + bucket + "/" + objectId + "/update";
    }

    public String batchUpdateMetaInfo(String bucket) {
        return getCmsBaseUrl() + "cms/api-object/object/" + bucket + "/objectsId/batchUpdate";
    }
}
