/*
 * Drives the server calls behind a registration screen. It loads the company, organisation and
 * channel drop-down lists, requests an SMS verification, validates and submits a registration, and
 * fetches bank and manager lists. The callback-style methods configure the HttpSendMessage
 * instance with a handler, an HttpEnum interface flag and JSON parameters, then call send();
 * replies come back as android.os.Message objects posted to the caller's Handler and are told
 * apart by their what code. The Rx methods instead run NetWorkTask requests on an io scheduler and
 * report on the main thread through IRegistLogic. The matching helpers map a code to an index in a
 * drop-down value array.
 */
package com.sylarix.cs.ui.regist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.sylarix.cs.common.netIntf.HttpEnum;
import com.sylarix.cs.common.netIntf.HttpMsgHandleIntf;
import com.sylarix.cs.common.netIntf.HttpResponseBody;
import com.sylarix.cs.common.netIntf.HttpSendMessage;
import com.sylarix.cs.common.netIntf.NetWorkBean;
import com.sylarix.cs.common.netIntf.NetWorkTask;
import com.sylarix.cs.lis.db.LSUserDB;
import com.sylarix.cs.utils.MD5;
import com.sylarix.cs.utils.SinoLog;
import com.sylarix.cs.utils.progressdialog.ProgressDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistLogic {
    /**
     * Context used to obtain HttpSendMessage and to build NetWorkBean requests.
     */
    private Context mContext;
    /**
     * Receiver for Rx results; only the two-argument constructor sets it, and rxGetBankList and
     * rxGetManagerList dereference it, so those methods need that constructor.
     */
    private IRegistLogic iRegistLogic;
    /**
     * Same object as mContext cast to Activity; dealRegist shows its validation Toasts on it.
     */
    private Activity activity;

    /**
     * The cast means context must be an Activity, otherwise construction throws
     * ClassCastException; iRegistLogic stays null here.
     */
    public RegistLogic(Context context) {
        this.mContext = context;
        this.activity = (Activity) context;
    }


    /**
     * Use this form when the Rx bank or manager requests will be made, since their results go to
     * iRegistLogic.
     */
    public RegistLogic(Context context, IRegistLogic iRegistLogic) {
        this.mContext = context;
        this.activity = (Activity) context;
        this.iRegistLogic = iRegistLogic;
    }

    /**
     * Requests the company list with an empty JSON body. On success it posts what 1000 with a map
     * whose "display" and "value" arrays are index-aligned, so position i in one labels the code
     * at position i in the other. Failures post 2000 (server messages), 3000 (unparseable reply)
     * or 4000 (transport error).
     */
    public void getComDropListData(Handler handler) {
        // Declared final so the anonymous handler can fill it; a new map is made per call, so
        // separate calls never share results.
        final HashMap<String, String[]> comDisplayAndValue = new HashMap<>();
        HttpMsgHandleIntf msgHandle = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object str) {
                Message message = new Message();
                try {
                    JSONObject jsonObject = new JSONObject(str.toString());
                    // getString turns a JSON boolean true into "true", so both boolean and string
                    // forms pass; a missing key throws and lands in the 3000 branch.
                    if (jsonObject.getString("success").equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        String[] display = new String[jsonArray.length()];
                        String[] value = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            display[i] = jsonObject1.getString("display");
                            value[i] = jsonObject1.getString("value");
                        }
                        comDisplayAndValue.put("display", display);
                        comDisplayAndValue.put("value", value);
                        message.what = 1000;
                        message.obj = comDisplayAndValue;
                        handler.sendMessage(message);
                    } else {
                        JSONArray messages = jsonObject.getJSONArray("messages");
                        StringBuffer sb = new StringBuffer();
                        // A single entry that prints as "null" is replaced by a fixed
                        // contact-the-administrator message; otherwise every entry is joined with
                        // a trailing newline, e.g. ["a","b"] becomes "a\nb\n".
                        if (messages.length() == 1 && "null".equals(messages.get(0).toString())) {
                            sb.append("服务器返回异常，请联系管理员");
                        } else {
                            for (int i = 0; i < messages.length(); i++) {
                                sb.append(messages.get(i) + "\n");
                            }
                        }
                        message.what = 2000;
                        message.obj = sb.toString();
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    message.what = 3000;
                    message.obj = "服务器端返回错误。";
                    handler.sendMessage(message);
                }
            }

            @Override
            public void ErroHandle(String str) {
                Message message = new Message();
                message.what = 4000;
                message.obj = "请检查当前网络情况并重试";
                handler.sendMessage(message);
            }
        };
        // The handler, the interface flag and the parameters are all set before send(); msgHandle
        // receives the reply later.
        HttpSendMessage message = HttpSendMessage.getInstance(mContext);
        message.setMsgHandle(msgHandle);
        message.setFlagV(HttpEnum.INTF_GETCOM.toString());
        message.setParam(new JSONObject());
        message.send();
    }

    /**
     * Requests the organisations for comCode. On success it posts what 1001 with a List of
     * JGBMBean.ResultBean in server order; the error codes match getComDropListData. Throws
     * JSONException only if putting comCode into the request fails.
     */
    public void getOrgDropListData(final Handler handler, String comCode) throws JSONException {
        HashMap<String, String[]> orgDisplayAndValue = new HashMap<>();
        HttpMsgHandleIntf msgHandle = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object obj) {
                Message message = new Message();
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    if (jsonObject.getString("success").equals("true")) {
                        JSONArray resultArray = jsonObject.getJSONArray("result");
                        List<JGBMBean.ResultBean> list = new ArrayList<>();
                        for (int i = 0; i < resultArray.length(); i++) {
                            // Re-parses each element from its string form; a non-object element
                            // throws and yields 3000 for the whole list.
                            JSONObject json = new JSONObject(resultArray.get(i).toString());
                            JGBMBean.ResultBean result = new JGBMBean.ResultBean();
                            result.setValue(json.getString("value"));
                            result.setDisplay(json.getString("display"));
                            list.add(result);
                        }
                        message.what = 1001;
                        message.obj = list;
                        handler.sendMessage(message);
                    } else {
                        JSONArray messages = jsonObject.getJSONArray("messages");
                        StringBuffer sb = new StringBuffer();
                        if (messages.length() == 1 && "null".equals(messages.get(0).toString())) {
                            sb.append("服务器返回异常，请联系管理员");
                        } else {
                            for (int i = 0; i < messages.length(); i++) {
                                sb.append(messages.get(i) + "\n");
                            }
                        }
                        message.what = 2000;
                        message.obj = sb.toString();
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    message.what = 3000;
                    message.obj = "服务器端返回错误。";
                    handler.sendMessage(message);
                }
            }

            @Override
            public void ErroHandle(String str) {
                Message message = new Message();
                message.what = 4000;
                message.obj = "请检查当前网络情况并重试";
                handler.sendMessage(message);
            }
        };

        JSONObject json = new JSONObject();
        json.put("comCode", comCode);
        // Same configure-then-send sequence as the company request, with comCode as the only
        // parameter.
        HttpSendMessage message = HttpSendMessage.getInstance(mContext);
        message.setMsgHandle(msgHandle);
        message.setFlagV(HttpEnum.INTF_GETORG.toString());
        message.setParam(json);
        message.send();
    }

    /**
     * Static, so it needs the Context passed in rather than mContext. On success it posts what
     * 1011 with "channel_display" and "channel_value" arrays, aligned by index like the company
     * list.
     */
    public static void getChannelDropListData(final Handler handler, Context mContext) {
        final HashMap<String, String[]> channelDisplayAndValue = new HashMap<>();
        HttpMsgHandleIntf msgHandle = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object str) {
                Message message = new Message();
                try {
                    JSONObject jsonObject = new JSONObject(str.toString());
                    if (jsonObject.getString("success").equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        String[] channelDisplay = new String[jsonArray.length()];
                        String[] channelValue = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            channelDisplay[i] = jsonObject1.getString("display");
                            channelValue[i] = jsonObject1.getString("value");
                        }
                        channelDisplayAndValue.put("channel_display", channelDisplay);
                        channelDisplayAndValue.put("channel_value", channelValue);
                        message.what = 1011;
                        message.obj = channelDisplayAndValue;
                        handler.sendMessage(message);
                    } else {
                        JSONArray messages = jsonObject.getJSONArray("messages");
                        StringBuffer sb = new StringBuffer();
                        if (messages.length() == 1 && "null".equals(messages.get(0).toString())) {
                            sb.append("服务器返回异常，请联系管理员");
                        } else {
                            for (int i = 0; i < messages.length(); i++) {
                                sb.append(messages.get(i) + "\n");
                            }
                        }
                        message.what = 2000;
                        message.obj = sb.toString();
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    message.what = 3000;
                    message.obj = "服务器端返回错误。";
                    handler.sendMessage(message);
                }
            }

            @Override
            public void ErroHandle(String str) {
                Message message = new Message();
                message.what = 4000;
                message.obj = "请检查当前网络情况并重试";
                handler.sendMessage(message);
            }
        };
        HttpSendMessage message = HttpSendMessage.getInstance(mContext);
        message.setMsgHandle(msgHandle);
        message.setFlagV(HttpEnum.INTF_GETCHANNEL.toString());
        message.setParam(new JSONObject());
        message.send();
    }


    /**
     * 注册
     *
     * @param handler
     * @param lsUserDB
     * @param vCode
     * @param bankCode
     * @param siteCode
     * @param distributor
     * @param brithday
     * @param idCard
     * @param ManageCom
     * @param ManageName
     * @throws JSONException
     */
    public void regist(final Handler handler, final LSUserDB lsUserDB, String vCode, String bankCode, String siteCode,
                       String distributor, String brithday, String idCard, String ManageCom, String ManageName) throws JSONException {
        // On a "success" reply, data.userId is copied into lsUserDB and insert() runs before what
        // 1002 is posted, so the local record only appears after the server accepts it. A missing
        // "data" or "userId" key gives 3000 and no insert.
        HttpMsgHandleIntf msgHandle = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object str) {
                Message message = new Message();
                try {
                    JSONObject jsonObject = new JSONObject(str.toString());
                    if (jsonObject.getString("success").equals("true")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        lsUserDB.setUserID(data.getString("userId"));
                        lsUserDB.insert();
                        message.what = 1002;
                        message.obj = "";
                        handler.sendMessage(message);

                    } else {
                        JSONArray messages = jsonObject.getJSONArray("messages");
                        StringBuffer sb = new StringBuffer();
                        if (messages.length() == 1 && "null".equals(messages.get(0).toString())) {
                            sb.append("服务器返回异常，请联系管理员");
                        } else {
                            for (int i = 0; i < messages.length(); i++) {
                                sb.append(messages.get(i) + "\n");
                            }
                        }
                        message.what = 2000;
                        message.obj = sb.toString();
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    message.what = 3000;
                    message.obj = "服务器端返回错误。";
                    handler.sendMessage(message);
                }
            }

            @Override
            public void ErroHandle(String str) {
                Message message = new Message();
                message.what = 4000;
                message.obj = "请检查当前网络情况并重试";
                handler.sendMessage(message);
            }
        };
        String passwordMD5;
        // The plaintext password held in lsUserDB is hashed with MD5 and upper-cased; only this
        // hash goes into the request as "password".
        MD5 md = new MD5(lsUserDB.getPassword());
        passwordMD5 = md.compute().toUpperCase();
        JSONObject param = new JSONObject();
        // Request fields come partly from lsUserDB and partly from the arguments; "role" is read
        // from the field that dealRegist fills with role_code.
        param.put("comCode", lsUserDB.getComCode());
        param.put("orgCode", lsUserDB.getOrgCode());
        param.put("agentCode", lsUserDB.getAgentCode());
        param.put("name", lsUserDB.getName());
        param.put("brithday", brithday);
        param.put("idNo", idCard);
        param.put("sex", lsUserDB.getSex());
        param.put("phoneNo", lsUserDB.getPhoneNo());
        param.put("vcode", vCode);
        param.put("password", passwordMD5);
        param.put("channel", lsUserDB.getChannel());
        param.put("role", lsUserDB.getModifyTime());
        param.put("bankCode", bankCode);
        param.put("dotCode", siteCode);
        param.put("distributor", distributor);
        param.put("manageCode", ManageCom);
        param.put("manageName", ManageName);
        // send() returns before any reply, so the caller learns the outcome only through the
        // Handler codes above.
        HttpSendMessage message = HttpSendMessage.getInstance(mContext);
        message.setMsgHandle(msgHandle);
        message.setFlagV(HttpEnum.INTF_REGIST.toString());
        message.setParam(param);
        message.send();
    }

    /**
     * Validates the registration form and stops at the first failed rule with a Toast, making no
     * request. Channel rules run first, then password length, phone length, password confirmation
     * and the company and organisation placeholders; only when all pass is an LSUserDB built and
     * handed to regist.
     */
    public void dealRegist(String saleCode,
                           String saleName,
                           final String name,
                           String birthday,
                           final String id_number,
                           String tel_number,
                           final String yanzhengma,
                           String password,
                           final String operator,
                           final String confirm_password,
                           final String company_code,
                           final String org_code,
                           String channel_code,
                           final String sex,
                           final String role_code,
                           String bankCode,
                           String siteCode,
                           final Handler handler,
                           final ProgressDialog dialog,
                           String distributor,
                           String brithday,
                           String idCard,
                           String ManageCom,
                           String ManageName) {
        // Channel codes are trimmed before comparing. A10 and A11 require a 14-character operator
        // code, A16 a 15-character one, and other channels skip the length check; e.g. channel "
        // A16 " with a 14-character operator fails with the 15-digit message.
        if (channel_code.trim().equals("A10")) {
            if (operator.length() != 14) {
                Toast.makeText(activity, "代理人工号必须是14位!", Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (channel_code.trim().equals("A11")) {
            // For channel A11 a role_code of exactly "none" stops submission; no other channel
            // checks the role.
            if (role_code.equals("none")) {
                Log.e("wqs", "请把信息填写完整1");
                Toast.makeText(activity, "请把信息填写完整!", Toast.LENGTH_LONG).show();
                return;
            }
            if (operator.length() != 14) {
                Toast.makeText(activity, "代理人工号必须是14位!", Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (channel_code.trim().equals("A16")) {
            // A16 also requires non-empty site and bank codes before the operator length is
            // checked.
            if (siteCode.equals("") || bankCode.equals("")) {
                Log.e("wqs", "请把信息填写完整2");
                Toast.makeText(activity, "请把信息填写完整!", Toast.LENGTH_LONG).show();
                return;
            }
            if (operator.length() != 15) {
                Toast.makeText(activity, "代理人工号必须是15位!", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // These checks use length only: any 6-character password and any 11-character phone number
        // pass, whatever their content.
        if (password.length() < 6) {
            Toast.makeText(activity, "密码不能小于6位!", Toast.LENGTH_LONG).show();
            return;
        }
        if (tel_number.length() < 11) {
            Toast.makeText(activity, "电话号码不能小于11位!", Toast.LENGTH_LONG).show();
            return;
        }
        if (!password.equals(confirm_password)) {
            Toast.makeText(activity, "请确认密码!", Toast.LENGTH_LONG).show();
            return;
        }
        // These compare against the spinners' placeholder labels, so an unselected company or
        // organisation stops submission.
        if (company_code.equals("请选择公司")) {
            Toast.makeText(activity, "请选择公司!", Toast.LENGTH_LONG).show();
            return;
        }
        if (org_code.equals("请选择机构")) {
            Toast.makeText(activity, "请选择机构!", Toast.LENGTH_LONG).show();
            return;
        }


        String id_number_temp = operator;
        String sex_temp;
        // Any value other than "男" maps to "1", including an empty string.
        if (sex.equals("男")) {
            sex_temp = "0";
        } else {
            sex_temp = "1";
        }
        
        // The LSUserDB built here is only written to the local store by regist's success handler.
        LSUserDB lsDB = new LSUserDB();
        lsDB.setComCode(company_code);
        lsDB.setOrgCode(org_code);
        lsDB.setAgentCode(operator);
        lsDB.setName(name);
        lsDB.setIDNo(id_number_temp);
        lsDB.setPhoneNo(tel_number);
        lsDB.setPassword(password);
        lsDB.setSex(sex_temp);
        lsDB.setChannel(channel_code);
        lsDB.setModifyTime(role_code);
        try {
            // siteCode is upper-cased for the request, e.g. "ab12" is sent as "AB12"; bankCode and
            // the other strings pass unchanged.
            regist(handler,
                    lsDB,
                    yanzhengma,
                    bankCode,
                    siteCode.toUpperCase(),
                    distributor,
                    brithday,
                    idCard,
                    ManageCom,
                    ManageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted right after regist returns, before any server reply, as an empty Message with
        // what 0; it is sent even when regist threw.
        Message m = new Message();
        handler.sendMessage(m);
    }

    /**
     * Asks the server to send a verification SMS. This interface reports through "result" and
     * "errorMsg" rather than "success" and "messages". Success posts what 1500 with an empty
     * string; failures reuse codes 2000, 3000 and 4000.
     */
    public void getVerification(final Handler handler, final String numcode, String phoneNum) throws JSONException {
        HttpMsgHandleIntf msgHandle = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object str) {
                Message message = new Message();
                try {
                    JSONObject jsonObject = new JSONObject(str.toString());
                    if (jsonObject.getString("result").equals("true")) {
                        message.what = 1500;
                        message.obj = "";
                        handler.sendMessage(message);
                    } else {
                        JSONArray messages = jsonObject.getJSONArray("errorMsg");
                        StringBuffer sb = new StringBuffer();
                        if (messages.length() == 1 && "null".equals(messages.get(0).toString())) {
                            sb.append("服务器返回异常，请联系管理员");
                        } else {
                            for (int i = 0; i < messages.length(); i++) {
                                sb.append(messages.get(i) + "\n");
                            }
                        }
                        message.what = 2000;
                        message.obj = sb.toString();
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    message.what = 3000;
                    message.obj = "服务器端返回错误。";
                    handler.sendMessage(message);
                }
            }

            @Override
            public void ErroHandle(String str) {
                Message message = new Message();
                message.what = 4000;
                message.obj = "请检查当前网络情况并重试";
                handler.sendMessage(message);
            }
        };
        JSONObject param = new JSONObject();
        param.put("phoneNo", phoneNum);
        param.put("smsContent", numcode);
        HttpSendMessage message = HttpSendMessage.getInstance(mContext);
        message.setMsgHandle(msgHandle);
        message.setFlagV(HttpEnum.INTF_GETRIGISTVERIFICATION.toString());
        message.setParam(param);
        message.send();
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 100, 90, …, 10 until the output is small enough,
     * then returns it Base64-encoded. Example: if quality 100 gives 2100 KB and quality 90 gives
     * 1400 KB, the loop stops at 90.
     */
    public String bitmaptoString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (int i = 10; i > 0; i--) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, i * 10, baos);
            // Integer division means the test passes when the output is under 1500 × 1024 =
            // 1,536,000 bytes.
            if (baos.toByteArray().length / 1024 < 1500) {
                break;
            } else if (i > 1) {
                baos.reset();
            }
        }
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Builds {"dataType": n, "dataValue": s}; a JSONException is only printed, so the returned
     * object may lack keys.
     */
    public JSONObject getParam(int dataType, String dataValue) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dataType", dataType);
            jsonObject.put("dataValue", dataValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns the index in valueOrg for an organisation job number, or -1. "0000" maps to the
     * entry "86". Any other code gets "00" appended, and each entry is tested against that code
     * and then against its first two characters plus "0000". Example: "1101" becomes "110100";
     * with valueOrg {"86","110000","110100"} the result is 1, because "110000" matches the
     * fallback before "110100" is reached.
     */
    public int matchingCode(String jobNum, String[] valueOrg) {
        if (jobNum.equals("0000")) {
            ArrayList<String> strings = new ArrayList<>(Arrays.asList(valueOrg));
            int index86 = strings.indexOf("86");
            return index86;
        } else {
            jobNum += "00";
            for (int i = 0; i < valueOrg.length; i++) {
                if (jobNum.equals(valueOrg[i])) {
                    return i;
                } else {
                    String substring = jobNum.substring(0, 2);
                    substring += "0000";
                    if (substring.equals(valueOrg[i])) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Unlike matchingCode, this first scans the whole array for an exact match, so "110100"
     * against {"86","110000","110100"} returns 2. Only after that does "0000" map to "86". Other
     * codes are cut to four characters plus "00", with the same two-digit fallback tested per
     * entry. jobNum must have at least four characters, or substring throws.
     */
    public int newMatchingCode(String jobNum, String[] valueOrg) {
        for (int i = 0; i < valueOrg.length; i++) {
            if (jobNum.equals(valueOrg[i])) {
                SinoLog.i("--1111----");
                return i;
            }
        }
        SinoLog.i("newMatchingCode: ----");
        if (jobNum.equals("0000")) {
            ArrayList<String> strings = new ArrayList<>(Arrays.asList(valueOrg));
            int index86 = strings.indexOf("86");
            return index86;
        } else {
            // Example: "11010203" becomes "110100", with the fallback "110000".
            String temp = jobNum.substring(0, 4);
            temp += "00";
            for (int i = 0; i < valueOrg.length; i++) {
                if (temp.equals(valueOrg[i])) {
                    return i;
                } else {
                    String substring = temp.substring(0, 2);
                    substring += "0000";
                    if (substring.equals(valueOrg[i])) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 获取银行信息
     */
    public void rxGetBankList() {
        // The request body is empty; the NetWorkBean carries the HttpEnum path, the POST method
        // and the context.
        NetWorkBean netWorkBean = new NetWorkBean();
        JSONObject json = new JSONObject();
        netWorkBean.setJsonObject(json);
        netWorkBean.setPartUrl(HttpEnum.INTF_GETBANKLIST.toString());
        netWorkBean.setFuncName("POST");
        netWorkBean.setContext(mContext);
        NetWorkTask task = new NetWorkTask();
        // The request runs on the RxJava io scheduler and both consumers run on the Android main
        // thread, so IRegistLogic callbacks may update views.
        task.sendRequest(netWorkBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponseBody>() {
                    @Override
                    public void accept(HttpResponseBody httpResponseBody) throws Exception {
                        if (httpResponseBody.isSuccess()) {
                            // The three lists are index-aligned, so entry i of each comes from the
                            // same bank object. An exception thrown here goes through RxJava to
                            // the error consumer and so to showErrorHandle.
                            ArrayList<String> bankNameList = new ArrayList<>();
                            ArrayList<String> bankCodeList = new ArrayList<>();
                            ArrayList<String> bankNameUList = new ArrayList<>();
                            JSONArray jsonArray = httpResponseBody.getJsonArray();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                bankNameList.add(json.getString("bankName"));
                                bankCodeList.add(json.getString("bankCode"));
                                bankNameUList.add(json.getString("bankInitials"));
                            }
                            iRegistLogic.getBankList(bankNameList, bankCodeList, bankNameUList);
                        } else {
                            // A reply the server marks as unsuccessful goes to showResultError;
                            // transport and parsing errors reach showErrorHandle instead.
                            iRegistLogic.showResultError(httpResponseBody.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iRegistLogic.showErrorHandle(throwable);
                    }
                });
    }

    /**
     * 获取管理人信息
     *
     * @param siteName
     */

    public void rxGetManagerList(String siteName) {
        NetWorkBean netWorkBean = new NetWorkBean();
        JSONObject json = new JSONObject();

        try {
            // siteName is sent as "bankNetWorkCode"; if put fails the exception is only printed
            // and the body stays empty.
            json.put("bankNetWorkCode", siteName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        netWorkBean.setJsonObject(json);
        netWorkBean.setPartUrl(HttpEnum.INTF_GETMANAGERLIST.toString());
        netWorkBean.setFuncName("POST");
        netWorkBean.setContext(mContext);
        NetWorkTask task = new NetWorkTask();
        task.sendRequest(netWorkBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponseBody>() {
                    @Override
                    public void accept(HttpResponseBody httpResponseBody) throws Exception {
                        if (httpResponseBody.isSuccess()) {
                            // Names and codes are index-aligned, one pair per manager object.
                            ArrayList<String> managerName = new ArrayList<>();
                            ArrayList<String> managerCode = new ArrayList<>();
                            JSONArray jsonArray = httpResponseBody.getJsonArray();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                managerName.add(json.getString("propersonName"));
                                managerCode.add(json.getString("propersonCode"));
                            }
                            iRegistLogic.getManagerList(managerName, managerCode);
                        } else {
                            iRegistLogic.showResultError(httpResponseBody.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iRegistLogic.showErrorHandle(throwable);
                    }
                });
    }

    /**
     * Sends agentCode, name and branchCode to the UAA register interface, using the passed context
     * rather than mContext. Success posts what 3912 carrying the raw response text when
     * "ReturnMsg" is present.
     */
    public void uaaRegist(Context context, final Handler handler, String agentCode, String branchCode, String name, String phone) {

        HttpMsgHandleIntf msgHandle = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object str) {
                Message message = new Message();
                try {
                    JSONObject jsonObject = new JSONObject(str.toString());
                    // what is set before the key lookup, but a missing "ReturnMsg" throws and the
                    // catch overwrites it with 3000.
                    message.what = 3912;
                    if (jsonObject.getString("ReturnMsg") != null) {
                        message.obj = str.toString();
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    message.what = 3000;
                    message.obj = "服务器端返回错误。";
                    handler.sendMessage(message);
                }
            }

            @Override
            public void ErroHandle(String str) {
                Message message = new Message();
                message.what = 4000;
                message.obj = "请检查当前网络情况并重试";
                handler.sendMessage(message);
            }
        };

        JSONObject json = new JSONObject();
        try {
            json.put("agentCode", agentCode);
            json.put("agentName", name);
            json.put("branchCode", branchCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpSendMessage message = HttpSendMessage.getInstance(context);
        message.setFlagV(HttpEnum.INTF_UAA_REGISTER.toString());
        message.setMsgHandle(msgHandle);
        message.setParam(json);
        message.send();
    }
}
