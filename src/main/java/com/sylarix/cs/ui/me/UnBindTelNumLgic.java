/*
 * Sends two phone-number requests through HttpSendMessage and reports each outcome to the caller's
 * Handler as a Message. Each method builds an HttpMsgHandleIntf callback and a JSON parameter
 * object. It then sets the callback, the interface flag and the parameters on the instance from
 * HttpSendMessage.getInstance before calling send(). The callbacks turn replies into Message.what
 * codes: a method-specific success code, 2000 for a server-declared failure with its messages,
 * 3000 for a reply that fails to parse, and 4000 from ErroHandle.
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

public class UnBindTelNumLgic {
	// 业务数据的获取和逻辑的处理
	private Context mContext;

	public UnBindTelNumLgic(Context context) {
		super();
		mContext = context;
	}

	
	/**
	 * Requests a verification code for comCode and phoneNum. Success posts what 1500 with an empty
	 * string, so the handler gets no payload beyond the code. JSONException is thrown only while
	 * building the parameters.
	 */
	public void getVerification(final Handler handler, String comCode, String phoneNum) throws JSONException {
		HttpMsgHandleIntf hmh = new HttpMsgHandleIntf() {
			
			@Override
			public void SuccessHandle(Object obj) {
				// 处理返回的json串
				Message msg = new Message();
				try {
					JSONObject jsonObj = new JSONObject(obj.toString());
					// A missing success key throws JSONException and lands in the 3000 branch. Any
					// value other than the string true is treated as a failure.
					if(jsonObj.getString("success").equals("true")){
						msg.what = 1500;
						msg.obj = "";
						handler.sendMessage(msg);
					}else{
						JSONArray arrayErr = jsonObj.getJSONArray("messages");
						StringBuffer sb = new StringBuffer();
						// A single literal null entry is replaced by a fixed message. Otherwise
						// every entry is followed by a newline, so messages a and b become
						// "a\nb\n".
						if (arrayErr.length() == 1 && "null".equals(arrayErr.get(0).toString())) {
							sb.append("服务器返回异常，请联系管理员");
						} else {
							for (int i = 0; i < arrayErr.length(); i++) {
								sb.append(arrayErr.get(i) + "\n");
							}
						}
						msg.what = 2000;
						msg.obj = sb.toString();
						handler.sendMessage(msg);
					}

				} catch (JSONException e) {
					msg.what = 3000;
					msg.obj = "服务器端返回错误。";
					handler.sendMessage(msg);
				}
			}
			
			@Override
			public void ErroHandle(String err) {
				Message msg = new Message();
				msg.what = 4000;
				msg.obj = "请检查当前网络情况并重试";
				handler.sendMessage(msg);
			}
		};
		
		JSONObject queryparams = new JSONObject();
		queryparams.put("phoneNum", phoneNum);
		queryparams.put("comCode", comCode);
		HttpSendMessage hum = HttpSendMessage.getInstance(mContext);
		hum.setMsgHandle(hmh);
		hum.setFlagV(HttpEnum.INTF_GETUNBINDVERIFICATION.toString());
		hum.setParam(queryparams);
		hum.send();
	
	}



	/**
	 * Submits the new number, the verification code and a hashed password. Success posts what 1000
	 * with phoneNum, which is final so the callback can read it. The failure codes match
	 * getVerification.
	 */
	public void changePhoneNo(final Handler handler, String password, final String phoneNum, String valicode) throws JSONException {
		HttpMsgHandleIntf hmh = new HttpMsgHandleIntf() {
			
			@Override
			public void SuccessHandle(Object obj) {
				// 处理返回的json串
				Message msg = new Message();
				try {
					JSONObject jsonObj = new JSONObject(obj.toString());
					if(jsonObj.getString("success").equals("true")){
						msg.what = 1000;
						msg.obj = phoneNum;
						handler.sendMessage(msg);
					}else{
						JSONArray arrayErr = jsonObj.getJSONArray("messages");
						StringBuffer sb = new StringBuffer();
						if (arrayErr.length() == 1 && "null".equals(arrayErr.get(0).toString())) {
							sb.append("服务器返回异常，请联系管理员");
						} else {
							for (int i = 0; i < arrayErr.length(); i++) {
								sb.append(arrayErr.get(i) + "\n");
							}
						}
						msg.what = 2000;
						msg.obj = sb.toString();
						handler.sendMessage(msg);
					}

				} catch (JSONException e) {
					msg.what = 3000;
					msg.obj = "服务器端返回错误。";
					handler.sendMessage(msg);
				}
			}
			
			@Override
			public void ErroHandle(String err) {
				Message msg = new Message();
				msg.what = 4000;
				msg.obj = "请检查当前网络情况并重试";
				handler.sendMessage(msg);
			}
		};
		
		// The password is hashed twice. First comes the uppercased MD5 of the password, which is
		// concatenated with the code from CommonUtils.getTattedCode(6). Then that string is hashed
		// with MD5 and uppercased again. The same code is sent as randomCode.
		StringBuffer pass = new StringBuffer();
		MD5 odlmdPassword = new MD5(password);
		String oldPasswordMD5 = odlmdPassword.compute().toUpperCase();
		String tattedCode = CommonUtils.getTattedCode(6);
		pass.append(oldPasswordMD5+tattedCode);
		MD5 secMDPassword = new MD5(pass.toString());
		String finallPassword = secMDPassword.compute().toUpperCase();
		
		JSONObject queryparams = new JSONObject();
		queryparams.put("newPhoneNum", phoneNum);
		queryparams.put("valicode", valicode);
		queryparams.put("password", finallPassword);
		queryparams.put("randomCode", tattedCode);
		HttpSendMessage hum = HttpSendMessage.getInstance(mContext);
		hum.setMsgHandle(hmh);
		hum.setFlagV(HttpEnum.INTF_CHENGEPHONENO.toString());
		hum.setParam(queryparams);
		hum.send();
		
	}
}
