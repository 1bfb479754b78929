/* Stand-in for the Tencent COS XML SDK (not served): the request could not be made (I/O, credentials). */
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
