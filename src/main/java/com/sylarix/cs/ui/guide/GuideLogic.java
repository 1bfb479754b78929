/*
 * Fetches the file list from the server through the shared HttpSendMessage instance and reports
 * the outcome to a Handler as a Message. A response whose success is "true" sends code 1000 with
 * its result array. Any other success value sends 2000 with the server messages joined as text.
 * Unparsable JSON sends 3000 and a transport error sends 4000, each with a fixed text.
 */
package com.sylarix.cs.ui.guide;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sylarix.cs.common.netIntf.HttpEnum;
import com.sylarix.cs.common.netIntf.HttpMsgHandleIntf;
import com.sylarix.cs.common.netIntf.HttpSendMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引导页功能层
 * 
 * */

public class GuideLogic {
	public void getAllMessage(final Context context,final Handler mHandler){
		HttpMsgHandleIntf intf = new HttpMsgHandleIntf() {
			
			@Override
			public void SuccessHandle(Object obj) {
				Message message = new Message();
				try {
					JSONObject result = new JSONObject(obj.toString());
					String success = result.getString("success");
					if(success.equals("true")){
						JSONArray resultArray = result.getJSONArray("result");
						message.what = 1000;
						message.obj = resultArray;
						mHandler.sendMessage(message);
					}else{
						JSONArray array = result.getJSONArray("messages");
						StringBuffer buffer=new StringBuffer();
						// A single "null" entry is replaced by a fixed text asking the user to
						// contact the administrator.
						if (array.length()==1&&"null".equals(array.get(0).toString())) {
							buffer.append("服务器返回异常，请联系管理员");
						} else {
							// Each message is followed by a newline, e.g. ["a","b"] gives "a\nb\n".
							for (int i = 0; i < array.length(); i++) {
								buffer.append(array.get(i)+"\n");
								
							}
						}
						message.what = 2000;
						message.obj = buffer.toString();
						mHandler.sendMessage(message);
					}
				} catch (JSONException e) {
					message.what = 3000;
					message.obj = "服务器端返回错误。";
					mHandler.sendMessage(message);
				}
			}
			
			@Override
			public void ErroHandle(String msg) {
				Message message = new Message();
				message.what = 4000;
				message.obj = "请检查当前网络情况并重试";
				mHandler.sendMessage(message);
			}
		};
		
		// The request is configured with the INTF_GETFILEINFO flag and the callback above before
		// it is sent.
		HttpSendMessage sendMessage = HttpSendMessage.getInstance(context);
		sendMessage.setFlagV(HttpEnum.INTF_GETFILEINFO.toString());
		sendMessage.setMsgHandle(intf);
		sendMessage.send();
	}
}
