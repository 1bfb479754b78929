/* Stand-in for the Tencent COS XML SDK (not served): the storage server refused the request. */
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(int httpCode, String errorCode) {
        super(httpCode + " " + errorCode);
    }
}
