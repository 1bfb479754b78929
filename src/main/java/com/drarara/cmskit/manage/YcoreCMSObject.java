package com.drarara.cmskit.manage;

import java.util.Map;

/**
 * An object on the CMS: bucket, object id, encryption flag, md5 and business meta. Kept with identity
 * equals/hashCode, since the upload tasks are keyed by it while its objectId changes.
 */
public class YcoreCMSObject {
    private String bucket;
    private String objectId;
    private boolean encrypt;
    private String md5;
    private Map<String, Object> meta;
    private String cmsCallbackUrl;

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Map<String, Object> getMeta() {
        return meta;
    }

    public void setMeta(Map<String, Object> meta) {
        this.meta = meta;
    }

    public String getCmsCallbackUrl() {
        return cmsCallbackUrl;
    }
}
