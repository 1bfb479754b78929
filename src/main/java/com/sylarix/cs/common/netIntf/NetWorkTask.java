/*
 * Wraps one backend call in an RxJava Observable, so no request is sent until something
 * subscribes. On each subscription it builds a callback, gives it to the object returned by
 * HttpSendMessage.getInstance together with the bean's partial URL and JSON parameters, and then
 * calls send. The callback turns the server reply into one HttpResponseBody, emits it and
 * completes. A reply that cannot be parsed in the expected shape, or a transport error, ends the
 * stream through onError with a fixed message.
 */
package com.sylarix.cs.common.netIntf;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkTask {


    /**
     * The Observable is raw and built with create, so each subscriber runs subscribe again and
     * sends a new request.
     */
    public Observable sendRequest(final NetWorkBean netWorkBean) {
        return Observable.create(new ObservableOnSubscribe<HttpResponseBody>() {
            @Override
            public void subscribe(final ObservableEmitter<HttpResponseBody> emitter) throws Exception {
                //返回服务器的数据，成功或失败
                HttpMsgHandleIntf httpMsgHandleIntf = new HttpMsgHandleIntf() {
                    @Override
                    public void SuccessHandle(Object object) {
                        HttpResponseBody httpResponseBody = new HttpResponseBody();
                        // Text that is not JSON, or a missing or wrongly typed success, result or
                        // messages key, throws JSONException and ends in onError.
                        try {
                            JSONObject jsonObject = new JSONObject(object.toString());
                            // Only the text "true" counts as success, and any other value takes
                            // the failure branch.
                            if (jsonObject.getString("success").equals("true")) {
                                httpResponseBody.setSuccess(true);
                                if (jsonObject.has("result")) {
                                    JSONArray result = jsonObject.getJSONArray("result");
                                    httpResponseBody.setJsonArray(result);
                                } else {
                                    JSONArray result = new JSONArray();
                                    httpResponseBody.setJsonArray(result);
                                }
                                emitter.onNext(httpResponseBody);
                            } else {
                                //存在提示信息
                                JSONArray messages = jsonObject.getJSONArray("messages");
                                StringBuffer buffer = new StringBuffer();
                                // A single entry whose text is "null" is replaced by a generic
                                // notice asking the user to contact the administrator.
                                if (messages.length() == 1 && "null".equals(messages.get(0).toString())) {
                                    buffer.append("服务器返回异常，请联系管理员");
                                } else {
                                    // Each message is followed by a newline. For example,
                                    // ["a","b"] becomes "a\nb\n".
                                    for (int i = 0; i < messages.length(); i++) {
                                        buffer.append(messages.get(i) + "\n");
                                    }
                                }
                                httpResponseBody.setSuccess(false);
                                httpResponseBody.setMessage(buffer.toString());
                                emitter.onNext(httpResponseBody);
                            }
                            // This runs after either branch's onNext, so a parsed reply gives
                            // exactly one body followed by completion.
                            emitter.onComplete();
                        } catch (JSONException e) {
                            emitter.onError(new Throwable("服务器端返回错误。"));
                        }
                    }

                    @Override
                    public void ErroHandle(String ErrMsg) {
                        // ErrMsg is dropped, so the subscriber only sees a generic
                        // check-your-network message.
                        emitter.onError(new Throwable("请检查当前网络情况并重试。"));
                    }
                };
                HttpSendMessage httpSendMessage = HttpSendMessage.getInstance(netWorkBean.getContext());
                httpSendMessage.setMsgHandle(httpMsgHandleIntf);
                httpSendMessage.setFlagV(netWorkBean.getPartUrl());
                httpSendMessage.setParam(netWorkBean.getJsonObject());
                httpSendMessage.send();
            }
        });
    }



}
