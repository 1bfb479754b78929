/*
 * Sends HTTP requests on a new background thread for each call and reports every outcome through
 * the HttpMsgHandleIntf set on the instance. A caller takes a fresh instance from getInstance and
 * sets the handler. It then sets one of three targets: a path (flagV, appended to baseUrl) with an
 * optional JSON body, a full GET URL, or a download URL. Last, it calls one send method. Every
 * method except sendByGet first checks whether the login token has expired and, if so, runs
 * reFreshToken, which renews the token or logs in again with stored credentials. Handler callbacks
 * run on the worker thread, not the main thread.
 */
package com.sylarix.cs.common.netIntf;

import android.content.Context;

import com.sylarix.cs.common.Constants;
import com.sylarix.cs.lis.db.LSUserDB;
import com.sylarix.cs.login.LoginLogic;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.OkHttpUtil;
import com.sylarix.cs.utils.SinoLog;
import com.sylarix.cs.utils.event_handle.TokenExpiredEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送网络请求帮助类
 */
public class HttpSendMessage {

    /**
     * Read in the constructor from the cs.api.url system property, with a fixed fallback. POST
     * paths, token calls and relative download paths are appended to it.
     */
    private String baseUrl = "";
    private Context mContext = null;
    private JSONObject param;
    /**
     * Must be set before any send method runs, because every success and failure, token-refresh
     * errors included, goes through it.
     */
    private HttpMsgHandleIntf msgHandle = null;
    /**
     * Endpoint path for send and sendFile, such as an HttpEnum value's string. Null or empty makes
     * them report a system error without contacting the server.
     */
    private String flagV = "";
    private String getURL = "";
    private String downLoadFileUrl = "";

    /**
     * Returns a new object on every call, so each request keeps its own param, flagV and handler.
     */
    public static HttpSendMessage getInstance(Context context) {
        return new HttpSendMessage(context);
    }

    private HttpSendMessage(Context context) {
        this.mContext = context;
        baseUrl = System.getProperty("cs.api.url", "https://api.example/mid");
    }

    public void setGetURL(String getURL) {
        this.getURL = getURL;
    }

    public void send() {
        Runnable mRun = new Runnable() {

            @Override
            public void run() {

                // login_time is read as epoch milliseconds and expires_in as seconds. With
                // expires_in 7200 and a login at 10:00:00, a request at 12:00:01 is after 12:00:00
                // and triggers reFreshToken. An expires_in of 0 skips the check.
                if (Constants.expires_in != 0) {
                    Date date = new Date(Constants.login_time);
                    Date dNow = new Date(); //当前时间
                    GregorianCalendar gc = new GregorianCalendar();
                    gc.setTime(date);
                    gc.add(Calendar.SECOND, Constants.expires_in);
                    if (dNow.after(gc.getTime())) {
                        // If renewal fails the request is dropped, because reFreshToken has
                        // already reported the reason or posted a TokenExpiredEvent.
                        if (!reFreshToken()) {
                            return;
                        }
                    }
                }

                // A missing body becomes an empty JSONObject, so OkHttpUtil.post never gets a null
                // parameter.
                if (param == null || "".equals(param))
                    param = new JSONObject();

                if (flagV == null || flagV.equals("")) {
                    msgHandle.ErroHandle("系统错误，请联系管理员。");
                    return;
                }

                try {
                    SinoLog.i("zzy", "baseurl===" + baseUrl + "\nflagv---" + flagV + "\n调用接口，发送报文是：" + String.valueOf(param));
                    String result = OkHttpUtil.post(baseUrl + flagV, param);
                    SinoLog.i("zzy", "result：" + result);
                    // An empty response body is reported as a server error instead of being passed
                    // to SuccessHandle.
                    if (result.equals("")) {
                        msgHandle.ErroHandle("服务器返回错误。");
                        return;
                    }
                    msgHandle.SuccessHandle(result);
                } catch (IOException e) {
                    msgHandle.ErroHandle(e.getMessage());
                }
            }


        };
        // A new Thread for each call, with no pooling or cancellation; the callbacks fire on this
        // thread, so UI updates must be posted to the main thread.
        Thread t = new Thread(mRun);
        t.start();
    }

    /**
     * get请求
     */
    public void sendByGet() {
        // Unlike the other methods, this one runs no token-expiry check and no URL check, and it
        // passes any body it gets, even an empty one, to SuccessHandle.
        Runnable mRun = new Runnable() {

            @Override
            public void run() {

                try {
                    String result = OkHttpUtil.get(getURL);
                    msgHandle.SuccessHandle(result);
                } catch (IOException e) {
                    msgHandle.ErroHandle(e.getMessage());
                }
            }


        };
        Thread t = new Thread(mRun);
        t.start();
    }


    public void sendFile(File file) {
        Runnable mRun = new Runnable() {

            @Override
            public void run() {
                if (Constants.expires_in != 0) {
                    Date date = new Date(Constants.login_time);
                    Date dNow = new Date(); //当前时间
                    GregorianCalendar gc = new GregorianCalendar();
                    gc.setTime(date);
                    gc.add(Calendar.SECOND, Constants.expires_in);
                    if (dNow.after(gc.getTime())) {
                        if (!reFreshToken()) {
                            return;
                        }
                    }
                }
                if (flagV == null || flagV.equals("")) {
                    msgHandle.ErroHandle("系统错误，请联系管理员。");
                    return;
                }
                try {
                    // Uploads the file to baseUrl plus flagV and passes the response on without
                    // the empty-body check that send makes.
                    String result = OkHttpUtil.postImage(baseUrl + flagV, file);
                    msgHandle.SuccessHandle(result);
                } catch (IOException e) {
                    msgHandle.ErroHandle(e.getMessage());
                }
            }


        };
        Thread t = new Thread(mRun);
        t.start();
    }

