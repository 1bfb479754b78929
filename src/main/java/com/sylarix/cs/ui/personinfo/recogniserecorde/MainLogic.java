/*
 * Keeps one local policy record (LSCont) per recording session, keyed by the global
 * Constants.CONTID, together with its applicant, insured, extension and LSRecord media rows, and
 * fetches dropdown, script, document and login data from the server. Most methods either create
 * that record when CONTID is empty or need it to be set already, and saveBusinum can move every
 * row, folder and file to a new id. Handler-based requests report back through Message codes: 1xxx
 * or 2600/3914 for success, 2000 for server messages, 3000 for unparsable JSON and 4000 for
 * transport failure. The RxJava requests report to IMainLogic instead. Photos and video live under
 * the media folder in VideoRecorder/<CONTID>.
 */
package com.sylarix.cs.ui.personinfo.recogniserecorde;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.sylarix.cs.common.Constants;
import com.sylarix.cs.common.netIntf.HttpEnum;
import com.sylarix.cs.common.netIntf.HttpMsgHandleIntf;
import com.sylarix.cs.common.netIntf.HttpResponseBody;
import com.sylarix.cs.common.netIntf.HttpSendMessage;
import com.sylarix.cs.common.netIntf.NetWorkBean;
import com.sylarix.cs.common.netIntf.NetWorkTask;
import com.sylarix.cs.lis.db.LSAppntDB;
import com.sylarix.cs.lis.db.LSContDB;
import com.sylarix.cs.lis.db.LSContExpDB;
import com.sylarix.cs.lis.db.LSInsuredDB;
import com.sylarix.cs.lis.db.LSRecordDB;
import com.sylarix.cs.lis.db.LSUserDB;
import com.sylarix.cs.lis.schema.LSAppntSchema;
import com.sylarix.cs.lis.schema.LSInsuredSchema;
import com.sylarix.cs.lis.vschema.LSAppntSet;
import com.sylarix.cs.lis.vschema.LSInsuredSet;
import com.sylarix.cs.lis.vschema.LSRecordSet;
import com.sylarix.cs.login.LoginLogic;
import com.sylarix.cs.ui.main.RecogniseRecordeActivity;
import com.sylarix.cs.utils.BuildSelector;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.ExeSQL;
import com.sylarix.cs.utils.SinoLog;
import com.sylarix.cs.utils.ToastUtils;
import com.sylarix.cs.utils.progressdialog.ProgressDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新回访摄像识别
 *
 */

public class MainLogic {

    /**
     * Used only as the log tag in saveRelation.
     */
    private static final String TAG = MainLogic.class.getSimpleName();
    /**
     * Used for HTTP instances, for the media folder path in the photo methods and for the LSContDB
     * built in getContID.
     */
    private Context mContext;
    /**
     * shootPic starts the camera through this fragment, so the capture result arrives in the
     * fragment's onActivityResult with request code 1400.
     */
    private MainFragment mFragment;
    /**
     * Receives the results of rxGetBankList and rxGetManagerList; the Handler-based methods report
     * to their Handler argument instead.
     */
    private IMainLogic iMainLogic;

    /**
     * The three references are stored without checks. mFragment is needed only by shootPic and
     * iMainLogic only by the two rx methods, so a caller that uses neither could pass null for
     * them.
     */
    public MainLogic(Context context, MainFragment mainFragment, IMainLogic iMainLogic) {
        this.mContext = context;
        this.mFragment = mainFragment;
        this.iMainLogic = iMainLogic;
    }

    /**
     * 重绑保单号
     * <p>
     * if isPractice
     * lsContDB.setIsDone("P");
     * else
     * lsContDB.setIsDone("0");
     *
     * @param mContext
     */
    public static void saveBusinum(Context mContext, String scanResult, Boolean isPractice) {
        // BusiNum is set first, so both branches below write the scanned number, and it stays set
        // even if a later step fails. If a row exists for the current CONTID, its data is moved to
        // a new UUID and every dependent row, folder and file follows it. Otherwise a fresh record
        // is created.
        Constants.BusiNum = scanResult;
        // The two formatters split one Date into a scan date (yyyy-MM-dd) and a 24-hour scan time
        // (HH:mm:ss), so both stored fields describe the same instant.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdft = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        LSContDB cscDB = new LSContDB();
        cscDB.setContId(Constants.CONTID);
        SinoLog.i("重绑保单号，当前contid=== " + Constants.CONTID);
        // getInfo loads the row whose ContId equals the current CONTID. True means an existing
        // record must be re-keyed rather than inserted.
        if (cscDB.getInfo()) {
            //插入一条新的
            String newContId = UUID.randomUUID().toString();
            // The new row copies operator, com code, risk type, the product list in t1Location,
            // state and remark1 to remark9 from the old row. Only ContId, IsDone, BusiNum, the
            // scan date and time, and MakeDate are new values.
            LSContDB newCscDB = new LSContDB();
            newCscDB.setContId(newContId);
            newCscDB.setOperator(cscDB.getOperator());

            if (isPractice)
                newCscDB.setIsDone("P");
            else
                newCscDB.setIsDone("0");

            newCscDB.setBusiNum(Constants.BusiNum);
            newCscDB.setScanDate(sdf.format(date));
            newCscDB.setScanTime(sdft.format(date));
            newCscDB.setMakeDate(BuildSelector.getDate() + " " + BuildSelector.getTime());
            newCscDB.setComCode(cscDB.getComCode());
            newCscDB.setRiskType(cscDB.getRiskType());
            newCscDB.sett1Location(cscDB.gett1Location());
            newCscDB.setState(cscDB.getState());
            newCscDB.setremark1(cscDB.getremark1());
            newCscDB.setremark2(cscDB.getremark2());
            newCscDB.setremark3(cscDB.getremark3());
            newCscDB.setremark4(cscDB.getremark4());
            newCscDB.setremark5(cscDB.getremark5());
            newCscDB.setremark6(cscDB.getremark6());
            newCscDB.setremark7(cscDB.getremark7());
            newCscDB.setremark8(cscDB.getremark8());
            newCscDB.setremark9(cscDB.getremark9());
            // The new row is inserted before the old one is deleted, so the record's data is held
            // by at least one LSCont row at each step.
            newCscDB.insert();
            //删除旧记录
            cscDB.delete();
            //文件夹重命名为新业务号
            String newFileString = CommonUtils.getMediaFolderPath(mContext) + File.separator + "VideoRecorder" + File.separator + newContId;

            // Constants.CONTID still holds the old id here. It is reassigned only at the end of
            // this branch, and every old path and WHERE clause below depends on that order.
            String oldFileString = CommonUtils.getMediaFolderPath(mContext) + File.separator + "VideoRecorder" + File.separator + Constants.CONTID;

            File oldFile = new File(oldFileString);

            File newFile = new File(newFileString);

            // The target folder is created if it is absent, then the old folder is renamed onto
            // it. The result b is only logged, and the method carries on whether or not the move
            // succeeded.
            if (!newFile.exists()) {
                newFile.mkdir();
            }
            boolean b = oldFile.renameTo(newFile);
            SinoLog.i("文件夹更名结果：" + b + "----原文件夹路径：" + oldFileString);
            SinoLog.i("新文件夹路径：" + newFileString);
            // fileFloder is the new folder with a trailing separator. The files inside it still
            // carry the old id in their names, so they are renamed in place.
            String fileFloder = CommonUtils.getMediaFolderPath(mContext) + File.separator + "VideoRecorder" + File.separator + newContId + File.separator;
            //视频重命名
            String video = fileFloder + Constants.CONTID + ".mp4.d";
            // The video may be stored as <id>.mp4.d or as plain <id>.mp4. The .d name is tried
            // first; if no such file exists, both the old and the new name switch to plain .mp4.
            // Example: old X, new Y gives X.mp4.d to Y.mp4.d, or X.mp4 to Y.mp4.
            String newVideo = fileFloder + newContId + ".mp4.d";
            String newVideo_string = fileFloder + newContId + ".mp4";
            File oldVideoFile = new File(video);
            File newVideoFile = new File(newVideo);
            if (!oldVideoFile.exists()) {
                String nonEncryptVideo = fileFloder + Constants.CONTID + ".mp4";
                oldVideoFile = new File(nonEncryptVideo);
                newVideoFile = new File(newVideo_string);
            }
            boolean b1 = oldVideoFile.renameTo(newVideoFile);
            SinoLog.i("视频更名结果：" + b1 + "----原视频路径：" + oldVideoFile);
            SinoLog.i("新视频路径：" + newVideoFile);
            //c文件重命名
            String videoc = fileFloder + Constants.CONTID + ".mp4.c";
            String newVideoc = fileFloder + newContId + ".mp4.c";
            String s = fileFloder + newContId + ".mp4";
            File oldVideoFilec = new File(videoc);

            File newVideoFilec = new File(newVideoc);
            // The .mp4.c companion is renamed on its own. Its result is ignored, so a missing .c
            // file does not stop the method.
            oldVideoFilec.renameTo(newVideoFilec);


            //根据旧的contid更新照片的id和filepath再更新contid
            ExeSQL exesql = new ExeSQL();
            // The photo file names are read while the rows still carry the old ContId, so these
            // queries must run before the updates below. The paths are rebuilt in the new folder
            // as name plus ".jpg"; for example, name P gives <folder>/Y/P.jpg.
            String oldCameraA = exesql.getOneValue("select filename from LSRecord  where ContId=" + sqlValue(Constants.CONTID) + " and OperationType = 'AIDPic'");
            String oldCameraI = exesql.getOneValue("select filename from LSRecord  where ContId=" + sqlValue(Constants.CONTID) + " and OperationType = 'IIDPic'");
            String cametaImgFileA = fileFloder + oldCameraA + ".jpg";
            String cametaImgFileI = fileFloder + oldCameraI + ".jpg";
            // For each photo row, fileid is set to the file name, ContId to the new id, and
            // filepath to the rebuilt path in the new folder.
            exesql.execUpdateSQL("update LSRecord set fileid=" + sqlValue(oldCameraA) + ", ContId=" + sqlValue(newContId) + ",filepath = " + sqlValue(cametaImgFileA) + " where ContId=" + sqlValue(Constants.CONTID) + " and OperationType = 'AIDPic'");
            exesql.execUpdateSQL("update LSRecord set fileid=" + sqlValue(oldCameraI) + ",ContId=" + sqlValue(newContId) + ",filepath = " + sqlValue(cametaImgFileI) + " where ContId=" + sqlValue(Constants.CONTID) + " and OperationType = 'IIDPic'");
            //根据旧的contid更新视频的filename和filepath再更新contid
            exesql.execUpdateSQL("update LSRecord set ContId=" + sqlValue(newContId) + ",filename=" + sqlValue(newContId) + ",filepath = " + sqlValue(newVideo_string) + " where ContId=" + sqlValue(Constants.CONTID) + " and OperationType = 'video'");
            // Only ContId changes for ScreenShoot rows.
            exesql.execUpdateSQL("update LSRecord set ContId=" + sqlValue(newContId) + " where ContId=" + sqlValue(Constants.CONTID) + " and OperationType = 'ScreenShoot'");
            //更新被保人和投保人表中的contid
            exesql.execUpdateSQL("update LSAppnt set ContNo=" + sqlValue(newContId) + " where ContNo=" + sqlValue(Constants.CONTID));
            exesql.execUpdateSQL("update LSInsured set ContNo=" + sqlValue(newContId) + " where ContNo=" + sqlValue(Constants.CONTID));
            exesql.execUpdateSQL("update LSContExp set ContId=" + sqlValue(newContId) + " where ContId=" + sqlValue(Constants.CONTID));

            // From here on, every later call (shootPic paths, saveInfo, saveContData) uses the new
            // id.
            Constants.CONTID = newContId;
        } else {
            // No row exists for the current CONTID, so a fresh record is created under a new UUID,
            // and the global id is assigned at once.
            UUID uuid = UUID.randomUUID();
            cscDB.setContId(uuid.toString());
            //给全局的contId赋值
            Constants.CONTID = uuid.toString();
            cscDB.setOperator(Constants.Operator);
            if (isPractice)
                cscDB.setIsDone("P");
            else
                cscDB.setIsDone("0");
            SinoLog.i("saveBusinum:" + isPractice + "  " + cscDB.getIsDone());
            cscDB.setBusiNum(Constants.BusiNum);
            cscDB.setScanDate(sdf.format(date));
            cscDB.setScanTime(sdft.format(date));
            cscDB.setMakeDate(BuildSelector.getDate() + " " + BuildSelector.getTime());
            cscDB.setState("0"); //初始数据　0
            // In this branch com code, risk type and the remarks stay unset. saveContData can fill
            // them later because it updates the row for the current CONTID.
            cscDB.insert();
        }

    }

