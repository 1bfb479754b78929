/*
 * Sends a crash report to the server. The crash text and device details go into a JSON body under
 * crashInformation and equipmentInformation. The HttpSendMessage obtained for the context is then
 * given the bug-upload interface flag, a reply callback and that body before send() is called. The
 * callback's success path parses the reply but changes no state, and its error path does nothing,
 * so the caller gets no result back.
 */
package com.sylarix.cs.utils.caught_exception;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sylarix.cs.common.netIntf.HttpEnum;
import com.sylarix.cs.common.netIntf.HttpMsgHandleIntf;
import com.sylarix.cs.common.netIntf.HttpSendMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:上传崩溃信息
 */
public class HandleExceptionLogic {

    /**
     *
     * @param bugContent bug内容
     * @param deviceInformation 设备信息
     * @param upLoadDataHandle Handler（当前未使用）
     * @param mContext 上下文
     */
    public void sendErrorInfoToServer(String bugContent, String deviceInformation, final Handler upLoadDataHandle, final Context mContext) {
        HttpMsgHandleIntf httpIntf = new HttpMsgHandleIntf() {

            @Override
            public void SuccessHandle(Object msg) {
                Message message = new Message();
                try {
                    // A reply that isn't JSON, or has no success field, raises JSONException,
                    // which the empty catch swallows.
                    JSONObject object = new JSONObject(msg.toString());
                    object.getString("success").equals("true");
                } catch (JSONException e) {

                }
            }

            @Override
            public void ErroHandle(String erro) {

            }
        };

        // If a put fails, params keeps whatever keys were already added and is still sent.
        JSONObject params = new JSONObject();
        try {
            params.put("crashInformation", bugContent);
            params.put("equipmentInformation", deviceInformation);
        } catch (JSONException e) {

        }

        // Flag, handler and body are all set on this object before send() is called.
        HttpSendMessage sendMessage = HttpSendMessage.getInstance(mContext);
        sendMessage.setFlagV(HttpEnum.INTF_BUG_UPLOAD.toString());
        sendMessage.setMsgHandle(httpIntf);
        sendMessage.setParam(params);
        sendMessage.send();
    }

}
