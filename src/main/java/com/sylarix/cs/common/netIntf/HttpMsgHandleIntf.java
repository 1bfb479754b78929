/*
 * Callbacks from HttpSendMessage: SuccessHandle gets the response object, ErroHandle gets error
 * text.
 */
package com.sylarix.cs.common.netIntf;

import java.io.IOException;

/**
 * HttpMsgHandleIntf
 */
public interface HttpMsgHandleIntf {
    void SuccessHandle(Object result) throws IOException;

    void ErroHandle(String result);
}
