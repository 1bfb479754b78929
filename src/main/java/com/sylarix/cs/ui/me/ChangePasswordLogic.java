/*
 * Builds the change-password request, sends it, and turns the reply into Handler messages for
 * ChangePasswordActivity. The old password is MD5-hashed and upper-cased, a code from
 * CommonUtils.getTattedCode(6) is appended, and the result is hashed and upper-cased again. The
 * new password is hashed once, and the code travels in the same payload. The callback sends 1000
 * on success, 2000 with the server messages, 3000 when the reply cannot be parsed, and 4000 when
 * the request fails.
 */
package com.sylarix.cs.ui.me;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sylarix.cs.common.netIntf.HttpEnum;
import com.sylarix.cs.common.netIntf.HttpMsgHandleIntf;
import com.sylarix.cs.common.netIntf.HttpSendMessage;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.MD5;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordLogic {
    public void changePassword(String old_password,String new_password,Handler handler,Context context){
        HttpMsgHandleIntf msgHandle = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object result) {

                Message msg = new Message();
                try {
                    JSONObject json = new JSONObject(result.toString());

                    // The success field is compared as text, so the body must contain a "success"
                    // key. Without it, a JSONException sends code 3000.
                    if (json.getString("success").equals("true")) {//业务成功
                        handler.sendEmptyMessage(1000);

                    } else {//业务失败
                        JSONArray jsonArray = json.getJSONArray("messages");
                        StringBuffer strBuf = new StringBuffer();
                        // A lone "null" entry is replaced by a generic notice. Otherwise each
                        // entry is followed by a newline, so ["a","b"] becomes "a\nb\n".
                        if (jsonArray.length() == 1 && "null".equals(jsonArray.get(0).toString())) {
                            strBuf.append("服务器返回异常，请联系管理员");
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                strBuf.append(jsonArray.get(i) + "\n");
                            }
                        }
                        msg.what = 2000;
                        msg.obj = strBuf.toString();
                        handler.sendMessage(msg);
                    }
                } catch (JSONException exp) {
                    msg.what = 3000;
                    msg.obj = "服务器端返回错误。";
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void ErroHandle(String error) {
                Message msg = new Message();
                msg.what = 4000;
                msg.obj = "请检查当前网络情况并重试";
                handler.sendMessage(msg);
            }
        };

        //旧密码加随机码加密
        StringBuffer strBuffer = new StringBuffer();
        MD5 odlmdPassword = new MD5(old_password);
        String oldPasswordMD5 = odlmdPassword.compute().toUpperCase();

        // The same code is hashed into oldPassword and sent as randomCode, so both must come from
        // this single call.
        String tattedCode = CommonUtils.getTattedCode(6);
        strBuffer.append(oldPasswordMD5 + tattedCode);
        MD5 secMDPassword = new MD5(strBuffer.toString());
        String finallPassword = secMDPassword.compute().toUpperCase();

        //新密码加密
        MD5 newmdPassword = new MD5(new_password);
        String newPasswordMD5 = newmdPassword.compute().toUpperCase();

        JSONObject param = new JSONObject();
        try {
            param.put("oldPassword",finallPassword);
            param.put("newPassword",newPasswordMD5);
            param.put("randomCode",tattedCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The shared sender is configured with the interface flag, callback and parameters before
        // send. The callbacks report back only through handler messages.
        HttpSendMessage httpSend = HttpSendMessage.getInstance(context);
        httpSend.setFlagV(HttpEnum.INTF_CHANGEPASSWORD.toString());
        httpSend.setMsgHandle(msgHandle);
        httpSend.setParam(param);
        httpSend.send();

    }
}
