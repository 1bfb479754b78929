/* Stand-in for the Tencent COS XML SDK (not served): a finished request's answer. */
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public String accessUrl;
    public String eTag;

    @Override
    public String toString() {
        return "CosXmlResult{accessUrl=" + accessUrl + ", eTag=" + eTag + "}";
    }
}
