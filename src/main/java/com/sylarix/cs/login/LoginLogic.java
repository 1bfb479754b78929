/*
 * Runs the login screen's work: the version check and update prompt, crash-log upload, password
 * hashing, the login requests, and saving the returned profile locally. Each network method builds
 * a JSONObject and gives it to HttpSendMessage with an interface flag and an HttpMsgHandleIntf
 * callback. The callback reports back by posting Message objects with numeric what codes to the
 * caller's Handler. Login takes two requests in turn: the login reply's tokens go into Constants
 * through initTokenConstants, then getAllInfo (or getAllInfoMock after mockLogin) fetches the
 * profile and writes it to the user, company and organization tables and more Constants fields.
 * Across the callbacks, 3000 always means a reply that failed to parse, 4000 a network error in
 * most of them, and 2000 mostly server messages.
 */
package com.sylarix.cs.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.disklrucache.DiskLruCache;
import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.common.netIntf.HttpEnum;
import com.sylarix.cs.common.netIntf.HttpMsgHandleIntf;
import com.sylarix.cs.common.netIntf.HttpSendMessage;
import com.sylarix.cs.lis.db.LDCodeDB;
import com.sylarix.cs.lis.db.LSComDB;
import com.sylarix.cs.lis.db.LSOrganizationDB;
import com.sylarix.cs.lis.db.LSUserDB;
import com.sylarix.cs.utils.CommonUtil;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.MD5;
import com.sylarix.cs.utils.caught_exception.HandleExceptionLogic;
import com.sylarix.cs.utils.common.PreferenceUtil;
import com.sylarix.cs.utils.event_handle.DownloadEvent;
import com.sylarix.cs.utils.progressdialog.ProgressDialog;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields; every method works only through its arguments, the static Constants fields,
 * local DB helper objects and HttpSendMessage, so one instance can be reused or a new one made per
 * call.
 */
public class LoginLogic {
    /**
     * Writes the running version name into the local code table before asking the server about
     * updates; the server's answer reaches mHandler later, through isJudgeNeedUpdate.
     */
    public void checkVersion(final Context mContext, final Handler mHandler) {
        //*******将上一次的版本号更新为当前版本号*******//
        LDCodeDB db = new LDCodeDB();
        db.setCodeType("appVersion");
        // getInfo loads the row for code type appVersion and returns whether one exists; when none
        // does, nothing is written and no row is created here.
        if (db.getInfo()) {
            String oldCode = db.getCode();
            // The where clause also matches the old code read just above, so only that row
            // changes; a stored value A with running version name B becomes B.
            db.exeSQL("update ldcode set code='" + CommonUtil.getVersionName() + "' where codetype='appVersion' and code='" + oldCode + "'");
        }
        isJudgeNeedUpdate(mContext, CommonUtil.getVersionName(), mHandler);
    }