    public void downLoadFile() {
        Runnable mRun = new Runnable() {

            @Override
            public void run() {

                if (Constants.expires_in != 0) {
                    Date date = new Date(Constants.login_time);
                    Date dNow = new Date(); //当前时间
                    GregorianCalendar gc = new GregorianCalendar();
                    gc.setTime(date);
                    gc.add(Calendar.SECOND, Constants.expires_in);
                    if (dNow.after(gc.getTime())) {
                        if (!reFreshToken()) {
                            return;
                        }
                    }
                }

                if (downLoadFileUrl == null || downLoadFileUrl.equals("")) {
                    msgHandle.ErroHandle("系统错误，请联系管理员。");
                    return;
                }
                try {
                    InputStream result;
                    // Absolute URLs are used as given; anything else is treated as a server path,
                    // so "/files/a.pdf" becomes baseUrl + "/files/a.pdf".
                    if (downLoadFileUrl.startsWith("http")) {
                        result = OkHttpUtil.downLoadFile(downLoadFileUrl);
                    } else {
                        result = OkHttpUtil.downLoadFile(baseUrl + downLoadFileUrl);
                    }
                    // SuccessHandle receives the InputStream itself, not a String.
                    msgHandle.SuccessHandle(result);
                } catch (IOException e) {
                    msgHandle.ErroHandle(e.getMessage());
                }
            }


        };
        Thread t = new Thread(mRun);
        t.start();
    }

    /**
     * Works like downLoadFile, except that the URL is always used exactly as set, with no base URL
     * prefix.
     */
    public void downLoadImage() {
        Runnable mRun = new Runnable() {

            @Override
            public void run() {

                if (Constants.expires_in != 0) {
                    Date date = new Date(Constants.login_time);
                    Date dNow = new Date(); //当前时间
                    GregorianCalendar gc = new GregorianCalendar();
                    gc.setTime(date);
                    gc.add(Calendar.SECOND, Constants.expires_in);
                    if (dNow.after(gc.getTime())) {
                        if (!reFreshToken()) {
                            return;
                        }
                    }
                }

                if (downLoadFileUrl == null || downLoadFileUrl.equals("")) {
                    msgHandle.ErroHandle("系统错误，请联系管理员。");
                    return;
                }
                try {
                    InputStream result = OkHttpUtil.downLoadFile(downLoadFileUrl);
                    msgHandle.SuccessHandle(result);
                } catch (IOException e) {
                    msgHandle.ErroHandle(e.getMessage());
                }
            }


        };
        Thread t = new Thread(mRun);
        t.start();
    }

    /**
     * 刷新token
     *
     * @return false：失败跳转登录  true:刷新成功
     */
    private boolean reFreshToken() {
        // Tries the refresh endpoint with Constants.refresh_token first. If the reply's success
        // field is not "true", it falls back to a full login with the phone number and password
        // that LSUserDB stores for Constants.Operator.
        try {
            JSONObject data = new JSONObject();
            data.put("refreshToken", Constants.refresh_token);
            String result = OkHttpUtil.post(baseUrl + HttpEnum.INTF_REFRESHTOKEN.toString(), data);
            JSONObject json = new JSONObject(result);
            if (json.getString("success").equals("true")) {
                LoginLogic.initTokenConstants(json.getJSONObject("data"));
            } else {
                LSUserDB db = new LSUserDB();
                db.setUserID(Constants.Operator);
                db.getInfo();
                String user = db.getPhoneNo();
                String pass = db.getPassword();
                JSONObject userparam = new JSONObject();
                userparam.put("usercode", user);
                // If the stored phone number or password is missing or empty, a TokenExpiredEvent
                // is posted, and BaseActivity turns it into a dialog that leads to LoginActivity.
                if (user == null || pass == null || "".equals(user) || "".equals(pass)) {
                    //数据库没查到用户，直接跳登录
                    EventBus.getDefault().post(new TokenExpiredEvent("登录超时，请重新登录"));
                    return false;
                }
                // A new six-character code is made for each attempt; it goes to generateMd5Pwd
                // with the password and is also sent to the server as randomCode.
                String randomCode = CommonUtils.getTattedCode(6);
                userparam.put("password", new LoginLogic().generateMd5Pwd(pass, randomCode));
                userparam.put("randomCode", randomCode);
                userparam.put("deviceInfor", CommonUtils.getDeviceInfo());
                String result_login = OkHttpUtil.post(baseUrl + HttpEnum.INTF_LOGIN.toString(), userparam);
                JSONObject json_login = new JSONObject(result_login);
                if (json_login.getString("success").equals("true")) {
                    LoginLogic.initTokenConstants(json_login.getJSONObject("data"));
                } else {
                    // A rejected login reaches SuccessHandle as the parsed JSONObject, not a
                    // String, so handlers must accept both types.
                    msgHandle.SuccessHandle(json_login);
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            // A network failure reports the exception message. A JSONException, from an unparsable
            // body or a missing success or data key, reports a generic server error.
            msgHandle.ErroHandle(e.getMessage());
            return false;
        } catch (JSONException e) {
            msgHandle.ErroHandle("服务器返回错误。");
            return false;
        }
    }

    public void setMsgHandle(HttpMsgHandleIntf msgHandle) {
        this.msgHandle = msgHandle;
    }

    public JSONObject getParam() {
        return param;
    }

    public void setParam(JSONObject param) {
        this.param = param;
    }

    public String getFlagV() {
        return flagV;
    }

    public void setFlagV(String flagV) {
        this.flagV = flagV;
    }

    public void setDownLoadFileUrl(String url) {
        this.downLoadFileUrl = url;
    }
}
