/*
 * A nohttp request that decodes the response body as UTF-8 and parses it as JSON.
 */
package com.drarara.cmskit.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.nio.charset.StandardCharsets;

/** A request whose answer is parsed as a fastjson JSONObject. */
public class FastJsonRequest extends Request<JSONObject> {

    public FastJsonRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    protected JSONObject parseResponse(Headers responseHeaders, byte[] responseBody) {
        // A missing or empty body gives null rather than a parse error.
        if (responseBody == null || responseBody.length == 0) {
            return null;
        }
        // The body is always read as UTF-8, whatever the response headers say.
        return JSON.parseObject(new String(responseBody, StandardCharsets.UTF_8));
    }
}