    /**
     * 当存在未发送的错误信息的时候，询问用户并读取发送。
     * @param mContext
     * @param path
     */
    public void checkErrorFile(final Activity mContext, String path) {
        final HandleExceptionLogic logic = new HandleExceptionLogic();
        // listFiles returns null when path is not a readable directory, so the null check covers a
        // missing log folder as well as an empty one.
        final File[] allFiles = new File(path).listFiles();
        if (null != allFiles && allFiles.length > 0) {
            // The dialog appears only when at least one file exists; the negative button just
            // closes it and leaves the files for the next check.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.dialog_alert)
                    .setMessage("检测到存在程序错误日志，是否发送？")
                    .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Each file is read whole, passed with the device info to
                            // sendErrorInfoToServer, then deleted as soon as that call returns,
                            // without checking any result, so a log is offered once.
                            for (File file : allFiles) {
                                String errorMsg = CommonUtils.readTxtFile(file);
                                logic.sendErrorInfoToServer(errorMsg, CommonUtils.getDeviceInfo(), null, mContext);
                                file.delete();
                                dialog.dismiss();
                            }
                        }
                    }).setNegativeButton("取消", null).create();
            builder.show();
        }
    }

    /**
     * Posts the version name and a fixed comCode to the version-check interface and maps the reply
     * onto handler codes: 1003 with the data object when message is 1, 1004 with the md5 string
     * when it is 2, and 2000 with the joined server messages when success is not true.
     */
    public void isJudgeNeedUpdate(Context context, String appVersion, final Handler handler) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("versionId", appVersion);
            json.put("comCode", "24001");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        HttpMsgHandleIntf msgHandle = new HttpMsgHandleIntf() {

            @Override
            public void SuccessHandle(Object obj) {
                Message message = new Message();
                try {
                    JSONObject result = new JSONObject(obj.toString());
                    if (result.getString("success").equals("true")) {
                        JSONObject data = result.getJSONObject("data");
                        // A message value other than 1 or 2 sends nothing, so the caller gets no
                        // callback in that case.
                        if (data.getString("message").equals("1")) {//不更新
                            message.what = 1003;
                            message.obj = data;
                            handler.sendMessage(message);
                        } else if (data.getString("message").equals("2")) {//更新

                            // 发送下载状态消息
                            DownloadEvent event = new DownloadEvent();
                            // The DownloadEvent with status 0 goes out on the default EventBus
                            // before the 1004 message, so subscribers hear of the pending download
                            // before the handler acts on the md5.
                            event.setDownloadStauts(0);
                            EventBus.getDefault().post(event);

                            message.what = 1004;
                            message.obj = data.getString("md5");
                            handler.sendMessage(message);

                        }
                    } else {
                        JSONArray array = result.getJSONArray("messages");
                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; i < array.length(); i++) {
                            // Each entry is followed by a backslash and the letter n, not a real
                            // newline; entries A and B give A, backslash, n, B, backslash, n.
                            buffer.append(array.get(i) + "\\n");
                        }
                        message.what = 2000;
                        message.obj = buffer.toString();
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    // obtainMessage fills what and obj in one call; a reply that lacks success,
                    // data, message or md5 lands here.
                    handler.sendMessage(handler.obtainMessage(3000, "解析服务器返回值时发生异常"));
                }
            }

            @Override
            public void ErroHandle(String msg) {
                handler.sendMessage(handler.obtainMessage(4000, "请检查当前网络情况并重试"));
            }
        };
        try {
            // The instance gets payload, interface flag and callback before send(), the same order
            // every request in this class uses.
            HttpSendMessage sendMessage = HttpSendMessage.getInstance(context);
            sendMessage.setParam(json);
            sendMessage.setFlagV(HttpEnum.INTF_CHECKVERSION.toString());
            sendMessage.setMsgHandle(msgHandle);
            sendMessage.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads versionPath, md5, versionId and versionInfor; if any of them is missing, the
     * JSONException is swallowed by the empty catch and no dialog appears.
     */
    public void updateOnline(JSONObject object, final Context mContext) {
        try {
            final String urlUpdate = object.getString("versionPath");
            final String md5 = object.getString("md5");
            final String newAppVersion = object.getString("versionId");
            String versionInfor = object.getString("versionInfor");

            // 更新地址保存到preference中
            SharedPreferences preference = PreferenceUtil.getPreference(mContext, "dowloadApk");
            // The download URL is saved under key downloadAdd in the dowloadApk preference before
            // the dialog is shown, so it is stored before the download starts.
            PreferenceUtil.putString(preference, "downloadAdd", urlUpdate);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.dialog_update, null);
            TextView textView = (TextView) view.findViewById(R.id.updateDeception);
            // Server text carries line breaks as backslash-n pairs; replacing them with real
            // newlines shows them as separate lines in the dialog.
            textView.setText(versionInfor.replace("\\n", "\n"));
            // With setCancelable(false) and a single positive button, confirming is the only way
            // out of this dialog.
            new AlertDialog.Builder(mContext).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 启动服务
                    Intent intent = new Intent(mContext, DownLoadService.class);
                    // Only a URL ending in .patch passes the MD5 extra, so the service gets the
                    // digest for those URLs and none for others.
                    if (urlUpdate.endsWith(".patch")) {
                        intent.putExtra("MD5", md5);
                    }
                    intent.putExtra("url", urlUpdate);
                    // appVersion carries the running build's name and version carries the server's
                    // versionId, so the service receives both the current and the target version.
                    intent.putExtra("appVersion", CommonUtil.getVersionName());
                    intent.putExtra("version", newAppVersion);
                    mContext.startService(intent);

                    // 弹出加载进度
                    new ProgressDialog(mContext).setCancellable(false).setLabel("正在下载更新请稍后。。。").show();

                }
            }).setCancelable(false).show();

        } catch (JSONException e) {
        }
    }

    /**
     * Sends the credentials; on success it stores the tokens and chains into getAllInfo, whose
     * handler codes end the flow, while failures come back directly as 2000, 0x1234, 3000 or 4000.
     */
    public void login(String username, final String password, final Handler handler, Activity context, int loginType) throws JSONException {
        HttpMsgHandleIntf intf = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object obj) {
                Message message = new Message();
                try {
                    JSONObject result = new JSONObject(obj.toString());
                    if (result.getString("success").equals("true")) {
                        JSONObject loginData = result.getJSONObject("data");
                        // initTokenConstants runs first, so Constants holds the new token by the
                        // time the profile request is built; the password given to login is passed
                        // on for the user row.
                        initTokenConstants(loginData);
                        getAllInfo(handler, context, password, null);
                    } else {
                        JSONArray array = result.getJSONArray("messages");
                        StringBuffer buffer = new StringBuffer();
                        // A single entry whose text is null, which a JSON null also prints as, is
                        // replaced by a generic message asking the user to contact the
                        // administrator.
                        if (array.length() == 1 && "null".equals(array.get(0).toString())) {
                            buffer.append("服务器返回异常，请联系管理员");
                        } else {
                            for (int i = 0; i < array.length(); i++) {
                                //换行处理
                                buffer.append(array.get(i) + "\n");
                            }
                        }
                        // 2000 is the default failure code; when the failure reply's data carries
                        // phoneNum, the code becomes 0x1234 and the number travels in the
                        // Message's Bundle, while obj still holds the joined messages.
                        message.what = 2000;
                        if (result.has("data")) {
                            JSONObject data = result.getJSONObject("data");
                            if (data.has("phoneNum")) {
                                Bundle phoneData = new Bundle();
                                phoneData.putString("phoneNum", data.getString("phoneNum"));
                                message.setData(phoneData);
                                message.what = 0x1234;
                            }
                        }
                        message.obj = buffer.toString();
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    message.what = 3000;
                    message.obj = "服务器端返回错误。";
                    handler.sendMessage(message);
                }
            }

            @Override
            public void ErroHandle(String msg) {
                Message message = new Message();
                message.what = 4000;
                message.obj = "请检查当前网络情况并重试";
                handler.sendMessage(message);
            }
        };

        //生成六位随机码
        String tattedCode = CommonUtils.getTattedCode(6);
        //获取用户的密码经md5加密加密， 加密之后根据随机校验码再次加密
        String finalMD5 = generateMd5Pwd(password, tattedCode);

        JSONObject object = new JSONObject();
        object.put("randomCode", tattedCode);
        object.put("usercode", username);
        object.put("randomCode", tattedCode);
        object.put("deviceInfor", CommonUtils.getDeviceInfo());
        HttpSendMessage sendMessage = HttpSendMessage.getInstance(context);

        // Phone login sends the two-round salted hash; any other loginType goes to the UAA
        // interface with a single MD5 of the password, not upper-cased, though randomCode is still
        // sent.
        if (loginType == LoginActivity.LOGIN_TYPE_PHONE) {
            sendMessage.setFlagV(HttpEnum.INTF_LOGIN.toString());
            object.put("password", finalMD5);
        } else {
            //使用UAA登录
            sendMessage.setFlagV(HttpEnum.INTF_UAA_LOGIN.toString());
            object.put("password", new MD5(password).compute());
        }
        sendMessage.setMsgHandle(intf);
        sendMessage.setParam(object);
        sendMessage.send();
    }

    /**
     * 生成真正的密码的密钥。存在两次MD5.
     * @param oPwd
     * @param randomCode
     * @return
     */
    public String generateMd5Pwd(String oPwd, String randomCode) {
        StringBuffer buffer = new StringBuffer();
        MD5 mdPassword = new MD5(oPwd);
        //密码先进行md5加密
        String passwordMD5 = mdPassword.compute().toUpperCase();
        // Order matters: digest first, then code; swapping them or dropping the toUpperCase
        // changes the final value.
        buffer.append(passwordMD5 + randomCode);
        MD5 secMDPassword = new MD5(buffer.toString());
        //密码进行第二次加密
        return secMDPassword.compute().toUpperCase();
    }

    /**
     * mock系统中登录
     * @param data
     * @param handler
     * @param context
     * @throws JSONException
     */
    public void mockLogin(String data, final Handler handler, Activity context) throws JSONException {
        HttpMsgHandleIntf intf = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object obj) {
                Message message = new Message();
                try {
                    JSONObject result = new JSONObject(obj.toString());
                    if (result.getString("success").equals("true")) {
                        Log.e("LoginLogic", "登录SuccessHandle: ");
                        JSONObject loginData = (result.getJSONObject("data")).getJSONObject("token");
                        initTokenConstants(loginData);
                        // Passing an empty password and the whole reply makes getAllInfoMock put
                        // this reply's text in its success message obj.
                        getAllInfoMock(handler, context, "", result);
                    } else {
                        JSONArray array = result.getJSONArray("messages");
                        StringBuffer buffer = new StringBuffer();
                        if (array.length() == 1 && "null".equals(array.get(0).toString())) {
                            buffer.append("服务器返回异常，请联系管理员");
                        } else {
                            for (int i = 0; i < array.length(); i++) {
                                //换行处理
                                buffer.append(array.get(i) + "\n");
                            }
                        }
                        message.what = 2000;
                        message.obj = buffer.toString();
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    message.what = 3000;
                    message.obj = "服务器端返回错误。";
                    handler.sendMessage(message);
                }
            }

            @Override
            public void ErroHandle(String msg) {
                Message message = new Message();
                message.what = 4000;
                message.obj = "请检查当前网络情况并重试";
                handler.sendMessage(message);
            }
        };


        JSONObject object = new JSONObject();
        object.put("data", data);
        object.put("OT", "CL");
        //若重新登录
        if (!Constants.token.equals("")) {
            object.put("token", Constants.token);
        }

        HttpSendMessage sendMessage = HttpSendMessage.getInstance(context);
        sendMessage.setFlagV(HttpEnum.INTF_MOCKLOGIN.toString());
        sendMessage.setMsgHandle(intf);
        sendMessage.setParam(object);
        sendMessage.send();
    }


    /**
     * Fetches the profile with an empty payload and writes it to local tables and Constants, then
     * sends 1000 on success.
     */
    public static void getAllInfo(final Handler handler, final Context context, final String password, final JSONObject data) {
        HttpMsgHandleIntf intf = new HttpMsgHandleIntf() {
            // One Message is created with the callback object and reused by SuccessHandle;
            // ErroHandle replaces it with a fresh one before sending.
            Message message = new Message();

            @Override
            public void SuccessHandle(Object obj) {
                try {
                    JSONObject result = new JSONObject(obj.toString());
                    if (result.getString("success").equals("true")) {
                        JSONObject loginData = result.getJSONObject("data");
                        LSUserDB userDB = new LSUserDB();
                        userDB.setUserID(loginData.getString("userId"));
                        boolean isInsert = true;
                        // getInfo looks the row up by the userId just set and reports whether it
                        // exists, which decides between insert and update at the end.
                        if (userDB.getInfo()) {
                            isInsert = false;
                        }

                        // Each getString throws JSONException on a missing key, so a profile
                        // lacking any field skips the rest and reports 3000; rows already written
                        // before that point stay written.
                        userDB.setComCode(loginData.getString("comCode"));
                        userDB.setOrgCode(loginData.getString("orgCode"));
                        userDB.setAgentCode(loginData.getString("agentCode"));
                        userDB.setName(loginData.getString("name"));
                        // Only this method sets Constants.agentName; getAllInfoMock leaves it
                        // unchanged.
                        Constants.agentName = loginData.getString("name");
                        userDB.setPassword(password);
                        userDB.setSex(loginData.getString("sex"));
                        userDB.setIDNo(loginData.getString("idNo"));
                        userDB.setPhoneNo(loginData.getString("phoneNo"));
                        userDB.setCCIANo(loginData.getString("cciaNo"));
                        userDB.setISECDate(loginData.getString("isecDate"));
                        userDB.setISECNo(loginData.getString("isecNo"));
                        userDB.setHeadImg(loginData.getString("headImg"));
                        userDB.setChannel(loginData.getString("channel"));
                        userDB.setBrithday(loginData.getString("brithday"));
                        Constants.branchCode = loginData.getString("distributor");
                        Constants.ROLE = loginData.getString("role");
                        // 登录的agentCode赋值给全局变量
                        Constants.agentCode = loginData.getString("agentCode");
                        Log.e("LoginLogic=agentCode", "SuccessHandle: " + loginData.getString("agentCode"));
                        userDB.setModifyTime(loginData.getString("role"));
                        if (isInsert) {
                            userDB.insert();
                        } else {
                            userDB.update();
                        }
                        // setOperator gets the user's id after the row has been inserted or
                        // updated.
                        Constants.setOperator(userDB.getUserID());

                        //操作用户机构信息保存到本地
                        LSComDB comDB = new LSComDB();
                        comDB.setComCode(loginData.getJSONObject("comInfo").getString("comCode"));
                        // The company row is upserted by comCode from comInfo; both branches set
                        // the same name and type and differ only in update versus insert.
                        if (comDB.getInfo()) {
                            comDB.setComName(loginData.getJSONObject("comInfo").getString("comName"));
                            comDB.setComType(loginData.getJSONObject("comInfo").getString("comType"));
                            comDB.update();
                        } else {
                            comDB.setComName(loginData.getJSONObject("comInfo").getString("comName"));
                            comDB.setComType(loginData.getJSONObject("comInfo").getString("comType"));
                            comDB.insert();
                        }
                        LSOrganizationDB organizationDB = new LSOrganizationDB();
                        // The organization lookup uses both orgCode and comCode from orgInfo
                        // before getInfo decides update or insert.
                        organizationDB.setOrgCode(loginData.getJSONObject("orgInfo").getString("orgCode"));
                        organizationDB.setComCode(loginData.getJSONObject("orgInfo").getString("comCode"));
                        if (organizationDB.getInfo()) {
                            organizationDB.setOrgName(loginData.getJSONObject("orgInfo").getString("orgName"));
                            organizationDB.update();
                        } else {
                            organizationDB.setOrgName(loginData.getJSONObject("orgInfo").getString("orgName"));
                            organizationDB.insert();
                        }
                        // An empty password is the signal to copy data's text into obj, so a
                        // caller that passes an empty password must also pass a non-null data.
                        if (password.equals("")) {
                            message.obj = data.toString();
                        }
                        message.what = 1000;
                        handler.sendMessage(message);
                    } else {
                        JSONArray array = result.getJSONArray("messages");
                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; i < array.length(); i++) {
                            // Messages are joined with backslash-n pairs, as in isJudgeNeedUpdate,
                            // not with the real newlines login uses.
                            buffer.append(array.get(i) + "\\n");
                        }
                        message.what = 2000;
                        message.obj = buffer.toString();
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    message.what = 3000;
                    message.obj = "服务器端返回错误。";
                    handler.sendMessage(message);
                }
            }

            @Override
            public void ErroHandle(String msg) {
                // A network failure here reports 2000, the same code as a server refusal, while
                // login itself uses 4000 for that case.
                message = new Message();
                message.what = 2000;
                message.obj = "请检查当前网络情况并重试";
                handler.sendMessage(message);
            }
        };
        JSONObject object = new JSONObject();
        HttpSendMessage sendMessage = HttpSendMessage.getInstance(context);
        sendMessage.setFlagV(HttpEnum.INTF_GETALLUSERINFO.toString());
        sendMessage.setMsgHandle(intf);
        sendMessage.setParam(object);
        sendMessage.send();
    }

    /**
     * mock系统中获得经纪人个人信息的接口
     * @param handler
     * @param context
     * @param password
     * @param data
     */
    public static void getAllInfoMock(final Handler handler, final Context context, final String password, final JSONObject data) {
        HttpMsgHandleIntf intf = new HttpMsgHandleIntf() {
            Message message = new Message();

            @Override
            public void SuccessHandle(Object obj) {
                try {
                    JSONObject result = new JSONObject(obj.toString());
                    if (result.getString("success").equals("true")) {
                        Log.e("LoginLogic", "获取全部数据SuccessHandle: ");
                        JSONObject loginData = result.getJSONObject("data");
                        LSUserDB userDB = new LSUserDB();
                        userDB.setUserID(loginData.getString("userId"));
                        boolean isInsert = true;
                        if (userDB.getInfo()) {
                            isInsert = false;
                        }
                        userDB.setComCode(loginData.getString("comCode"));
                        userDB.setOrgCode(loginData.getString("orgCode"));
                        userDB.setAgentCode(loginData.getString("agentCode"));
                        userDB.setName(loginData.getString("name"));
                        // The stored password is whatever the caller passed, which is an empty
                        // string when reached from mockLogin.
                        userDB.setPassword(password);
                        userDB.setSex(loginData.getString("sex"));
                        userDB.setIDNo(loginData.getString("idNo"));
                        userDB.setPhoneNo(loginData.getString("phoneNo"));
                        userDB.setCCIANo(loginData.getString("cciaNo"));
                        userDB.setISECDate(loginData.getString("isecDate"));
                        userDB.setISECNo(loginData.getString("isecNo"));
                        userDB.setHeadImg(loginData.getString("headImg"));
                        userDB.setChannel(loginData.getString("channel"));
                        userDB.setBrithday(loginData.getString("brithday"));
                        Constants.branchCode = loginData.getString("distributor");
                        Constants.ROLE = loginData.getString("role");
                        // 登录的agentCode赋值给全局变量
                        Constants.agentCode = loginData.getString("agentCode");
                        Log.e("LoginLogic=agentCode", "SuccessHandle: " + loginData.getString("agentCode"));
                        userDB.setModifyTime(loginData.getString("role"));
                        if (isInsert) {
                            userDB.insert();
                        } else {
                            userDB.update();
                        }
                        Constants.setOperator(userDB.getUserID());

                        //操作用户机构信息保存到本地
                        LSComDB comDB = new LSComDB();
                        comDB.setComCode(loginData.getJSONObject("comInfo").getString("comCode"));
                        if (comDB.getInfo()) {
                            comDB.setComName(loginData.getJSONObject("comInfo").getString("comName"));
                            comDB.setComType(loginData.getJSONObject("comInfo").getString("comType"));
                            comDB.update();
                        } else {
                            comDB.setComName(loginData.getJSONObject("comInfo").getString("comName"));
                            comDB.setComType(loginData.getJSONObject("comInfo").getString("comType"));
                            comDB.insert();
                        }
                        LSOrganizationDB organizationDB = new LSOrganizationDB();
                        organizationDB.setOrgCode(loginData.getJSONObject("orgInfo").getString("orgCode"));
                        organizationDB.setComCode(loginData.getJSONObject("orgInfo").getString("comCode"));
                        if (organizationDB.getInfo()) {
                            organizationDB.setOrgName(loginData.getJSONObject("orgInfo").getString("orgName"));
                            organizationDB.update();
                        } else {
                            organizationDB.setOrgName(loginData.getJSONObject("orgInfo").getString("orgName"));
                            organizationDB.insert();
                        }
                        // mockLogin passes an empty password along with its reply, so on that path
                        // obj holds the mock login reply's text.
                        if (password.equals("")) {
                            message.obj = data.toString();
                        }
                        message.what = 3913;
                        handler.sendMessage(message);
                    } else {
                        JSONArray array = result.getJSONArray("messages");
                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; i < array.length(); i++) {
                            buffer.append(array.get(i) + "\\n");
                        }
                        message.what = 2000;
                        message.obj = buffer.toString();
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    message.what = 3000;
                    message.obj = "服务器端返回错误。";
                    handler.sendMessage(message);
                }
            }

            @Override
            public void ErroHandle(String msg) {
                message = new Message();
                message.what = 2000;
                message.obj = "请检查当前网络情况并重试";
                handler.sendMessage(message);
            }
        };
        JSONObject object = new JSONObject();
        HttpSendMessage sendMessage = HttpSendMessage.getInstance(context);
        sendMessage.setFlagV(HttpEnum.INTF_GETALLUSERINFO.toString());
        sendMessage.setMsgHandle(intf);
        sendMessage.setParam(object);
        sendMessage.send();
    }

    /**
     * 登录成功后，将登录时接收到的token保存到全局常量中
     * @param loginData
     * @throws JSONException
     */
    public static void initTokenConstants(JSONObject loginData) throws JSONException {
        // get() throws JSONException for a missing key; parseInt throws NumberFormatException
        // instead when expires_in is not a whole number such as 3600, and that exception is not
        // caught by the callers' JSONException handlers.
        Constants.token = loginData.get("access_token").toString();
        Constants.expires_in = Integer.parseInt(loginData.get("expires_in").toString());
        Constants.refresh_token = loginData.get("refresh_token").toString();
        // login_time is stored as Date.toString() text, not as a count of milliseconds.
        Constants.login_time = new Date().toString();
    }

    /**
     * 初始化常量
     * @param context
     */
    public void initCommonConstants(Context context) {
        // Opens the head-image disk cache in the bitmap cache folder and stores it in Constants;
        // if opening fails with IOException, the cache stays unset.
        File cacheDir = CommonUtils.getDiskCacheDir(context, "bitmap");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        try {
            // The arguments are directory, app version, one value per entry and a size limit of 50
            // * 1024 * 1024 = 52,428,800 bytes; DiskLruCache discards existing entries when the
            // stored app version differs, so each new version starts with an empty cache.
            DiskLruCache mDiskLruCache = DiskLruCache.open(cacheDir, CommonUtils.getAppVersionFromGradle(context), 1, 50 * 1024 * 1024);
            Constants.setHeadImgDiskLruCache(mDiskLruCache);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 改变密码编辑框状态
     * @param btn_passwordVisibale
     * @param edt_password
     */
    public void changePasswordState(Button btn_passwordVisibale, EditText edt_password) {
        // The tag stored under the button's own id holds the current icon resource and must be set
        // before the first call, because unboxing a missing tag to int fails. A tag of
        // icon_eye_unpress switches to plain text; any other value switches back to masked.
        if ((int) btn_passwordVisibale.getTag(btn_passwordVisibale.getId()) == R.mipmap.icon_eye_unpress) {
            btn_passwordVisibale.setBackgroundResource(R.mipmap.icon_eye_press);
            btn_passwordVisibale.setTag(btn_passwordVisibale.getId(), R.mipmap.icon_eye_press);
            // The plain text class shows the characters; adding the password variation below masks
            // them again.
            edt_password.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            btn_passwordVisibale.setBackgroundResource(R.mipmap.icon_eye_unpress);
            btn_passwordVisibale.setTag(btn_passwordVisibale.getId(), R.mipmap.icon_eye_unpress);
            edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        // Puts the cursor after the last character once the input type has changed, for example at
        // index 8 for an eight-character password.
        edt_password.setSelection(edt_password.getText().toString().length());
    }

    //*******检查是否已经添加配置*******//
    public void checkSP(Context mContext) {
        // Seeds the config preferences with default ocr, face and video entries only when ocr is
        // missing or empty; face and video are not checked on their own, so an existing ocr value
        // leaves them untouched even when they are absent.
        SharedPreferences sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String test = sp.getString("ocr", "");
        if (test == null || test.equals("")) {
            editor.putString("ocr", "wentong");
            editor.putString("face", "shangtang");
            editor.putString("video", "tencent");
            // apply() writes to disk asynchronously, but the in-memory values are updated at once
            // for later reads.
            editor.apply();
        }
    }

    /**
     * UAA平台用户注册
     * @param context
     * @param handler
     * @param agentCode
     * @param channel
     * @param name
     * @param phone
     */
    public void uaaRegist(Context context, final Handler handler, String agentCode, String channel, String name, String phone) {
        HttpMsgHandleIntf intf = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object obj) {
                Message message = new Message();
                try {
                    JSONObject result = new JSONObject(obj.toString());
                    message.what = 2000;
                    message.obj = result.toString();
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    message.what = 3000;
                    message.obj = "服务器端返回错误。";
                    handler.sendMessage(message);
                }
            }

            @Override
            public void ErroHandle(String msg) {
                Message message = new Message();
                message.what = 4000;
                message.obj = "请检查当前网络情况并重试";
                handler.sendMessage(message);
            }
        };
        JSONObject object = new JSONObject();
        try {
            object.put("agentCode", agentCode);
            object.put("phoneNo", phone);
            object.put("name", name);
            object.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpSendMessage sendMessage = HttpSendMessage.getInstance(context);
        sendMessage.setFlagV(HttpEnum.INTF_UAA_REGISTER.toString());
        sendMessage.setMsgHandle(intf);
        sendMessage.setParam(object);
        sendMessage.send();

    }

    /**
     * uaa平台用户登录
     * @param context
     * @param handler
     * @param agentCode
     * @param pwd
     */
    public void uaaLogin(Context context, final Handler handler, String agentCode, String pwd) {
        HttpMsgHandleIntf intf = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object obj) {
                Message message = new Message();
                try {
                    JSONObject result = new JSONObject(obj.toString());
                    message.what = 2000;
                    message.obj = result.toString();
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    message.what = 3000;
                    message.obj = "服务器端返回错误。";
                    handler.sendMessage(message);
                }
            }

            @Override
            public void ErroHandle(String msg) {
                Message message = new Message();
                message.what = 4000;
                message.obj = "请检查当前网络情况并重试";
                handler.sendMessage(message);
            }
        };
        JSONObject object = new JSONObject();
        // A fresh six-character code on each call means two calls with the same password send
        // different hashes.
        String randomCode = CommonUtils.getTattedCode(6);
        String finalPwd = generateMd5Pwd(pwd, randomCode);

        try {
            object.put("usercode", agentCode);
            object.put("password", finalPwd);
            object.put("deviceInfor", CommonUtils.getDeviceInfo());
            object.put("randomCode", randomCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpSendMessage sendMessage = HttpSendMessage.getInstance(context);
        sendMessage.setFlagV(HttpEnum.INTF_UAA_LOGIN.toString());
        sendMessage.setMsgHandle(intf);
        sendMessage.setParam(object);
        sendMessage.send();
    }

}