    /**
     * String.valueOf turns null into "null", then sqlEscapeString wraps the value in single quotes
     * and doubles any embedded quote. For example, O'Neil becomes 'O''Neil' and null becomes
     * 'null'. Every value spliced into SQL text in this class passes through here.
     */
    private static String sqlValue(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * 加载管理机构的下拉数据
     *
     * @param handler
     */
    public void getComDropListData(final Handler handler) {
        //返回的结果集

        final HashMap<String, String[]> comDisplayAndValue = new HashMap<>();
        // SuccessHandle receives the raw response text and parses it as JSON. It replies 1006 with
        // the map, 2000 with server messages, or 3000 when parsing fails. ErroHandle replies 4000.
        // The map is created once per call and captured by this handler.
        HttpMsgHandleIntf httpMsgHandleIntf = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object msg) {
                Message msgStatus = new Message();
                try {
                    JSONObject msgJson = new JSONObject(msg.toString());
                    // getString converts a boolean into its text, so both "success":true and
                    // "success":"true" pass. A missing "success" key throws and ends in the 3000
                    // branch.
                    if (msgJson.getString("success").equals("true")) {
                        //数据解析

                        JSONArray jsonArray = msgJson.getJSONArray("result");
                        // The two arrays are parallel, so entry i's label and code share index i.
                        // For example, [{"display":"A","value":"1"},{"display":"B","value":"2"}]
                        // gives display [A,B] and value [1,2]. An entry missing either key throws,
                        // and the result is 3000.
                        String[] display = new String[jsonArray.length()];
                        String[] values = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            display[i] = obj.getString("display");
                            values[i] = obj.getString("value");
                        }
                        comDisplayAndValue.put("display", display);
                        comDisplayAndValue.put("value", values);
                        msgStatus.what = 1006;
                        msgStatus.obj = comDisplayAndValue;
                        handler.sendMessage(msgStatus);
                    } else {

                        //失败的话提示用户
                        JSONArray jsonArray = msgJson.getJSONArray("messages");

                        // Each server message is followed by a newline. For example, ["a","b"]
                        // becomes "a\nb\n". A single "null" entry is replaced by a generic notice.
                        StringBuffer stringBuffer = new StringBuffer();
                        if (jsonArray.length() == 1 && ("null").equals(jsonArray.get(0).toString())) {
                            stringBuffer.append("服务器返回异常，请联系管理员");
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                stringBuffer.append(jsonArray.get(i) + "\n");
                            }
                        }
                        msgStatus.what = 2000;
                        msgStatus.obj = stringBuffer.toString();
                        handler.sendMessage(msgStatus);
                    }
                } catch (JSONException e) {
                    // Any JSONException ends here with the same generic text, including one from a
                    // missing "result" or "messages" array.
                    msgStatus.what = 3000;
                    msgStatus.obj = "服务器端返回错误。";
                    handler.sendMessage(msgStatus);
                }
            }

            @Override
            public void ErroHandle(String msg) {
                Message msgStatus = new Message();
                //失败即返回4000
                msgStatus.what = 4000;
                // The msg argument from the transport layer is discarded; the user sees a fixed
                // network hint.
                msgStatus.obj = "请检查当前网络情况并重试";
                handler.sendMessage(msgStatus);
            }
        };

        // The shared instance is given the handler, the interface flag and the parameters before
        // send(). The body for this interface is an empty JSON object.
        HttpSendMessage httpSendMessage = HttpSendMessage.getInstance(mContext);
        httpSendMessage.setMsgHandle(httpMsgHandleIntf);
        httpSendMessage.setFlagV(HttpEnum.INTF_GETUSERCOM.toString());
        JSONObject object = new JSONObject();
        httpSendMessage.setParam(object);
        httpSendMessage.send();
    }

    /**
     * 获取险种类别下拉框数据
     */
    public void getRiskTypeDropListData(final Handler handler, String comcode, String findMsg) throws JSONException {
        final HashMap<String, String[]> risktypeDisplayAndValue = new HashMap<>();
        // Unlike the com list, success hands the whole response string to the Handler with code
        // 1007 for the caller to parse. The failure codes match getComDropListData.
        HttpMsgHandleIntf httpMsgHandleIntf = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object msg) {
                Message msgStatus = new Message();
                try {
                    JSONObject msgJson = new JSONObject(msg.toString());
                    if (msgJson.getString("success").equals("true")) {
                        msgStatus.what = 1007;
                        msgStatus.obj = msg.toString();
                        handler.sendMessage(msgStatus);
                    } else {

                        //失败的话提示用户
                        JSONArray jsonArray = msgJson.getJSONArray("messages");

                        StringBuffer stringBuffer = new StringBuffer();
                        if (jsonArray.length() == 1 && ("null").equals(jsonArray.get(0).toString())) {
                            stringBuffer.append("服务器返回异常，请联系管理员");
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                stringBuffer.append(jsonArray.get(i) + "\n");
                            }
                        }
                        msgStatus.what = 2000;
                        msgStatus.obj = stringBuffer.toString();
                        handler.sendMessage(msgStatus);
                    }
                } catch (JSONException e) {
                    msgStatus.what = 3000;
                    msgStatus.obj = "服务器端返回错误。";
                    handler.sendMessage(msgStatus);
                }


            }

            @Override
            public void ErroHandle(String msg) {
                Message msgStatus = new Message();
                //失败即返回4000
                msgStatus.what = 4000;
                msgStatus.obj = "请检查当前网络情况并重试";
                handler.sendMessage(msgStatus);
            }
        };
        JSONObject object = new JSONObject();
        // orgCode and channel come from the operator's LSUser row when there is no CONTID. With a
        // CONTID, they come from its LSContExp row, falling back to the operator's row. If neither
        // row is found, both keys are left out of the request.
        if (Constants.CONTID == null || Constants.CONTID.equals("")) {//如果无保单号，获取当前操作人的信息
            LSUserDB lsUserDB = new LSUserDB();
            lsUserDB.setUserID(Constants.Operator);
            if (lsUserDB.getInfo()) {
                object.put("orgCode", lsUserDB.getOrgCode());
                object.put("channel", lsUserDB.getChannel());
            }
        } else { //如果contId != null,则获取contId的channel和省区代码
            LSContExpDB lsContExpDB = new LSContExpDB();
            lsContExpDB.setContId(Constants.CONTID);
            if (lsContExpDB.getInfo()) {
                object.put("orgCode", lsContExpDB.getOrganization());// 省区(通过保单id获取)
                object.put("channel", lsContExpDB.getChannel());// 渠道(通过保单id获取)
            } else {//通过操作人工号获取
                LSUserDB lsUserDB = new LSUserDB();
                lsUserDB.setUserID(Constants.Operator);
                if (lsUserDB.getInfo()) {
                    object.put("orgCode", lsUserDB.getOrgCode());
                    object.put("channel", lsUserDB.getChannel());
                }
            }
        }
        // The same dropdown code is sent both as comCode and as insurComCode. findMsg is the
        // search keyword.
        object.put("comCode", comcode);// 申请机构号(下拉框值)
        object.put("insurComCode", comcode);// 管理机构号
        object.put("findMessage", findMsg);// 关键字

        HttpSendMessage httpSendMessage = HttpSendMessage.getInstance(mContext);
        httpSendMessage.setMsgHandle(httpMsgHandleIntf);
        httpSendMessage.setFlagV(HttpEnum.INTF_GETRISKTYPE.toString());
        httpSendMessage.setParam(object);
        httpSendMessage.send();
    }


    /**
     * 获取话术列表
     */

    public static void getWordListData(final Handler handler, String contId, Context context) throws JSONException {
        //返回的结果集
        final HashMap<String, String[]> risktypeDisplayAndValue = new HashMap<>();
        // Replies 1008 with the parsed script map or 1012 when the flag excludes a list. It
        // replies 2000, 3000 or 4000 on the failure paths used by the other requests.
        HttpMsgHandleIntf httpMsgHandleIntf = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object msg) {
                Message msgStatus = new Message();
                try {
                    JSONObject msgJson = new JSONObject(msg.toString());
                    if (msgJson.getString("success").equals("true")) {
                        //数据解析
                        String isFlag = "";
                        String[] runTime = new String[1];
                        if (msgJson.has("data")) {
                            JSONObject jsondata = msgJson.getJSONObject("data");
                            isFlag = jsondata.getString("isFlag");
                            runTime[0] = jsondata.getString("updateTime");
                            // The update time is stored in remark1 of the record for
                            // Constants.CONTID.
                            keepRunTime(runTime[0]);
                        } else {
                            keepRunTime("");
                        }
                        // isFlag cannot be null here, because it starts as "" and getString never
                        // returns null. The test therefore passes for "L", "" or "R", and any
                        // other value, for example "U", sends 1012 with no payload.
                        if ((isFlag != null && isFlag.equals("L")) || ((isFlag != null && isFlag.equals("")) || "R".equals(isFlag) && isFlag != null)) {
                            JSONArray jsonArray = msgJson.getJSONArray("result");

                            // Ten parallel arrays, one slot per script item in "result". title and
                            // step are both filled from the "step" field.
                            String[] wordId = new String[jsonArray.length()];
                            String[] title = new String[jsonArray.length()];
                            String[] content = new String[jsonArray.length()];
                            String[] order = new String[jsonArray.length()];
                            String[] read = new String[jsonArray.length()];
                            String[] question = new String[jsonArray.length()];
                            String[] keys = new String[jsonArray.length()];
                            String[] step = new String[jsonArray.length()];
                            String[] isUseBasicOCR = new String[jsonArray.length()];
                            String[] isUseIDCardOCR = new String[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                wordId[i] = obj.getString("id");

                                title[i] = obj.getString("step");
                                content[i] = obj.getString("talkContent");
                                order[i] = obj.getString("ordernum");
                                read[i] = obj.getString("isRead");
                                step[i] = obj.getString("step");
                                // The optional OCR flags are normalised: a missing key, the text
                                // "null" or an empty value all become "". org.json's getString
                                // renders a JSON null as the text "null", hence that check.
                                if (obj.has("isUseBasicOCR") && obj.getString("isUseBasicOCR") != null && !obj.getString("isUseBasicOCR").equals("null") && !obj.getString("isUseBasicOCR").equals("")) {
                                    isUseBasicOCR[i] = obj.getString("isUseBasicOCR");
                                } else {
                                    isUseBasicOCR[i] = "";
                                }
                                if (obj.has("isUseIDCardOCR") && obj.getString("isUseIDCardOCR") != null && !obj.getString("isUseIDCardOCR").equals("null") && !obj.getString("isUseIDCardOCR").equals("")) {
                                    isUseIDCardOCR[i] = obj.getString(
                                            "isUseIDCardOCR");
                                } else {
                                    isUseIDCardOCR[i] = "";
                                }
                                // A missing "keys" field or a JSON null becomes "", so the caller
                                // can split or compare the value without a null check.
                                if (obj.has("keys") && !"null".equals(obj.getString("keys"))) {
                                    keys[i] = obj.getString("keys");
                                } else {
                                    keys[i] = "";
                                }

                                // "question" is required: a missing key throws, and the result is
                                // 3000. A JSON null arrives here as the text "null", not as null.
                                if (obj.getString("question") != null) {
                                    question[i] = obj.getString("question");
                                } else {
                                    question[i] = "";
                                }

                            }
                            // These are the map keys the Handler reads. runTime holds one element:
                            // the server's updateTime, or null when the response had no "data".
                            risktypeDisplayAndValue.put("isRead", read);
                            risktypeDisplayAndValue.put("wordId", wordId);
                            risktypeDisplayAndValue.put("title", title);
                            risktypeDisplayAndValue.put("content", content);
                            risktypeDisplayAndValue.put("order", order);
                            risktypeDisplayAndValue.put("runTime", runTime);
                            risktypeDisplayAndValue.put("question", question);
                            risktypeDisplayAndValue.put("keys", keys);
                            risktypeDisplayAndValue.put("step", step);
                            risktypeDisplayAndValue.put("isUseBasicOCR", isUseBasicOCR);
                            risktypeDisplayAndValue.put("isUseIDCardOCR", isUseIDCardOCR);
                            msgStatus.what = 1008;
                            msgStatus.obj = risktypeDisplayAndValue;
                            handler.sendMessage(msgStatus);
                        } else {
                            // 1012 carries no obj, so the receiver must not read msg.obj for this
                            // code.
                            msgStatus.what = 1012;

                            handler.sendMessage(msgStatus);
                        }

                    } else {

                        //失败的话提示用户
                        JSONArray jsonArray = msgJson.getJSONArray("messages");

                        StringBuffer stringBuffer = new StringBuffer();
                        if (jsonArray.length() == 1 && ("null").equals(jsonArray.get(0).toString())) {
                            stringBuffer.append("服务器返回异常，请联系管理员");
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                stringBuffer.append(jsonArray.get(i) + "\n");
                            }
                        }
                        msgStatus.what = 2000;
                        msgStatus.obj = stringBuffer.toString();
                        handler.sendMessage(msgStatus);
                    }
                } catch (JSONException e) {
                    msgStatus.what = 3000;
                    msgStatus.obj = "服务器端返回错误。";
                    handler.sendMessage(msgStatus);
                }


            }

            @Override
            public void ErroHandle(String msg) {
                Message msgStatus = new Message();
                //失败即返回4000
                msgStatus.what = 4000;
                msgStatus.obj = "请检查当前网络情况并重试";
                handler.sendMessage(msgStatus);
            }
        };
        JSONObject object = new JSONObject();
        LSContDB lsContDB = new LSContDB();
        lsContDB.setContId(contId);
        // Policy fields are added only when a local row exists for contId.
        if (lsContDB.getInfo()) {
            object.put("clientContNo", lsContDB.getContId());
            object.put("busiNum", lsContDB.getBusiNum());
            object.put("comCode", lsContDB.getComCode());//管理机构
            // t1Location holds comma-joined JSON objects without brackets, so wrapping it in []
            // makes a JSON array. For example, {"riskCode":"A"},{"riskCode":"B"} becomes two
            // entries, which checkProduct then filters against riskType. Any exception during
            // parsing or filtering sends an empty array instead.
            if (lsContDB.gett1Location() != null && !lsContDB.gett1Location().equals("")) {
                String mConst = "[" + lsContDB.gett1Location() + "]";
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(mConst);
                    if (jsonArray.length() > 0) {
                        jsonArray = checkProduct(lsContDB.getRiskType(), jsonArray);
                    }
                } catch (Exception e) {
                    jsonArray = new JSONArray();
                }
                object.put("newTalkRiskForm", jsonArray);
            } else {
                // With no stored product list, an empty array is sent, so newTalkRiskForm is
                // present whenever the policy row exists.
                String mConst = "[]";
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(mConst);
                } catch (Exception e) {
                    jsonArray = new JSONArray();

                }
                Log.e("trace", "gett1Location: " + lsContDB.gett1Location() + ";jsonArray" + jsonArray);
                object.put("newTalkRiskForm", jsonArray);
            }
            object.put("riskType", lsContDB.getRiskType());
            object.put("scanDate", lsContDB.getScanDate());
            object.put("scanTime", lsContDB.getScanTime());
        }
        LSContExpDB lsContExpDB = new LSContExpDB();
        lsContExpDB.setContId(contId);
        // LSContExp supplies channel, the self-insure flag, province, online flag and offsite
        // flag. Without a row, the defaults are "", "", the operator's org code (only if the user
        // row exists), "0" and "0".
        boolean bool = lsContExpDB.getInfo();
        object.put("channel", bool ? lsContExpDB.getChannel() : "");// 渠道(通过保单id获取)
        object.put("isSelf", bool ? lsContExpDB.getSelfInsure() : ""); //是否自助投保
        if (bool) {
            object.put("orgCode", lsContExpDB.getOrganization());// 省区(通过保单id获取)
        } else {
            //通过操作人工号获取
            LSUserDB lsUserDB = new LSUserDB();
            lsUserDB.setUserID(Constants.Operator);
            if (lsUserDB.getInfo()) {
                object.put("orgCode", lsUserDB.getOrgCode());
            }
        }

        object.put("resource", bool ? lsContExpDB.getIsEhome() : "0");// 是否线上回访,默认线下
        object.put("sendScene", bool ? lsContExpDB.getIsOffsite() : "0");//是否异地回访,默认同地

        // The applicant and insured sub-objects are added only when rows exist for contId, which
        // memoryAorI creates.
        LSAppntDB lsAppntDB = new LSAppntDB();
        lsAppntDB.setContNo(contId);
        if (lsAppntDB.getInfo()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appntNo", lsAppntDB.getAppntNo());
            jsonObject.put("name", lsAppntDB.getAppntName());
            jsonObject.put("sex", lsAppntDB.getAppntSex());
            jsonObject.put("age", lsAppntDB.getAppntAge());
            jsonObject.put("birthday", lsAppntDB.getAppntBirthday());
            jsonObject.put("address", lsAppntDB.getAddressNo());
            jsonObject.put("idType", lsAppntDB.getIDType());
            jsonObject.put("idNo", lsAppntDB.getIDNo());
            object.put("appnt", jsonObject);//投保人信息
        }
        LSInsuredDB lsInsuredDB = new LSInsuredDB();
        lsInsuredDB.setContNo(contId);
        if (lsInsuredDB.getInfo()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("insuredNo", lsInsuredDB.getInsuredNo());
            jsonObject.put("name", lsInsuredDB.getName());
            jsonObject.put("sex", lsInsuredDB.getSex());
            jsonObject.put("age", lsInsuredDB.getAge());
            jsonObject.put("birthday", lsInsuredDB.getBirthday());
            jsonObject.put("address", lsInsuredDB.getAddressNo());
            jsonObject.put("idType", lsInsuredDB.getIDType());
            jsonObject.put("idNo", lsInsuredDB.getIDNo());
            jsonObject.put("insuredRelationship", lsInsuredDB.getRelationToAppnt());
            object.put("insured", jsonObject);//被保人信息
        }
        // Fixed version and device strings sent with every script request.
        object.put("versionNum", "1.1.0");//版本号
        object.put("eqInfor", "android");// 设备信息
        // The remarks are read from lsContDB even when getInfo returned false. org.json's put with
        // a null value removes the key, so a null remark7 leaves banknetWork out. A non-null value
        // is upper-cased, for example "ab12" becomes "AB12".
        object.put("properson", lsContDB.getremark4());// 代理人编码
        object.put("bankCode", lsContDB.getremark6());// 银行编码
        object.put("banknetWork", lsContDB.getremark7() == null ? null : lsContDB.getremark7().toUpperCase());// 网点编码
        object.put("operation", lsContDB.getremark8());// 作业方式编码
        HttpSendMessage httpSendMessage = HttpSendMessage.getInstance(context);
        httpSendMessage.setMsgHandle(httpMsgHandleIntf);
        httpSendMessage.setFlagV(HttpEnum.INTF_GETWORDLIST_GS.toString());
        httpSendMessage.setParam(object);
        httpSendMessage.send();
    }

    /**
     * 过滤重复的riskCode
     *
     * @param riskType
     * @param riskList
     * @return
     * @throws JSONException
     */
    private static JSONArray checkProduct(String riskType, JSONArray riskList) throws JSONException {
        // Keeps only the entries whose riskCode appears in the comma-separated riskType. When
        // several entries share a code, the last one wins and moves to the end. Example: riskType
        // "A,B" with [A1,B,A2] gives [A1], then [A1,B], then A1 is removed and A2 appended, giving
        // [B,A2]. An entry without riskCode throws.
        JSONArray newArray = new JSONArray();
        //变量
        String[] risk = new String[1];
        //数组强转数据
        if (!riskType.contains(",")) {
            risk[0] = riskType;
        } else {
            //多险种string转数组
            risk = riskType.split(",");
        }
        for (int i = 0; i < riskList.length(); i++) {
            JSONObject obj = riskList.getJSONObject(i);
            String riskCode = obj.getString("riskCode");
            for (int j = 0; j < risk.length; j++) {
                //riskCode符合要求
                if (riskCode.equals(risk[j])) {
                    //遍历数组，过滤掉数组中出现重复的riskCode
                    for (int k = 0; k < newArray.length(); k++) {
                        String newArrayRiskCode = newArray.getJSONObject(k).getString("riskCode");
                        if (newArrayRiskCode.equals(riskCode)) {
                            newArray.remove(k);
                        }
                    }
                    newArray.put(obj);
                }
            }
        }
        return newArray;
    }


    /**
     * 证件识别
     *
     * @param handler
     * @param context
     * @param file
     */
    public static void ocrShiBie(final Handler handler, Context context, final File file) throws JSONException {
        // The dialog is shown before the upload and cannot be cancelled by the user. Both
        // callbacks dismiss it before replying.
        final ProgressDialog progressDialog = new ProgressDialog(context).setCancellable(false).setLabel("正在进行识别，请稍后。。。").show();
        HttpMsgHandleIntf intf = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object msg) {
                Message m = new Message();
                if (progressDialog != null)
                    progressDialog.dismiss();
                Log.e("trace证件识别", "SuccessHandle: " + msg.toString());
                try {
                    JSONObject jsonObject = new JSONObject(msg.toString());
                    // getString throws when "state" is missing, which ends in 3000. "1" sends 1000
                    // with the raw response text. Any other state sends 2000 with the "message"
                    // value as an Object.
                    if (jsonObject.getString("state") != null) {
                        if (jsonObject.getString("state").equals("1")) {
                            m.what = 1000;
                            m.obj = msg.toString();
                            handler.sendMessage(m);
                        } else {
                            m.what = 2000;
                            m.obj = jsonObject.get("message");
                            handler.sendMessage(m);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    m.what = 3000;
                    m.obj = "数据解析异常,请联系管理员";
                    handler.sendMessage(m);
                }
            }

            @Override
            public void ErroHandle(String msg) {
                Message m = new Message();
                if (progressDialog != null)
                    progressDialog.dismiss();
                Log.e("trace证件识别", "ErroHandle: " + msg);
                m.what = 4000;
                m.obj = "请检查当前网络情况并重试";
                handler.sendMessage(m);
            }
        };

        HttpSendMessage httpSendMessage = HttpSendMessage.getInstance(context);
        httpSendMessage.setMsgHandle(intf);
        httpSendMessage.setFlagV(HttpEnum.INIF_OCR_VERIFICATION.toString());
        // The image is uploaded with sendFile instead of a JSON body, so no setParam call precedes
        // it.
        httpSendMessage.sendFile(file);
    }

    /**
     * 保存话术更新时间
     */
    private static void keepRunTime(String runTime) {
        // Uses the global Constants.CONTID rather than the contId passed to getWordListData. When
        // no row matches, nothing is saved.
        LSContDB lsContDB = new LSContDB();
        lsContDB.setContId(Constants.CONTID);
        if (lsContDB.getInfo()) {
            lsContDB.setremark1(runTime);
            lsContDB.update();
        }
    }

    /**
     * 保存list data
     */
    public void saveContData(String comcode, String risktypecode, Boolean isPractice, String manager, String bankName, String bankCode, String siteCode, String work_type, String riskName) {
        // With an empty CONTID, a new record is created and becomes the global id; otherwise the
        // existing record is updated with the chosen dropdown values.
        LSContDB lsContDB = new LSContDB();
        SinoLog.e("risktype---" + risktypecode + "\n" + "--" + riskName);
        if (Constants.CONTID.equals("")) {
            lsContDB.setContId(UUID.randomUUID().toString());
            Constants.CONTID = lsContDB.getContId(); //给全局的contId赋值
            lsContDB.setOperator(Constants.Operator);
            if (isPractice)
                lsContDB.setIsDone("P");
            else
                lsContDB.setIsDone("0");
            SinoLog.i("saveContData:" + isPractice + "  " + lsContDB.getIsDone());
            lsContDB.setMakeDate(BuildSelector.getDate() + " " + BuildSelector.getTime());
            lsContDB.setComCode(comcode);
            lsContDB.setRiskType(risktypecode);
            lsContDB.setremark4(manager);//代理人工号
            lsContDB.setremark5(bankName);//银行名称
            lsContDB.setremark6(bankCode);//银行代码
            lsContDB.setremark7(siteCode);//网点代码
            lsContDB.setremark8(work_type);//作业方式标准code

            lsContDB.setremark9(riskName);
            lsContDB.insert();
        } else {
            lsContDB.setContId(Constants.CONTID);
            // getInfo fills the other columns from the stored row before the listed fields are
            // overwritten and update() runs. Its return value is not checked.
            lsContDB.getInfo();
            lsContDB.setComCode(comcode);
            lsContDB.setRiskType(risktypecode);

            lsContDB.setremark4(manager);//代理人工号
            lsContDB.setremark5(bankName);//银行名称
            lsContDB.setremark6(bankCode);//银行代码
            lsContDB.setremark7(siteCode);//网点代码
            lsContDB.setremark8(work_type);//作业方式标准code

            lsContDB.setremark9(riskName);
            lsContDB.update();
        }
    }

    /**
     * 保存list data
     */
    public void saveContData(String comcode, String risktypecode, Boolean isPractice, String manager, String bankName, String bankCode, String siteCode, String work_type, String riskName, String productEntity) {
        // Same as the nine-argument overload, but it also stores productEntity in t1Location. That
        // is the text getWordListData later wraps in brackets and filters.
        LSContDB lsContDB = new LSContDB();
        SinoLog.e("risktype---" + risktypecode + "\n" + "--" + riskName);
        if (Constants.CONTID.equals("")) {
            lsContDB.setContId(UUID.randomUUID().toString());
            Constants.CONTID = lsContDB.getContId(); //给全局的contId赋值
            lsContDB.setOperator(Constants.Operator);
            if (isPractice)
                lsContDB.setIsDone("P");
            else
                lsContDB.setIsDone("0");
            SinoLog.i("saveContData:" + isPractice + "  " + lsContDB.getIsDone());
            lsContDB.setMakeDate(BuildSelector.getDate() + " " + BuildSelector.getTime());
            lsContDB.setComCode(comcode);
            lsContDB.setRiskType(risktypecode);
            lsContDB.sett1Location(productEntity);
            lsContDB.setremark4(manager);//代理人工号
            lsContDB.setremark5(bankName);//银行名称
            lsContDB.setremark6(bankCode);//银行代码
            lsContDB.setremark7(siteCode);//网点代码
            lsContDB.setremark8(work_type);//作业方式标准code

            lsContDB.setremark9(riskName);
            lsContDB.insert();
        } else {
            lsContDB.setContId(Constants.CONTID);
            lsContDB.getInfo();
            lsContDB.setComCode(comcode);
            lsContDB.setRiskType(risktypecode);
            lsContDB.sett1Location(productEntity);

            lsContDB.setremark4(manager);//代理人工号
            lsContDB.setremark5(bankName);//银行名称
            lsContDB.setremark6(bankCode);//银行代码
            lsContDB.setremark7(siteCode);//网点代码
            lsContDB.setremark8(work_type);//作业方式标准code

            lsContDB.setremark9(riskName);
            lsContDB.update();
        }
    }

    /**
     * 通过保单id查到appntNo，然后再查到投保人信息
     *
     * @param contID
     * @return 返回一个数组，0 姓名，1 性别，2 生日，3 地址 ，4 证件号码，5 证件类型
     */
    public String[] getAppntInfo(String contID) {
        // Uses two queries: the applicant number by contno, then the full row by that number. A
        // slot stays null when the value is null or empty, so each index must be null-checked by
        // the caller.
        String[] info = new String[6];
        ExeSQL exeSQL = new ExeSQL();
        String appnt = exeSQL.getOneValue("select appntno from lsappnt where contno =" + sqlValue(contID));
        if (appnt != null && !appnt.equals("")) {
            //通过投保人编号appntNo查询出相关持久化数据
            LSAppntDB lsAppnt = new LSAppntDB();
            String sql = "select * from lsappnt where appntno = " + sqlValue(appnt) + ";";
            LSAppntSet set = lsAppnt.executeQuery(sql);
            if (set.size() > 0) {
                // LSAppntSet is 1-based, as the 1..size loops in saveInfo show, so get(1) is the
                // first matching row.
                LSAppntSchema schema = set.get(1);
                String name = schema.getAppntName();
                String sex = schema.getAppntSex();
                String birthday = schema.getAppntBirthday();
                String address = schema.getAddressNo();
                String idNum = schema.getIDNo();
                String idType = schema.getIDType();
                // Empty strings are treated like null; for example, a stored sex of "" leaves
                // info[1] null.
                if (name != null && !name.equals("")) {
                    info[0] = name;
                }
                if (sex != null && !sex.equals("")) {
                    info[1] = sex;
                }
                if (birthday != null && !birthday.equals("")) {
                    info[2] = birthday;
                }
                if (address != null && !address.equals("")) {
                    info[3] = address;
                }
                if (idNum != null && !idNum.equals("")) {
                    info[4] = idNum;
                }
                if (idType != null && !idType.equals("")) {
                    info[5] = idType;
                }
            }
        }
        return info;
    }

    /**
     * 没有contId时新建一条保单记录
     *
     * @param isPractice
     */
    public void getContID(Boolean isPractice, String work_type) { //没有contId时手动添加一个，已有contId的不用添加
        // A record is created only when CONTID is null or empty. With an existing id, nothing
        // happens, and isPractice and work_type are ignored.
        if (Constants.CONTID == null || Constants.CONTID.equals("")) {
            String contID = UUID.randomUUID().toString();
            Constants.CONTID = contID;
            LSContDB cscDB = new LSContDB(mContext);
            cscDB.setContId(contID);
            cscDB.setOperator(Constants.Operator);

            if (isPractice)
                cscDB.setIsDone("P");
            else
                cscDB.setIsDone("0");

            // IsDone is "P" for practice and "0" otherwise, the same rule as in saveBusinum and
            // saveContData.
            SinoLog.i("saveContData:" + isPractice + "  " + cscDB.getIsDone());

            cscDB.setState("0"); //初始数据　0
            cscDB.setremark8(work_type);//作业方式标准code
            cscDB.setMakeDate(BuildSelector.getDate() + " " + BuildSelector.getTime());
            cscDB.insert();
        }
    }

    /**
     * 通过保单id查到insuredNo，然后再查到被保人信息
     *
     * @param contID
     * @return 返回一个数组，0 姓名，1 性别，2 生日，3 地址 ，4 证件号码，5 证件类型，6 与投保人关系
     */
    public String[] getInsuredInfo(String contID) {
        // Same two-step lookup as getAppntInfo, with a seventh slot for the relation to the
        // applicant.
        String[] info = new String[7];
        ExeSQL exeSQL = new ExeSQL();
        String insured = exeSQL.getOneValue("select insuredno from lsinsured where contno =" + sqlValue(contID));
        if (insured != null && !insured.equals("")) {
            //通过被保人编号insuredNo查询出相关持久化数据
            LSInsuredDB lsInsured = new LSInsuredDB();
            String sql = "select * from lsinsured where insuredno = " + sqlValue(insured) + ";";
            LSInsuredSet set = lsInsured.executeQuery(sql);
            if (set.size() > 0) {
                LSInsuredSchema schema = set.get(1);
                String name = schema.getName();
                String sex = schema.getSex();
                String birthday = schema.getBirthday();
                String address = schema.getAddressNo();
                String idNum = schema.getIDNo();
                String idType = schema.getIDType();
                String relation = schema.getRelationToAppnt();

                if (name != null && !name.equals("")) {
                    info[0] = name;
                }
                if (sex != null && !sex.equals("")) {
                    info[1] = sex;
                }
                if (birthday != null && !birthday.equals("")) {
                    info[2] = birthday;
                }
                if (address != null && !address.equals("")) {
                    info[3] = address;
                }
                if (idNum != null && !idNum.equals("")) {
                    info[4] = idNum;
                }
                if (idType != null && !idType.equals("")) {
                    info[5] = idType;
                }
                if (relation != null && !relation.equals("")) {
                    info[6] = relation;
                }
            }
        }
        return info;
    }

    /**
     * 调用相机拍照，并指定照片的名字和路径
     *
     * @return 返回数组，存放fileid，序列为0，filepath，序列为1
     */
    public String[] shootPic(Context mContext) {

        Intent cameraIntent;
        cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo goes into the folder for the current CONTID, which saveBusinum later renames
        // as a whole.
        String cametaImgFile = CommonUtils.getMediaFolderPath(mContext) + File.separator + "VideoRecorder" + File.separator + Constants.CONTID;
        UUID uuid = UUID.randomUUID();
        String fileName = uuid.toString() + ".jpg";
        File file = new File(cametaImgFile);
        // mkdirs also creates the VideoRecorder parent if it is missing.
        if (!file.exists()) {
            file.mkdirs();
        }
        File picFile = new File(cametaImgFile, fileName);
        Uri contentUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", picFile);
        } else {
            contentUri = Uri.fromFile(picFile);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        cameraIntent.putExtra("return-data", true);
        // Request code 1400 identifies this capture in the fragment's onActivityResult.
        mFragment.startActivityForResult(cameraIntent, 1400);

        // The id is the bare UUID, while the path ends in ".jpg". Nothing is written to the
        // database here; the caller passes both values to saveInfo once the capture succeeds.
        String[] shootPicInfo = {uuid.toString(), cametaImgFile + File.separator + fileName};
        return shootPicInfo;
    }

    /**
     * 不打开相机，只是指定好照片的名字和路径，返回用于调用拍照拿到数据
     *
     * @return 返回数组，存放fileid，序列为0，filepath，序列为1
     */
    public String[] shootPicLocation() {

        // Builds the same id and path as shootPic but creates no folder and starts no camera.
        String cametaImgFile = CommonUtils.getMediaFolderPath(mContext) + File.separator + "VideoRecorder" + File.separator + Constants.CONTID;

        UUID uuid = UUID.randomUUID();
        String fileName = uuid.toString() + ".jpg";
        String[] shootPicInfo = {uuid.toString(), cametaImgFile + File.separator + fileName};
        return shootPicInfo;
    }

    /**
     * 将拍照的数据存储到数据库lsrecord中
     *
     * @param fileName 文件名称
     * @param path     文件路径
     */
    public void saveInfo(String fileName, String path) {
        LSRecordDB LSRecordDB = new LSRecordDB();
        // "A" selects the applicant photo; any other value selects the insured photo.
        SinoLog.i("A_OR_I:    " + Constants.A_OR_I + "   " + Constants.A_OR_I.equals("A"));
        if (Constants.A_OR_I.equals("A")) {
            // Every earlier AIDPic row for this policy is removed, with its files, so one photo
            // per role remains after the insert below.
            LSRecordSet csSet = LSRecordDB.executeQuery("select * from lsrecord where contid=" + sqlValue(Constants.CONTID) + "and operationtype = 'AIDPic'");
            SinoLog.i("log", "  csSet.size():" + csSet.size());
            // 删除上次的照片
            if (csSet != null && csSet.size() > 0) {
                //保证一个id下只有一张照片
                for (int i = 1; i <= csSet.size(); i++) {
                    SinoLog.i("lsrecord.getFilePath", "" + csSet.size());
                    // The stored path and its .c and .d variants are each deleted when present, so
                    // a photo stored in any of these three forms is removed.
                    if (csSet.get(i).getFilePath() != null && !"".equals(csSet.get(i).getFilePath())) {
                        SinoLog.i("lsrecord.getFilePath", csSet.get(i).getFilePath());
                        File videoFile = new File(csSet.get(i).getFilePath());
                        if (videoFile.exists()) {
                            videoFile.delete();
                        }

                        File cVideoFile = new File(csSet.get(i).getFilePath() + ".c");
                        if (cVideoFile.exists()) {
                            cVideoFile.delete();

                        }
                        File dVideoFile = new File(csSet.get(i).getFilePath() + ".d");
                        if (dVideoFile.exists()) {
                            dVideoFile.delete();
                        }
                    }
                    // Rows are deleted by FileId. The same LSRecordDB object is reused, and its
                    // FileId is overwritten again before the insert.
                    LSRecordDB.setFileId(csSet.get(i).getFileId());
                    //删除数据
                    LSRecordDB.delete();
                }
            }

        } else {
            // Taking an insured photo resets three static flags on RecogniseRecordeActivity.
            RecogniseRecordeActivity.needTakePhotoA = false;
            RecogniseRecordeActivity.needTakePhotoI = false;
            RecogniseRecordeActivity.clickedTong = false;
            LSRecordSet csSet = LSRecordDB.executeQuery("select * from lsrecord where contid=" + sqlValue(Constants.CONTID) + "and operationtype = 'IIDPic'");

            // 删除上次的照片
            if (csSet != null && csSet.size() > 0) {
                //保证一个id下只有一张照片
                for (int i = 1; i <= csSet.size(); i++) {
                    SinoLog.i("lsrecord.getFilePath", "" + csSet.size());
                    if (csSet.get(i).getFilePath() != null && !"".equals(csSet.get(i).getFilePath())) {
                        SinoLog.i("lsrecord.getFilePath", csSet.get(i).getFilePath());
                        File videoFile = new File(csSet.get(i).getFilePath());
                        if (videoFile.exists()) {
                            videoFile.delete();
                        }

                        File cVideoFile = new File(csSet.get(i).getFilePath() + ".c");
                        if (cVideoFile.exists()) {
                            cVideoFile.delete();

                        }
                        File dVideoFile = new File(csSet.get(i).getFilePath() + ".d");
                        if (dVideoFile.exists()) {
                            dVideoFile.delete();
                        }
                    }
                    LSRecordDB.setFileId(csSet.get(i).getFileId());
                    //删除数据
                    LSRecordDB.delete();
                }
            }
        }
        // fileName is stored as both FileId and FileName. saveBusinum rebuilds the path as
        // FileName plus ".jpg", so the bare UUID from shootPic is the expected value.
        LSRecordDB.setFileId(fileName);
        LSRecordDB.setContId(Constants.CONTID);
        LSRecordDB.setFilePath(path);
        LSRecordDB.setFileType("jpg");
        if (Constants.A_OR_I.equals("A")) {
            LSRecordDB.setOperationType("AIDPic");
        } else {
            LSRecordDB.setOperationType("IIDPic");
        }
        LSRecordDB.setFileName(fileName);
        LSRecordDB.insert();
    }

    /**
     * 用于判断照片是否已经拍摄过，true拍摄过了，false没有拍摄
     */
    public Boolean checkPicFile(String id) {
        Boolean isExists = false;
        ExeSQL exeSQL = new ExeSQL();
        // id == A 投保人
        if ((id != null && id.equals("A"))) {
            // fileid and filepath come from two separate queries on the same policy and role.
            String fileId = exeSQL.getOneValue("select fileid from lsrecord where contid =" + sqlValue(Constants.CONTID) + "and operationtype = 'AIDPic'");
            String filePath = exeSQL.getOneValue("select filepath from lsrecord where contid =" + sqlValue(Constants.CONTID) + "and operationtype = 'AIDPic'");
            if (fileId == null || fileId.equals("") || filePath == null || filePath.equals(""))  //没保存过
            {
                isExists = false;
            } else {  //保存过了，查看是否真的存在才可以
                File file = new File(filePath);
                File cFile = new File(filePath + ".c");
                File dfile = new File(filePath + ".d");
                // Any of the three forms counts. For example, a path P with only P.d on disk gives
                // true, and a row whose files are all gone gives false.
                if (file.exists() || cFile.exists() || dfile.exists()) isExists = true;
                else
                    isExists = false;
            }
        }
        //id = I 被保人
        else if ((id != null && id.equals("I"))) {
            String fileId = exeSQL.getOneValue("select fileid from lsrecord where contid =" + sqlValue(Constants.CONTID) + "and operationtype = 'IIDPic'");
            String filePath = exeSQL.getOneValue("select filepath from lsrecord where contid =" + sqlValue(Constants.CONTID) + "and operationtype = 'IIDPic'");
            if (fileId == null || fileId.equals("") || filePath == null || filePath.equals(""))  //没保存过
            {
                isExists = false;
            } else {//保存过了，查看是否真的存在才可以
                File file = new File(filePath);
                File dfile = new File(filePath + ".d");
                File cFile = new File(filePath + ".c");
                if (file.exists() || cFile.exists() || dfile.exists()) isExists = true;
                else
                    isExists = false;
            }
        }

        // An id other than "A" or "I", including null, returns false.
        return isExists;
    }

    /**
     * 拷贝A 到 I
     *
     * @param id A的fileId
     */
    public void saveIIDPicPath(String id) {
        LSRecordDB dbA = new LSRecordDB();
        LSRecordDB dbI = new LSRecordDB();
        ExeSQL exesql = new ExeSQL();
        // The existing insured photo row is deleted; its file on disk is not touched here.
        String oldFileID = exesql.getOneValue("select fileID from LSRecord  where ContId=" + sqlValue(Constants.CONTID) + " and OperationType = 'IIDPic'");
        dbI.setFileId(oldFileID);
        if (dbI.getInfo()) {
            dbI.delete();
        }
        // A fresh object is used so that fields loaded for the deleted row do not carry into the
        // new insert.
        dbI = new LSRecordDB();
        dbA.setFileId(id);
        if (dbA.getInfo()) {
            UUID uuid = UUID.randomUUID();
            // The copy gets its own UUID file in the current policy folder, so the insured row
            // does not share a file with the applicant row.
            String imageI = CommonUtils.getMediaFolderPath(mContext) + File.separator + "VideoRecorder" + File.separator + Constants.CONTID + File.separator + uuid.toString() + ".jpg";
            try {
                // A failed copy is only printed; the row below is still inserted with the new
                // path.
                CommonUtils.copyFile(new File(dbA.getFilePath()), new File(imageI));
            } catch (Exception e) {
                e.printStackTrace();
            }
            dbI.setFileId(uuid.toString());
            // ContId and FileType come from the applicant row, FileName is the bare UUID, and the
            // operation type becomes IIDPic.
            dbI.setContId(dbA.getContId());
            dbI.setFileName(uuid.toString());
            dbI.setFilePath(imageI);
            dbI.setFileType(dbA.getFileType());
            dbI.setOperationType("IIDPic");
            dbI.insert();
        }

    }

    /**
     * 添加非重复的字符串到list中
     *
     * @param list 字符串list
     * @param item 需要加入到list中的字符串
     * @return 加入list成功返回true，加入list失败返回false
     */
    public boolean removeDuplicateAndAdd(List<String> list, String item) {
        // Returns false and leaves the list unchanged when an equal string is already present. For
        // example, adding "b" to [a,b] gives false, while adding "c" gives true and [a,b,c].
        if (list.size() == 0) {
            list.add(item);
            return true;
        } else {
            for (String listItem : list) {
                if (item.equals(listItem)) {
                    return false;
                }
            }
            list.add(item);
            return true;
        }
    }

    /**
     * 将list转化成String字符串，用于存数据库
     *
     * @param list 字符串list
     * @return list的String文本
     */
    public String makeLongString(List<String> list) {
        // Joins the items with commas and adds no trailing comma, so [a,b,c] gives "a,b,c" and an
        // empty list gives "".
        String longString = "";
        if (list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i != list.size() - 1) {
                    longString += list.get(i) + ",";
                } else {
                    longString += list.get(i);
                }
            }
        }
        return longString;
    }

    /**
     * this function is used to transform data saved in database into list
     *
     * @return list : 在database中存储的，用","隔开的字符串拆分后的list
     */
    public List<String> makeShortStringList(String longString) {
        List<String> list = new ArrayList<>();
        // Inverse of makeLongString: "a,b" gives [a,b] and "" gives an empty list. split drops
        // trailing empty parts, so "a,," gives [a], and an item that itself contained a comma
        // comes back as two items.
        if (!longString.equals("")) {
            String[] array = longString.split(",");
            for (String item : array) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * this function is used to screen the array to get selective array
     *
     * @return 筛选后的displayResult和valueResult
     */
    public HashMap<String, String[]> Screening(String[] displayRisk, String[] valueRisk, String keyWord) {
        HashMap<String, String[]> result = new HashMap<>();
        // An empty keyword returns the original arrays themselves. Otherwise the match is a
        // case-sensitive substring test on the display text, and value i is kept alongside display
        // i. valueRisk must be at least as long as displayRisk.
        if (keyWord.equals("")) {
            result.put("displayResult", displayRisk);
            result.put("valueResult", valueRisk);
        } else {
            ArrayList<String> MdisplayRisk = new ArrayList<>();
            ArrayList<String> MvalueRisk = new ArrayList<>();
            for (int i = 0; i < displayRisk.length; i++) {
                if (displayRisk[i].contains(keyWord)) {
                    MdisplayRisk.add(displayRisk[i]);
                    MvalueRisk.add(valueRisk[i]);
                }
            }
            result.put("displayResult", MdisplayRisk.toArray(new String[0]));
            result.put("valueResult", MvalueRisk.toArray(new String[0]));
        }
        return result;
    }

    /**
     * 删除被保人信息
     *
     * @param contID
     */
    public static void deleteInsuredInfo(String contID) {
        ExeSQL exeSQL = new ExeSQL();
        // Removes every LSInsured row for contID.
        exeSQL.getOneValue("delete from lsinsured where contno =" + sqlValue(contID));
    }


    /**
     * Saves recognised identity data as the applicant when Constants.A_OR_I is "A", otherwise as
     * the insured. Each role updates the existing row for contID or inserts a new one under a
     * fresh UUID. The age is derived from birth parsed as yyyy-MM-dd.
     */
    public static void memoryAorI(Context context, String name, String sex, String birth, String addr, String idNum, String idType, String contID, String relationType) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        ExeSQL exeSQL = new ExeSQL();
        try {
            // If parsing fails, the stack trace is printed and date stays null when it is passed
            // to calAgeFromBirthday.
            date = sdf.parse(birth);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String con = Constants.A_OR_I;
        if (con != null && !con.equals("") && con.equals("A")) {//投保人有情况

            String appntNum = exeSQL.getOneValue("select appntno from lsappnt where contno =" + sqlValue(contID));
            if (appntNum != null && !appntNum.equals("")) {

                LSAppntDB lsAppnt = new LSAppntDB(context);
                lsAppnt.setAppntNo(appntNum);
                lsAppnt.setContNo(contID);
                // The update runs only when getInfo finds the row by number and policy; otherwise
                // nothing is saved.
                if (lsAppnt.getInfo()) {

                    lsAppnt.setContNo(contID);//保单ID
                    lsAppnt.setAppntNo(appntNum);//投保人编号
                    lsAppnt.setAppntName(name);//姓名
                    lsAppnt.setAppntSex(sex);//性别
                    lsAppnt.setAppntAge(CommonUtils.calAgeFromBirthday(date));
                    lsAppnt.setAppntBirthday(birth);
                    lsAppnt.setAddressNo(addr);
                    lsAppnt.setIDNo(idNum);
                    lsAppnt.setIDType(idType);
                    lsAppnt.update();
                }
            } else {
                // Only this insert path records the new applicant number in Constants.APPNT, which
                // the insured branch later links to.
                UUID uuid = UUID.randomUUID();
                String appntNum1 = uuid.toString();
                LSAppntDB lsAppnt = new LSAppntDB(context);
                lsAppnt.setContNo(contID);//保单ID
                lsAppnt.setAppntNo(appntNum1);//投保人编号
                lsAppnt.setAppntName(name);//姓名
                lsAppnt.setAppntSex(sex);//性别
                lsAppnt.setAppntBirthday(birth);//出生日期
                lsAppnt.setAppntAge(CommonUtils.calAgeFromBirthday(date));
                lsAppnt.setAddressNo(addr);
                lsAppnt.setIDType(idType);
                lsAppnt.setIDNo(idNum);
                lsAppnt.insert();
                Constants.APPNT = appntNum1;
            }
        } else {//被保人有情况
            String insuredNum = exeSQL.getOneValue("select insuredno from lsinsured where contno =" + sqlValue(contID));
            // Saving the insured resets the same three activity flags as saveInfo does for an
            // insured photo.
            RecogniseRecordeActivity.needTakePhotoA = false;
            RecogniseRecordeActivity.needTakePhotoI = false;
            RecogniseRecordeActivity.clickedTong = false;
            if (insuredNum != null && !insuredNum.equals("")) {

                LSInsuredDB lsInsured = new LSInsuredDB(context);
                lsInsured.setAppntNo(insuredNum);
                lsInsured.setContNo(contID);
                if (lsInsured.getInfo()) {

                    lsInsured.setContNo(contID);//保单ID
                    lsInsured.setInsuredNo(insuredNum);//被保人编号
                    // The insured row is linked to the applicant only when Constants.APPNT has
                    // been set earlier in the session.
                    if (Constants.APPNT != null && !Constants.APPNT.equals("")) {  //设置被保人信息的同时更新appntNo
                        lsInsured.setAppntNo(Constants.APPNT);
                    }
                    lsInsured.setName(name);//姓名
                    lsInsured.setSex(sex);//性别
                    lsInsured.setBirthday(birth);
                    lsInsured.setAge(CommonUtils.calAgeFromBirthday(date));
                    lsInsured.setAddressNo(addr);
                    lsInsured.setIDNo(idNum);
                    lsInsured.setIDType(idType);
                    lsInsured.setRelationToAppnt(relationType);
                    lsInsured.update();

                }
            } else {
                UUID uuid = UUID.randomUUID();
                insuredNum = uuid.toString();
                LSInsuredDB lsInsured = new LSInsuredDB(context);
                lsInsured.setContNo(contID);//保单ID
                lsInsured.setInsuredNo(insuredNum);//被保人编号
                if (Constants.APPNT != null && !Constants.APPNT.equals("")) {//获取到被保人信息的同时加入被保人的appntNo
                    lsInsured.setAppntNo(Constants.APPNT);
                }
                lsInsured.setName(name);//姓名
                lsInsured.setSex(sex);//性别
                lsInsured.setBirthday(birth);
                lsInsured.setAge(CommonUtils.calAgeFromBirthday(date));
                lsInsured.setAddressNo(addr);
                lsInsured.setIDNo(idNum);
                lsInsured.setIDType(idType);
                lsInsured.setRelationToAppnt(relationType);
                lsInsured.insert();
                // The new insured number is kept in Constants.INSURED.
                Constants.INSURED = insuredNum;
            }
        }

    }

    //获取银行信息
    public void rxGetBankList() {
        NetWorkBean netWorkBean = new NetWorkBean();
        JSONObject jsonObject = new JSONObject();
        netWorkBean.setJsonObject(jsonObject);
        netWorkBean.setPartUrl(HttpEnum.INTF_GETBANKLIST.toString());
        netWorkBean.setFuncName("POST");
        netWorkBean.setContext(mContext);
        NetWorkTask netWorkTask = new NetWorkTask();
        // The request runs on the IO scheduler and the callbacks on the main thread, so iMainLogic
        // may update views directly. A failure response goes to showResultError, and a thrown
        // error to showErrorHandle.
        netWorkTask.sendRequest(netWorkBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<HttpResponseBody>() {
            @Override
            public void accept(HttpResponseBody httpResponseBody) throws Exception {
                if (httpResponseBody.isSuccess()) {
                    ArrayList<String> bankNameList = new ArrayList<>();
                    ArrayList<String> bankCodeList = new ArrayList<>();
                    ArrayList<String> bankNameUList = new ArrayList<>();
                    JSONArray jsonResult = httpResponseBody.getJsonArray();
                    // The three lists are parallel: name, code and initials of bank i share index
                    // i. An entry missing any of the three keys throws inside accept.
                    for (int i = 0; i < jsonResult.length(); i++) {
                        JSONObject jsonObject = jsonResult.getJSONObject(i);
                        bankNameList.add(jsonObject.getString("bankName"));
                        bankCodeList.add(jsonObject.getString("bankCode"));
                        bankNameUList.add(jsonObject.getString("bankInitials"));
                    }
                    iMainLogic.getBankList(bankNameList, bankCodeList, bankNameUList);
                } else {
                    iMainLogic.showResultError(httpResponseBody.getMessage());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                iMainLogic.showErrorHandle(throwable);
            }
        });
    }

    //获取经理人信息
    public void rxGetManagerList(String siteName) {
        NetWorkBean netWorkBean = new NetWorkBean();
        JSONObject jsonObject = new JSONObject();
        try {
            // The selected site is sent as bankNetWorkCode. A put failure is only printed, and the
            // request is still sent.
            jsonObject.put("bankNetWorkCode", siteName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        netWorkBean.setJsonObject(jsonObject);
        netWorkBean.setPartUrl(HttpEnum.INTF_GETMANAGERLIST.toString());
        netWorkBean.setFuncName("POST");
        netWorkBean.setContext(mContext);
        NetWorkTask netWorkTask = new NetWorkTask();
        netWorkTask.sendRequest(netWorkBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<HttpResponseBody>() {
            @Override
            public void accept(HttpResponseBody httpResponseBody) throws Exception {
                if (httpResponseBody.isSuccess()) {
                    ArrayList<String> managerName = new ArrayList<>();
                    ArrayList<String> managerCode = new ArrayList<>();
                    JSONArray jsonResult = httpResponseBody.getJsonArray();
                    for (int i = 0; i < jsonResult.length(); i++) {
                        JSONObject jsonObject = jsonResult.getJSONObject(i);
                        managerName.add(jsonObject.getString("propersonName"));
                        managerCode.add(jsonObject.getString("propersonCode"));
                    }
                    iMainLogic.getManagerList(managerName, managerCode);
                } else {
                    iMainLogic.showResultError(httpResponseBody.getMessage());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                iMainLogic.showErrorHandle(throwable);
            }
        });
    }

    /**
     * Asks the server which documents must be collected for the comma-separated products. It
     * replies 2600 with the hintInfo JSONArray, or with the usual 2000, 3000 and 4000 codes.
     */
    public void getPapersList(final Handler handler, Context context, final String products, final boolean isEHome) throws JSONException {
        //需要采集的证件的集合
        HttpMsgHandleIntf intf = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object msg) {
                Message msgStatus = new Message();
                try {
                    JSONObject msgJson = new JSONObject(msg.toString());
                    if (msgJson.getString("success").equals("true")) {
                        msgStatus.what = 2600;
                        msgStatus.obj = msgJson.getJSONArray("hintInfo");
                        handler.sendMessage(msgStatus);
                    } else {
                        //失败的话提示用户
                        JSONArray jsonArray = msgJson.getJSONArray("messages");

                        StringBuffer stringBuffer = new StringBuffer();
                        if (jsonArray.length() == 1 && ("null").equals(jsonArray.get(0).toString())) {
                            stringBuffer.append("服务器返回异常，请联系管理员");
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                stringBuffer.append(jsonArray.get(i) + "\n");
                            }
                        }
                        msgStatus.what = 2000;
                        msgStatus.obj = stringBuffer.toString();
                        handler.sendMessage(msgStatus);
                    }
                } catch (JSONException e) {
                    msgStatus.what = 3000;
                    msgStatus.obj = "服务器端返回错误。";
                    handler.sendMessage(msgStatus);
                }
            }

            @Override
            public void ErroHandle(String msg) {
                Message msgStatus = new Message();
                //失败即返回4000
                msgStatus.what = 4000;
                msgStatus.obj = "请检查当前网络情况并重试";
                handler.sendMessage(msgStatus);
            }
        };

        JSONObject object = new JSONObject();
        // 险种, 中间用逗号隔开
        object.put("products", products);

        // Online sessions take channel and province from the policy's LSContExp row; others take
        // them from the operator's LSUser row. A missing row sends "" for both.
        if (isEHome) { //通过保单id获取
            LSContExpDB lsContExpDB = new LSContExpDB();
            lsContExpDB.setContId(Constants.CONTID);
            boolean bool = lsContExpDB.getInfo();
            object.put("channel", bool ? lsContExpDB.getChannel() : ""); // 渠道
            object.put("orgCode", bool ? lsContExpDB.getOrganization() : ""); // 省区
        } else { //通过操作人获取
            LSUserDB lsUserDB = new LSUserDB();
            lsUserDB.setUserID(Constants.Operator);
            boolean bool = lsUserDB.getInfo();
            object.put("channel", bool ? lsUserDB.getChannel() : ""); // 渠道
            object.put("orgCode", bool ? lsUserDB.getOrgCode() : ""); // 省区
        }

        HttpSendMessage httpSendMessage = HttpSendMessage.getInstance(context);
        httpSendMessage.setMsgHandle(intf);
        httpSendMessage.setFlagV(HttpEnum.INTF_GETPAPERSLIST.toString());
        httpSendMessage.setParam(object);
        httpSendMessage.send();
    }

    /**
     * 二维码扫描之后，跳转相应的流程
     * <p>
     * 前提：二维码不能为空
     *
     * @param data
     */
    public void zXingLogic(String data, final Handler handler, final Activity context) throws JSONException {
        // A null scan shows a toast and sends no request and no Handler message.
        if (data == null) {
            ToastUtils.showToast(mContext, "扫描数据为空，请检查重试");
            return;
        }
        SinoLog.e("=====" + "二维码扫描返回数据", data);

        HttpMsgHandleIntf intf = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object msg) {
                Message msgStatus = new Message();
                try {
                    JSONObject msgJson = new JSONObject(msg.toString());
                    SinoLog.e("=====" + "msg.toString()", msg.toString());
                    if (msgJson.getString("success").equals("true")) {
                        // On success, LoginLogic.getAllInfo takes over with the same Handler and
                        // the parsed response, so this handler sends no message itself.
                        LoginLogic.getAllInfo(handler, context, "", msgJson);
                    } else {
                        //失败的话提示用户
                        JSONArray jsonArray = msgJson.getJSONArray("messages");

                        StringBuffer stringBuffer = new StringBuffer();
                        if (jsonArray.length() == 1 && ("null").equals(jsonArray.get(0).toString())) {
                            stringBuffer.append("服务器返回异常，请联系管理员");
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                stringBuffer.append(jsonArray.get(i) + "\n");
                            }
                        }
                        msgStatus.what = 2000;
                        msgStatus.obj = stringBuffer.toString();
                        handler.sendMessage(msgStatus);
                    }
                } catch (JSONException e) {
                    msgStatus.what = 3000;
                    msgStatus.obj = "服务器端返回错误。";
                    handler.sendMessage(msgStatus);
                }
            }

            @Override
            public void ErroHandle(String msg) {
                Message msgStatus = new Message();
                //失败即返回4000
                msgStatus.what = 4000;
                // Unlike the other requests, the transport's own message is passed through as the
                // 4000 text.
                msgStatus.obj = msg;
                handler.sendMessage(msgStatus);
            }
        };

        //调用解析二维码逻辑
        JSONObject object = new JSONObject();
        object.put("data", data);
        object.put("OT", "QR");
        // The token is added only when one is already held, so a scan before login sends only data
        // and OT.
        if (!Constants.token.equals("")) {
            object.put("token", Constants.token);
        }

        HttpSendMessage httpSendMessage = HttpSendMessage.getInstance(context);
        httpSendMessage.setFlagV(HttpEnum.INTF_MOCKLOGIN.toString());
        httpSendMessage.setMsgHandle(intf);
        httpSendMessage.setParam(object);
        httpSendMessage.send();

    }

    /**
     * Reports a rebound business number to the server. Success replies 1000 with no obj, and
     * failures use the usual 2000, 3000 and 4000 codes.
     */
    public void uploadNewBusiNum(String originBusiNum, String newBusiNum, String riskType, Context context, final Handler handler) {
        HttpMsgHandleIntf intf = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object msg) {
                Message msgStatus = new Message();
                try {
                    Log.e("trace", "获取接口数据   ：" + msg.toString());
                    JSONObject msgJson = new JSONObject(msg.toString());
                    if (msgJson.getString("success").equals("true")) {
                        msgStatus.what = 1000;
                        handler.sendMessage(msgStatus);
                    } else {
                        //失败的话提示用户
                        JSONArray jsonArray = msgJson.getJSONArray("messages");

                        StringBuffer stringBuffer = new StringBuffer();
                        if (jsonArray.length() == 1 && ("null").equals(jsonArray.get(0).toString())) {

                            stringBuffer.append("服务器返回异常，请联系管理员");
                        } else {
                            // Unlike the other handlers in this class, this one puts no newline
                            // after the last message.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (i == jsonArray.length() - 1) {
                                    stringBuffer.append(jsonArray.get(i));
                                } else {
                                    stringBuffer.append(jsonArray.get(i) + "\n");
                                }
                            }
                        }
                        msgStatus.what = 2000;
                        msgStatus.obj = stringBuffer.toString();
                        handler.sendMessage(msgStatus);
                    }
                } catch (JSONException e) {
                    msgStatus.what = 3000;
                    msgStatus.obj = "服务器端返回错误。";
                    handler.sendMessage(msgStatus);
                }
            }

            @Override
            public void ErroHandle(String msg) {
                Message msgStatus = new Message();
                //失败即返回4000
                msgStatus.what = 4000;
                msgStatus.obj = "请检查当前网络情况并重试";
                handler.sendMessage(msgStatus);
            }
        };

        JSONObject object = new JSONObject();
        try {
            object.put("newBusi", newBusiNum);
            object.put("oldBusi", originBusiNum);
            object.put("riskType", riskType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The check runs after the body is built. When either number is empty, the method returns
        // without a request, so the Handler receives nothing.
        if (("").equals(newBusiNum) || ("").equals(originBusiNum)) return;
        HttpSendMessage httpSendMessage = HttpSendMessage.getInstance(context);
        httpSendMessage.setMsgHandle(intf);
        httpSendMessage.setFlagV(HttpEnum.INTF_UPDATE_BUSINUM.toString());
        Log.e("trace", "重绑: " + object);
        httpSendMessage.setParam(object);
        httpSendMessage.send();
    }

    /**
     * Looks up the insured number for the current policy and sets its relation to the applicant.
     * The update's boolean result is only logged.
     */
    public void saveRelation(String relationType) {
        ExeSQL exeSQL = new ExeSQL();
        String insured = exeSQL.getOneValue("select insuredno from lsinsured where contno =" + sqlValue(Constants.CONTID));

        boolean bildR = exeSQL.execUpdateSQL(
                "update LSInsured set relationtoappnt=" + sqlValue(relationType) +
                        " where ContNo=" + sqlValue(Constants.CONTID) + " and insuredno= " + sqlValue(insured));
        SinoLog.e(TAG, "saveRelation: ---" + relationType + "---" + bildR);

    }

    /**
     * Queries policy data by uniqueNo. When isReturn is false, the response is parsed, but no
     * message is sent to the Handler.
     */
    public void getInsuredMessage(final Handler handler, Context context, String uniqueNo, final boolean isReturn) throws JSONException {
        HttpMsgHandleIntf intf = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object msg) {
                Message msgStatus = new Message();
                try {
                    JSONObject msgJson = new JSONObject(msg.toString());
                    if (isReturn) {
                        if (msgJson.getString("success").equals("true")) {
                            // Tran_Response arrives as a JSON string, so it is parsed a second
                            // time. ReturnCode "S" sends 3914 with the Transaction_Body text.
                            JSONObject object1 = new JSONObject(msgJson.getString("Tran_Response"));
                            if (object1.getString("ReturnCode").equals("S")) {

                                msgStatus.what = 3914;
                                msgStatus.obj = msgJson.getString("Transaction_Body");
                                handler.sendMessage(msgStatus);

                            } else {

                                String messages = object1.getString("ReturnMsg");
                                msgStatus.what = 2000;
                                // Any other ReturnCode sends 2000 with ReturnMsg followed by a
                                // space.
                                msgStatus.obj = messages + " ";
                                handler.sendMessage(msgStatus);
                            }
                        } else {
                            msgStatus.what = 4000;
                            // When "success" is not "true", the server's "msg" is sent with code
                            // 4000, the same code used for transport failures.
                            msgStatus.obj = msgJson.getString("msg");
                            handler.sendMessage(msgStatus);
                        }
                    }
                } catch (JSONException e) {
                    msgStatus.what = 3000;
                    msgStatus.obj = "服务器端返回错误。";
                    handler.sendMessage(msgStatus);
                }
            }

            @Override
            public void ErroHandle(String msg) {
                Message msgStatus = new Message();
                //失败即返回4000
                msgStatus.what = 4000;
                msgStatus.obj = "请检查当前网络情况并重试";
                handler.sendMessage(msgStatus);
            }
        };

        JSONObject object = new JSONObject();
        // The body combines the caller's uniqueNo with the current CONTID and the branch and agent
        // values held in Constants.
        object.put("uniqueNo", uniqueNo);
        object.put("contNo", Constants.CONTID);
        object.put("branchCode", Constants.branchCode);
        object.put("agentCode", Constants.agentCode);
        object.put("agentName", Constants.agentName);


        HttpSendMessage httpSendMessage = HttpSendMessage.getInstance(context);
        httpSendMessage.setMsgHandle(intf);
        httpSendMessage.setFlagV(HttpEnum.INIF_QRYPOLICY.toString());
        httpSendMessage.setParam(object);
        httpSendMessage.send();
    }


}
