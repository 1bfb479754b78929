/*
 * Carries the inputs for one backend request: the Android context, the JSON parameters, the
 * partial URL and a method name, each filled in through a setter and read back through its getter.
 */
package com.sylarix.cs.common.netIntf;

import android.content.Context;

import org.json.JSONObject;

public class NetWorkBean {
    //上下文对象
    private Context context;
    //请求后台的json报文,参数
    private JSONObject jsonObject;
    //请求的后台部分url
    private String partUrl;
    //方法名称
    private String funcName;
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getPartUrl() {
        return partUrl;
    }

    /**
     * NetWorkTask passes this value to HttpSendMessage.setFlagV, so it holds only the
     * request-specific part of the address.
     */
    public void setPartUrl(String partUrl) {
        this.partUrl = partUrl;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }
}
