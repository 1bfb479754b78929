/* Stand-in for the Tencent COS XML SDK (not served): the server's answer to a multipart start. */
package com.tencent.cos.xml.model.tag;

public class InitiateMultipartUpload {
    public String uploadId;
}
