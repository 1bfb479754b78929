/*
 * Validates a CMS response by re-parsing its JSON into a ResultBean and checking the code. A
 * success code returns true. A token-timeout code hands tokenCallBack to the invalid-token
 * listener and returns false. Any other code throws YcoreError. The two overloads differ in taking
 * a NoHttp Response or its JSONObject directly.
 */
package com.drarara.cmskit.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.cmskit.bean.ResultBean;
import com.drarara.cmskit.exception.YcException;
import com.drarara.cmskit.manage.YcoreError;
import com.drarara.cmskit.manage.token.OnTokenInvalidListener;
import com.drarara.cmskit.manage.token.TokenCallBack;
import com.drarara.cmskit.type.HttpCodeType;

public class ResponseChecker {

  public static boolean responseCodeCheck(Response<JSONObject> result,
                                          OnTokenInvalidListener onTokenInvalidListener,
                                          TokenCallBack tokenCallBack,
                                          int what) throws YcoreError{
    JSONObject responjson = result.get();
    if (responjson == null) {
      // Missing or unparseable bodies are reported under the request's what code, while a rejected
      // code below is reported under the server's own code and message.
      throw new YcoreError(what, "response is null", new YcException("response is null"));
    }
    ResultBean resultBean;
    try {
      resultBean = JSON.parseObject(responjson.toJSONString(),
          ResultBean.class);
    } catch (JSONException ye) {
      throw new YcoreError(what, "response error", ye);
    }

    if (resultBean == null) {
      throw new YcoreError(what, "response is null", new Exception());
    }

    if (resultBean.getCode() == HttpCodeType.TOKEN_TIMEOUT.getCode()) {
      // onTokenInvalidListener must be non-null here. It is dereferenced only on this path, so a
      // null listener goes unnoticed until a token timeout arrives.
      onTokenInvalidListener.onTokenInvalidListener(tokenCallBack);
      return false;
    } else if (resultBean.getCode() != HttpCodeType.SUCCESS.getCode()) {
      throw new YcoreError(resultBean.getCode(), resultBean.getMessage(), new Exception());
    }
    return true;
  }

  public static boolean responseCodeCheck(JSONObject responjson,
                                          OnTokenInvalidListener onTokenInvalidListener,
                                          TokenCallBack tokenCallBack,
                                          int what) throws YcoreError{
    if (responjson == null) {
      // Unlike the Response overload, the null case carries a plain Exception rather than a
      // YcException as its cause.
      throw new YcoreError(what, "response is null", new Exception());
    }

    ResultBean resultBean;
    try {
      resultBean = JSON.parseObject(responjson.toJSONString(),
          ResultBean.class);
    } catch (JSONException ye) {
      throw new YcoreError(what, "response error", ye);
    }

    if (resultBean == null) {
      throw new YcoreError(what, "response is null", new Exception());
    }

    if (resultBean.getCode() == HttpCodeType.TOKEN_TIMEOUT.getCode()) {
      onTokenInvalidListener.onTokenInvalidListener(tokenCallBack);
      return false;
    } else if (resultBean.getCode() != HttpCodeType.SUCCESS.getCode()) {
      throw new YcoreError(resultBean.getCode(), resultBean.getMessage(), new Exception());
    }
    return true;
  }
}
