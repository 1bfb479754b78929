/*
 * A plain holder for a NetWorkTask reply: a success flag, a JSONArray of results and a message.
 */
package com.sylarix.cs.common.netIntf;

import org.json.JSONArray;

/**
 * NetWorkTask 的应答：成功标志、result 数组与提示信息
 */
public class HttpResponseBody {
    private boolean success;
    private JSONArray jsonArray;
    /**
     * Starts as an empty string rather than null, so it can be shown without a null check;
     * jsonArray stays null until it is set.
     */
    private String message = "";

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
