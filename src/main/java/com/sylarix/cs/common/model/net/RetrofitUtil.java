/*
 * Builds the ApiService as a lambda whose single call turns a start date and a page number into a
 * JSON request for the INTF_GETALLFINISHORDERINFO interface. It bridges HttpSendMessage's success
 * and error callbacks into an RxJava Observable that emits one ResponseBean.
 */
package com.sylarix.cs.common.model.net;

import com.google.gson.Gson;
import com.sylarix.cs.common.app.App;
import com.sylarix.cs.common.model.ResponseBean;
import com.sylarix.cs.common.netIntf.HttpEnum;
import com.sylarix.cs.common.netIntf.HttpMsgHandleIntf;
import com.sylarix.cs.common.netIntf.HttpSendMessage;

import io.reactivex.Observable;

import java.io.IOException;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * Gives the ApiService; each call goes through HttpSendMessage and arrives as one ResponseBean.
 */
public class RetrofitUtil {

    public static ApiService getApiService() {
        // Observable.create is cold: each subscription builds and sends a new request, and nothing
        // is sent before subscribe.
        return (startDate, page) -> Observable.create(emitter -> {
            JSONObject jo = new JSONObject();
            jo.put("pageNo", page);
            // The start date is sent as text in the yyyy-MM-dd HH:mm:ss pattern under sortTime.
            jo.put("sortTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startDate));
            HttpSendMessage httpSendMessage = HttpSendMessage.getInstance(App.getContext());
            httpSendMessage.setFlagV(HttpEnum.INTF_GETALLFINISHORDERINFO.toString());
            httpSendMessage.setParam(jo);
            httpSendMessage.setMsgHandle(new HttpMsgHandleIntf() {
                @Override
                public void SuccessHandle(Object result) {
                    // The reply is converted with toString and parsed by Gson into one
                    // ResponseBean, which is emitted before the stream completes.
                    emitter.onNext(new Gson().fromJson(result.toString(), ResponseBean.class));
                    emitter.onComplete();
                }

                @Override
                public void ErroHandle(String result) {
                    // The error text becomes an IOException message, so subscribers receive it in
                    // onError.
                    emitter.onError(new IOException(result));
                }
            });
            httpSendMessage.send();
        });
    }
}
