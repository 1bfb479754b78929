/* Stand-in for the Tencent COS XML SDK (not served): a request on one object of a bucket. */
package com.tencent.cos.xml.model;

public abstract class CosXmlRequest {
    public final String bucket;
    public final String cosPath;

    protected CosXmlRequest(String bucket, String cosPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + bucket + "/" + cosPath + "}";
    }
}
