/*
 * Starts a recording session from a login reply. onCreate opens the local database, reads the
 * e-home flag and payload from the intent, and hands them to LoginLogic.mockLogin while a progress
 * dialog shows. A 3913 message carries a JSON reply. When its jumpTermn is "kinescope" the reply
 * is saved into the policy, extension, applicant and insured tables, and in every case it becomes
 * a word-list request whose outcome returns to the same MainHandler under another message code.
 * Constants.CONTID is the shared state linking these steps: saveBusiInfo or mockSavePolicy sets
 * it, and commitData sends it. A word list that arrives fills Constants.wordList and leads,
 * through a speed choice and then a camera choice, to either an embedded recording fragment or a
 * separate recording activity.
 */
package com.sylarix.cs.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.common.app.App;
import com.sylarix.cs.common.netIntf.HttpEnum;
import com.sylarix.cs.common.netIntf.HttpMsgHandleIntf;
import com.sylarix.cs.common.netIntf.HttpSendMessage;
import com.sylarix.cs.lis.db.LSAppntDB;
import com.sylarix.cs.lis.db.LSContDB;
import com.sylarix.cs.lis.db.LSContExpDB;
import com.sylarix.cs.lis.db.LSInsuredDB;
import com.sylarix.cs.ui.personinfo.recogniserecorde.WordBean;
import com.sylarix.cs.ui.personinfo.recogniserecorde.tencent.RecordVideoFragment;
import com.sylarix.cs.ui.personinfo.recogniserecorde.tencent.RecordVideoRealActivity;
import com.sylarix.cs.utils.BuildSelector;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.DBConnPool;
import com.sylarix.cs.utils.DbOpenHelper;
import com.sylarix.cs.utils.SinoLog;
import com.sylarix.cs.utils.custom_view.SpeedDialogFragment;
import com.sylarix.cs.utils.progressdialog.ProgressDialog;
import com.sylarix.cs.utils.voice_ai.DialogLintener;
import com.sylarix.cs.utils.voice_ai.DialogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestApiActivity extends AppCompatActivity {

    /**
     * Created during field initialisation, so it binds to the looper of the thread that constructs
     * the activity, which is the main thread; every message below is therefore handled on the UI
     * thread, where dialogs and toasts may be shown.
     */
    MainHandler handler = new MainHandler(this);
    LoginLogic logic;

    /**
     * Created once in mockLogin and then reused; MainHandler dismisses it on every message except
     * 3913, which keeps it up while the word-list request runs.
     */
    private ProgressDialog progressDialog;
    /**
     * Payload from the intent's ehomeinfo or eHomeInfo extra; it stays null when the intent lacks
     * isEHome and is passed to LoginLogic.mockLogin either way.
     */
    private String eData;
    /**
     * Read from the intent as a boolean but forwarded to the recorder as the string "isEHome" or
     * "ordinary".
     */
    private boolean isEHome;
    /**
     * Request code passed when RecordVideoRealActivity is started for the second camera mode.
     */
    private int REQUEST_CODE_RETURN_TO_LIST = 1000;

    private void saveBusiInfo(String obj) {
        // Set before parsing. A reply without data or jumpTermn throws a JSONException that is
        // only printed, and this new id still remains for commitData to send.
        Constants.CONTID = UUID.randomUUID().toString();
        try {
            JSONObject jsonObject = new JSONObject(obj);
            JSONObject data = jsonObject.getJSONObject("data");
            // Exact, case-sensitive match; only this value writes the reply to the local tables,
            // and mockSavePolicy then replaces CONTID with its own id.
            if ("kinescope".equals(data.getString("jumpTermn"))) {
                mockSavePolicy(this, jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a fresh policy row under a new UUID with operator Constants.Operator, state "0" and
     * a make date built from date, a space and time. It then stores the business, applicant and
     * insured data from the reply under the same id through savePrtData.
     */
    public void mockSavePolicy(Context context, JSONObject prtNo) {

        String contid = UUID.randomUUID().toString();// 生成大的投保单号
        // Global hand-off: commitData sends this id as clientContNo. When jumpTermn is not
        // "kinescope", clientContNo is the fresh id that saveBusiInfo set, with no local rows.
        Constants.CONTID = contid;
        // 保存大的表单
        LSContDB cscDB = new LSContDB(context);
        cscDB.setContId(contid);
        cscDB.setOperator(Constants.Operator);
        cscDB.setState("0");
        cscDB.setMakeDate(BuildSelector.getDate() + " " + BuildSelector.getTime());
        // The insert result is only logged, so savePrtData runs even when this insert fails.
        boolean cont = cscDB.insert();
        SinoLog.i("-----cont==" + cont);

        savePrtData(prtNo, contid);
    }
    /**
     * Accepts either the whole reply, whose data object is unwrapped, or the data object itself;
     * either way saveInnerData needs a cont object inside. A JSONException at any step is only
     * printed, and rows written before the failing field stay in the database.
     */
    private void savePrtData(JSONObject rstData, String contid) {
        SinoLog.i("------contid===" + contid);
        try {
            if (rstData.has("data")) {
                JSONObject innerData = rstData.getJSONObject("data");
                saveInnerData(contid, innerData);
            } else {
                saveInnerData(contid, rstData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到数据解析存储
     *
     * @param contid
     * @param rstData
     */
    private void saveInnerData(String contid, JSONObject rstData) throws JSONException {
        SinoLog.i("-------contid" + contid);
        // Every getString and getJSONObject below throws JSONException when its key is missing,
        // which ends the save at that point.
        JSONObject contObject = rstData.getJSONObject("cont");
        //----------------------保存主险的保单信息
        LSContDB contDB = new LSContDB();
        contDB.setContId(contid);
        // getInfo's result picks update or insert. The update path sets only the business fields
        // and riskName, kept in remark9, while the insert path also sets operator, state "0" and
        // make date, as mockSavePolicy does.
        boolean exist = contDB.getInfo();
        if (exist) {
            contDB.setBusiNum(contObject.getString("busiNum"));
            contDB.setComCode(contObject.getString("comCode"));
            contDB.setRiskType(contObject.getString("riskType"));
            contDB.setScanDate(contObject.getString("scanDate"));
            contDB.setScanTime(contObject.getString("scanTime"));
            contDB.setBusiNum(contObject.getString("busiNum"));
            contDB.setremark9(contObject.getString("riskName"));
            boolean update = contDB.update();
            SinoLog.i("----contdb===update==" + update);
        } else {
            contDB.setOperator(Constants.Operator);
            contDB.setState("0");
            contDB.setMakeDate(BuildSelector.getDate() + " " + BuildSelector.getTime());
            contDB.setBusiNum(contObject.getString("busiNum"));
            contDB.setComCode(contObject.getString("comCode"));
            contDB.setRiskType(contObject.getString("riskType"));
            contDB.setScanDate(contObject.getString("scanDate"));
            contDB.setScanTime(contObject.getString("scanTime"));
            contDB.setBusiNum(contObject.getString("busiNum"));
            contDB.setremark9(contObject.getString("riskName"));
            boolean insert = contDB.insert();
            SinoLog.i("----contdb===insert==" + insert);
        }
        //保存保单信息
        LSContExpDB lsContExpDB = new LSContExpDB();
        lsContExpDB.setContId(contid);
        // The extension row is written only when cont carries isSelf; then channel, orgCode,
        // resource and sendScene must be present too. resource goes to the e-home column and
        // sendScene to the offsite column.
        if (contObject.has("isSelf")) {
            if (lsContExpDB.getInfo()) {
                lsContExpDB.setChannel(contObject.getString("channel"));
                lsContExpDB.setSelfInsure(contObject.getString("isSelf"));
                lsContExpDB.setOrganization(contObject.getString("orgCode"));
                lsContExpDB.setIsEhome(contObject.getString("resource"));
                lsContExpDB.setIsOffsite(contObject.getString("sendScene"));
                lsContExpDB.update();
            } else {
                lsContExpDB.setChannel(contObject.getString("channel"));
                lsContExpDB.setSelfInsure(contObject.getString("isSelf"));
                lsContExpDB.setOrganization(contObject.getString("orgCode"));
                lsContExpDB.setIsEhome(contObject.getString("resource"));
                lsContExpDB.setIsOffsite(contObject.getString("sendScene"));
                lsContExpDB.insert();
            }
        }
        //------------------- 保存投保人信息
        JSONObject appntObj = contObject.getJSONObject("appnt");
        LSAppntDB appntDB = new LSAppntDB();
        appntDB.setContNo(contid);
        String appntBir = appntObj.getString("birthday");
        boolean appntDBisExit = appntDB.getInfo();
        if (!appntDBisExit) {
            //数据库没有投保人信息无法确定唯一索引
            appntDB.setAppntNo(UUID.randomUUID().toString());
            appntDB.setAppntName(appntObj.getString("name"));
            // Sex code "0" is stored as 男; any other value, such as "1", becomes 女. The insured
            // uses the same mapping.
            if (appntObj.getString("sex").equals("0"))
                appntDB.setAppntSex("男");
            else
                appntDB.setAppntSex("女");
            appntDB.setAppntBirthday(appntBir);
            // Age is derived from the birthday by CommonUtils.calAgeFromBirthday rather than read
            // from the reply.
            appntDB.setAppntAge(CommonUtils.calAgeFromBirthday(appntBir));
            appntDB.setIDType(appntObj.getString("idType"));
            appntDB.setIDNo(appntObj.getString("idNo"));
            appntDB.setAddressNo(appntObj.getString("address"));
            appntDB.insert();
        } else {
            appntDB.setAppntName(appntObj.getString("name"));
            if (appntObj.getString("sex").equals("0"))
                appntDB.setAppntSex("男");
            else
                appntDB.setAppntSex("女");
            appntDB.setAppntBirthday(appntBir);
            appntDB.setAppntAge(CommonUtils.calAgeFromBirthday(appntBir));
            appntDB.setIDType(appntObj.getString("idType"));
            appntDB.setIDNo(appntObj.getString("idNo"));
            appntDB.setAddressNo(appntObj.getString("address"));
            appntDB.update();
        }
        //------------------- 保存被保人信息
        if (contObject.has("insured")) {
            // JSON null reads as the text "null" through getString, so an insured of null skips
            // the insured save. Returning here skips nothing else because the insured is the last
            // step. A value that is neither null nor an object makes getJSONObject throw.
            if (contObject.getString("insured") == null || contObject.getString("insured").equals("null")) {
                return;
            } else {
                JSONObject insuredObj = contObject.getJSONObject("insured");
                LSInsuredDB insuredDB = new LSInsuredDB();
                insuredDB.setContNo(contid);
                String insureBir = insuredObj.getString("birthday");
                boolean isExict = insuredDB.getInfo();
                if (!isExict) {
                    // Only a new insured row gets a fresh UUID; an existing row keeps its number
                    // through the update branch.
                    insuredDB.setInsuredNo(UUID.randomUUID().toString());
                    insuredDB.setName(insuredObj.getString("name"));
                    if (insuredObj.getString("sex").equals("0"))
                        insuredDB.setSex("男");
                    else
                        insuredDB.setSex("女");
                    insuredDB.setBirthday(insureBir);
                    insuredDB.setAge(CommonUtils.calAgeFromBirthday(insureBir));
                    insuredDB.setIDType(insuredObj.getString("idType"));
                    insuredDB.setIDNo(insuredObj.getString("idNo"));
                    insuredDB.setRelationToAppnt(insuredObj.getString("insuredRelationship"));
                    // The insured address is copied from the applicant's address, not read from
                    // the insured object; the update branch does the same.
                    insuredDB.setAddressNo(appntObj.getString("address"));
                    insuredDB.insert();
                } else {
                    insuredDB.setName(insuredObj.getString("name"));
                    if (insuredObj.getString("sex").equals("0"))
                        insuredDB.setSex("男");
                    else
                        insuredDB.setSex("女");
                    insuredDB.setBirthday(insureBir);
                    insuredDB.setAge(CommonUtils.calAgeFromBirthday(insureBir));
                    insuredDB.setRelationToAppnt(insuredObj.getString("insuredRelationship"));
                    insuredDB.setIDType(insuredObj.getString("idType"));
                    insuredDB.setIDNo(insuredObj.getString("idNo"));
                    insuredDB.setAddressNo(appntObj.getString("address"));
                    insuredDB.update();
                }

            }

        }

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_api);
        // Opens the writable database sss.db under DBConnPool.getDBPath() at schema version 2 and
        // publishes it through App.setDb before LoginLogic and the save methods run.
        App.setDb(new DbOpenHelper(this, DBConnPool.getDBPath() + "sss.db", null, 2).getWritableDatabase());
        logic = new LoginLogic();
        // The intent must be read before mockLogin, which passes eData on; isEHome is used later,
        // when recording starts.
        getIntentData();
        mockLogin();
    }

    /**
     * Nothing is read unless the isEHome extra is present. Both payload spellings are checked in
     * turn, so when both exist the eHomeInfo value wins.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("isEHome")) {
            isEHome = intent.getBooleanExtra("isEHome", false);
            if (intent.hasExtra("ehomeinfo")) {
                eData = intent.getStringExtra("ehomeinfo");
            }
            if (intent.hasExtra("eHomeInfo")) {
                eData = intent.getStringExtra("eHomeInfo");
            }

        }
    }

    /**
     * The dialog is set up with setCancellable(false). It closes when MainHandler receives a
     * message other than 3913, or here when LoginLogic throws a JSONException.
     */
    private void mockLogin(){
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCancellable(false).setLabel("正在初始化").show();
        try {
            logic.mockLogin(eData,handler,this);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * Routes each result to the activity by message code: 1008 means the word list is ready, 1012
     * an unusable flag, 2000 a server message dialog, 3000 and 4000 toasts, and 3913 a reply to
     * save and turn into a word-list request. Messages for an activity that is gone or finishing
     * are dropped before any UI work.
     */
    private class MainHandler extends Handler {
        private final WeakReference<TestApiActivity> mActivity;

        public MainHandler(TestApiActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {


            TestApiActivity activity = mActivity == null ? null : mActivity.get();
            if (activity == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }

            super.handleMessage(msg);
            // Every message except 3913 ends the current wait; 3913 starts a second request, so
            // the dialog stays open until that request's reply arrives.
            if (msg.what != 3913 && activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            // Prepared for every message but shown only for 1012 and 2000.
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
            builder.setTitle(R.string.dialog_title_server_error);
            switch (msg.what) {
                case 1008:
                    // All arrays were filled together from one result array, so they share
                    // wordid's length. For two result items, i runs over 0 and 1 and two WordBeans
                    // are built.
                    HashMap<String, String[]> wordListMap = (HashMap<String, String[]>) msg.obj;
                    List<WordBean> wordBeans = new ArrayList<>();
                    //解析数据
                    String[] wordid = wordListMap.get("wordId");
                    String[] title = wordListMap.get("title");
                    String[] content = wordListMap.get("content");
                    String[] order = wordListMap.get("order");
                    String[] runtime = wordListMap.get("runTime");
                    String[] isRead = wordListMap.get("isRead");
                    for (int i = 0; i < wordid.length; i++) {
                        WordBean wordBean = new WordBean();
                        wordBean.setWordid(wordid[i]);
                        wordBean.setTitle(title[i]);
                        wordBean.setContent(content[i]);
                        wordBean.setOrder(order[i]);
                        wordBean.setIsRead(isRead[i]);
                        wordBeans.add(wordBean);
                    }
                    // Stored globally, replacing any earlier list, before the speed dialog opens.
                    Constants.wordList = wordBeans;
                    jumpToRecord();
                    break;
                case 1012:
                    builder.setMessage(R.string.fail_rerecording).setPositiveButton("确定", null).create();
                    builder.show();
                    break;
                // Both 4000, a transport failure, and 3000, an unparseable reply, carry ready-made
                // text from getWordListData.
                case 4000:
                    String strerro = msg.obj.toString();
                    Toast.makeText(activity, strerro, Toast.LENGTH_LONG).show();
                    break;
                case 3000:
                    String error = msg.obj.toString();
                    Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
                    break;
                case 2000:
                    // Text joined from the server's messages array.
                    builder.setMessage(msg.obj.toString()).setPositiveButton("确定", null).create();
                    builder.show();
                    break;
                case 3913:
                    // msg.obj is expected to be the raw reply as a JSON string.
                    String rst = (String) msg.obj;
                    // Must run before getWordListData, because commitData reads Constants.CONTID,
                    // which saveBusiInfo sets.
                    activity.saveBusiInfo(rst);
                    try {
                        // Passes this handler so the word-list result comes back here as 1008,
                        // 1012, 2000, 3000 or 4000.
                        getWordListData(this, rst, activity);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (activity.progressDialog != null) {
                            activity.progressDialog.dismiss();
                        }
                        Toast.makeText(activity, "服务器端返回错误。", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    /**
     * Builds the request body with commitData before sending, so a malformed reply throws
     * JSONException to the caller and nothing is sent. Otherwise the body goes to the
     * HttpSendMessage instance with a callback that reports back only through handler messages.
     */
    public static void getWordListData(Handler handler, String mContData, Context context) throws JSONException {

        // One map per call, filled by the callback and sent as the 1008 payload.
        HashMap<String, String[]> risktypeDisplayAndValue = new HashMap<>();
        HttpMsgHandleIntf httpMsgHandleIntf = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object obj) {
                // A fresh Message for each reply; each path below ends by sending exactly one.
                Message message = new Message();
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    // The success field must read exactly "true"; a boolean true also reads as
                    // "true" through getString. A missing field throws and ends in 3000.
                    if (jsonObject.getString("success").equals("true")) {
                        String frequency = "";
                        String[] runTime = new String[1];
                        if (jsonObject.has("data")) {
                            JSONObject object = jsonObject.getJSONObject("data");
                            frequency = object.getString("isFlag");
                        }
                        // Only isFlag "L", "R" or empty builds the word list. Empty also covers a
                        // reply with no "data" key, since frequency starts as "". Any other flag
                        // sends what=1012, which MainHandler shows as fail_rerecording.
                        if ((frequency != null && frequency.equals("L")) || (frequency != null && frequency.equals("")) || ("R".equals(frequency) && frequency != null)) {
                            // Each result item must carry id, step, talkContent, ordernum and
                            // isRead; step becomes the title and talkContent the content. A
                            // missing key anywhere sends 3000 instead of a partial list.
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            String[] ids = new String[jsonArray.length()];
                            String[] title = new String[jsonArray.length()];
                            String[] content = new String[jsonArray.length()];
                            String[] order = new String[jsonArray.length()];
                            String[] isRead = new String[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                ids[i] = object.getString("id");
                                title[i] = object.getString("step");
                                content[i] = object.getString("talkContent");
                                order[i] = object.getString("ordernum");
                                isRead[i] = object.getString("isRead");
                            }
                            risktypeDisplayAndValue.put("isRead", isRead);
                            risktypeDisplayAndValue.put("wordId", ids);
                            risktypeDisplayAndValue.put("title", title);
                            risktypeDisplayAndValue.put("content", content);
                            risktypeDisplayAndValue.put("order", order);
                            risktypeDisplayAndValue.put("runTime", runTime);

                            message.what = 1008;
                            message.obj = risktypeDisplayAndValue;
                            handler.sendMessage(message);
                        } else {
                            message.what = 1012;
                            handler.sendMessage(message);
                        }

                    } else {
                        // A failure reply without a messages array throws and ends in 3000 rather
                        // than 2000.
                        JSONArray jsonArray = jsonObject.getJSONArray("messages");
                        StringBuffer sb = new StringBuffer();
                        // A single literal "null" entry is replaced with generic text. Otherwise
                        // each message is followed by a newline. For example, ["a","b"] gives
                        // "a\nb\n".
                        if ((jsonArray.length() == 1) && ("null".equals(jsonArray.get(0).toString()))) {
                            sb.append("服务器返回异常，请联系管理员");
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                sb.append(jsonArray.get(i) + "\n");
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
            public void ErroHandle(String errMessage) {
                Message message = new Message();
                message.what = 4000;
                message.obj = "请检查当前网络情况并重试";
                handler.sendMessage(message);
            }
        };
        JSONObject commitData = commitData(mContData);
        // The handler, interface flag and parameters are all set on the instance before send.
        HttpSendMessage httpSendMessage = HttpSendMessage.getInstance(context);
        httpSendMessage.setMsgHandle(httpMsgHandleIntf);
        httpSendMessage.setFlagV(HttpEnum.INTF_GETWORDLIST_GS.toString());
        httpSendMessage.setParam(commitData);
        httpSendMessage.send();
    }

    /**
     * Json提交数据
     */
    private static JSONObject commitData(String data) throws JSONException {
        // Reads data.cont from the reply, unlike savePrtData, which also accepts an unwrapped
        // object, so a reply without data throws here. Every listed cont, appnt and insured field
        // is required, including those saveInnerData treats as optional.
        JSONObject result = new JSONObject(data);
        JSONObject rstData = result.getJSONObject("data");
        JSONObject contObject = rstData.getJSONObject("cont");
        JSONObject json = new JSONObject();
        JSONObject jsonCont = new JSONObject();

        jsonCont.put("clientContNo", Constants.CONTID);//String 客户端保单合同号
        jsonCont.put("busiNum", contObject.getString("busiNum"));//String 保单业务单号
        jsonCont.put("comCode", contObject.getString("comCode"));// String 拟出单机构编码
        jsonCont.put("riskType", contObject.getString("riskType"));// String 保单险种编码
        jsonCont.put("scanDate", contObject.getString("scanDate"));// String 投保书扫描上传日期
        jsonCont.put("scanTime", contObject.getString("scanTime"));// String 扫描时间
        jsonCont.put("channel", contObject.getString("channel"));// String 渠道
        jsonCont.put("isSelf", contObject.getString("isSelf"));// String 是否为自用
        jsonCont.put("orgCode", contObject.getString("orgCode"));// String 机构编码
        jsonCont.put("resource", contObject.getString("resource"));// String 来源
        jsonCont.put("sendScene", contObject.getString("sendScene"));// String 是否异地

        //投保人信息
        JSONObject appntObj = contObject.getJSONObject("appnt");
        JSONObject objectAppnt = new JSONObject();
        // A new UUID on every request, generated independently of the appntNo stored in LSAppntDB;
        // insuredNo below works the same way.
        objectAppnt.put("appntNo",UUID.randomUUID().toString());
        objectAppnt.put("name", appntObj.getString("name"));//String 投保人姓名
        objectAppnt.put("sex", appntObj.getString("sex"));//String 投保人性别  0：男；1：女
        String appntBir = appntObj.getString("birthday");
        objectAppnt.put("birthday", appntBir);//String 投保人出生日期  1995-10-10
        // Age is computed locally from the birthday, as in saveInnerData.
        objectAppnt.put("age", CommonUtils.calAgeFromBirthday(appntBir));//String 投保人年龄
        objectAppnt.put("address", appntObj.getString("address"));//String 投保人地址
        objectAppnt.put("idType", appntObj.getString("idType"));//String 投保人证件类型
        objectAppnt.put("idNo", appntObj.getString("idNo"));//String 投保人证件号码

        jsonCont.put("appnt", objectAppnt);
        //被保人信息
        JSONObject objectInsured = new JSONObject();
        //--------------无被保人信息时不传被保人信息
        if (contObject.has("insured") && contObject.getString("insured") != null && !contObject.getString("insured").equals("null")) {
            JSONObject insuredObj = contObject.getJSONObject("insured");
            objectInsured.put("insuredNo",UUID.randomUUID().toString());
            objectInsured.put("name", insuredObj.getString("name"));//String 被保人姓名
            objectInsured.put("sex", insuredObj.getString("sex"));//String 被保人性别  0：男；1：女
            String insureBir = insuredObj.getString("birthday");
            objectInsured.put("age", CommonUtils.calAgeFromBirthday(insureBir));//String 被保人年龄
            objectInsured.put("birthday", insureBir);//String 被保人出生日期  1995-10-10
            // The insured address is the applicant's, matching what saveInnerData stores.
            objectInsured.put("address", appntObj.getString("address"));//String 被保人地址
            objectInsured.put("idType", insuredObj.getString("idType"));//String 被保人证件类型
            objectInsured.put("idNo", insuredObj.getString("idNo"));//String 被保人证件号码
            objectInsured.put("insuredRelationship", insuredObj.getString("insuredRelationship"));//String 投被保人关系

            jsonCont.put("insured", objectInsured);
        }
        // Flattens jsonCont into the top-level request: each cont field and the appnt object are
        // copied up, and insured only when it was built.
        json.put("clientContNo", jsonCont.getString("clientContNo"));//String 客户端保单合同号
        json.put("busiNum", jsonCont.getString("busiNum"));//String 保单业务单号
        json.put("comCode", jsonCont.getString("comCode"));// String 拟出单机构编码
        json.put("riskType", jsonCont.getString("riskType"));// String 保单险种编码
        json.put("scanDate", jsonCont.getString("scanDate"));// String 投保书扫描上传日期
        json.put("scanTime", jsonCont.getString("scanTime"));// String 扫描时间
        json.put("channel", jsonCont.getString("channel"));// String 渠道
        json.put("isSelf", jsonCont.getString("isSelf"));// String 是否为自用
        json.put("orgCode", jsonCont.getString("orgCode"));// String 机构编码
        json.put("resource", jsonCont.getString("resource"));// String 来源
        json.put("sendScene", jsonCont.getString("sendScene"));// String 是否异地

        json.put("appnt", jsonCont.getJSONObject("appnt"));//appnt	object 投保人

        if (jsonCont.has("insured")) {
            json.put("insured", jsonCont.getJSONObject("insured"));//insured	object 被保人
        }

        // Fixed version and platform values sent with every word-list request.
        json.put("versionNum", "1.1.0");
        json.put("eqInfor", ("android"));
        return json;
    }

    /**
     * Asks for a recording speed. The two speed options record with audio at "8" (fast) or "6"
     * (medium), and the self option records without audio at speed "0". Any other id only closes
     * the dialog, and the empty dismiss listener leaves the activity on its current screen.
     */
    private void jumpToRecord() {
        // 选择录音语速
        SpeedDialogFragment speedDialog = new SpeedDialogFragment();
        speedDialog.setClickListener(id -> {
            speedDialog.setCheckedItemId(id);
            switch (id) {
                case R.id.tv_speed_high://快速
                    actualJump(true, "8");
                    break;
                case R.id.tv_speed_medium://中速
                    actualJump(true, "6");
                    break;
                case R.id.tv_self_speak://自用
                    actualJump(false, "0");
                    break;
                default:
                    break;
            }
            // Runs for every id, after actualJump has opened its camera dialog.
            speedDialog.dismiss();
        })
                .setOnDissmissListener(hasChoosedItem -> {
                });
        speedDialog.show(getSupportFragmentManager(), "SPEED");
    }

    /**
     * Shows a camera-mode dialog, then starts recording with the chosen audio flag and speed. Mode
     * "0" embeds a recorder fragment in this activity, mode "1" opens RecordVideoRealActivity for
     * a result, and any other mode does nothing. Both paths pass the same keys, with FINISH_OR_NOT
     * false and the e-home flag as a string.
     */
    private void actualJump(boolean isAudio, String speed) {
        DialogUtil.showCentreDialogCamera(this, new DialogLintener() {
            @Override
            public void setLintener(String typeCamera, String type1typeCamera) {
                FragmentTransaction fragmentTransaction;
                if (typeCamera.equals("0")) {
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    SharedPreferences preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
                    String type = preferences.getString("video", "tencent");
                    Fragment fragment2 = null;
                    // An unset setting counts as "tencent", the default LoginLogic.checkSP writes; only
                    // "tencent" creates a fragment.
                    if (type.equals("tencent")) {
                        fragment2 = new RecordVideoFragment();
                    }
                    if (fragment2 == null) {
                        Toast.makeText(TestApiActivity.this, "未配置录像方式", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("FINISH_OR_NOT", false);
                    bundle.putBoolean("AUDIO_OR_NOT", isAudio);
                    bundle.putString("AUDIO_SPEACH_SPEED", speed);
                    if (isEHome) {
                        bundle.putString("isEHome", "isEHome");
                    } else {
                        bundle.putString("isEHome", "ordinary");
                    }
                    fragment2.setArguments(bundle);
                    // Replaces whatever is in fragment_content_q with the recorder, tagged
                    // RecordVideoFragment, using the fade transition set above.
                    fragmentTransaction.replace(R.id.fragment_content_q, fragment2, "RecordVideoFragment");
                    fragmentTransaction.commit();
                } else if (typeCamera.equals("1")) {
                    Intent intent = new Intent(TestApiActivity.this, RecordVideoRealActivity.class);
                    intent.putExtra("FINISH_OR_NOT", false);
                    intent.putExtra("AUDIO_OR_NOT", isAudio);
                    intent.putExtra("AUDIO_SPEACH_SPEED", speed);
                    if (isEHome) {
                        intent.putExtra("isEHome", "isEHome");
                    } else {
                        intent.putExtra("isEHome", "ordinary");
                    }
                    // REQUEST_CODE_RETURN_TO_LIST identifies this launch when its result comes
                    // back to the activity.
                    startActivityForResult(intent, REQUEST_CODE_RETURN_TO_LIST);
                }

            }
        });
    }
}
