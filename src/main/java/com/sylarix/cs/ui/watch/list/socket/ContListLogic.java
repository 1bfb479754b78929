/*
 * Builds JSON requests from the local lscont, lsappnt, lsinsured and lsrecord tables, sends them
 * through HttpSendMessage, and reports each outcome to the caller's Handler as a Message. The what
 * codes are shared by both requests: 1000 means success, 2000 means the server reported failure
 * with its messages, 3000 means the request could not be built or the response could not be
 * parsed, and 4000 means a network error. commitAll sends one contract's full data assembled by
 * Construction. getContState sends a list of contract ids and writes the returned state flags back
 * into lscont. checkHasScanBusNo and checkHasFile are local checks on a single contract.
 */
package com.sylarix.cs.ui.watch.list.socket;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Message;

import com.sylarix.cs.common.netIntf.HttpEnum;
import com.sylarix.cs.common.netIntf.HttpMsgHandleIntf;
import com.sylarix.cs.common.netIntf.HttpSendMessage;
import com.sylarix.cs.lis.db.LSAppntDB;
import com.sylarix.cs.lis.db.LSContDB;
import com.sylarix.cs.lis.db.LSInsuredDB;
import com.sylarix.cs.lis.db.LSRecordDB;
import com.sylarix.cs.lis.schema.LSContSchema;
import com.sylarix.cs.lis.schema.LSRecordSchema;
import com.sylarix.cs.lis.vschema.LSContSet;
import com.sylarix.cs.lis.vschema.LSRecordSet;
import com.sylarix.cs.utils.ExeSQL;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContListLogic {

    /*
    单点上传

     */
    public void commitAll(UploadItemBean bean, final Handler handler, Context context) {
        // Only the ListItemBean inside the upload bean is used; its contract id selects every row
        // that Construction reads.
        ListItemBean lBean = bean.getListItemBean();

        HttpMsgHandleIntf mhi = new HttpMsgHandleIntf() {
            public void SuccessHandle(Object o) {//成功的情况下
                Message msg = new Message();
                JSONObject js = null;
                try {
                    // A body that is not JSON, or that lacks success, data or data.contNo, raises
                    // JSONException and is reported as 3000.
                    js = new JSONObject(o.toString());
                    if (js.getString("success").equals("true")) {
                        msg.what = 1000;
                        // On success the message object is the contNo string that the server
                        // echoes back in data.
                        msg.obj = js.getJSONObject("data").getString("contNo");

                        handler.sendMessage(msg);
                    } else {
                        JSONArray jsonArray = js.getJSONArray("messages");
                        StringBuffer sb = new StringBuffer();
                        // A single message whose text is "null" is replaced by a fixed
                        // contact-the-administrator text. Otherwise every message is appended with
                        // a trailing newline, so ["a","b"] becomes "a\nb\n".
                        if (jsonArray.length() == 1) {
                            if ("null".equals(jsonArray.get(0).toString())) {
                                sb.append("服务器返回异常，请联系管理员");
                            } else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    sb.append(jsonArray.get(i) + "\n");
                                }
                            }
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                sb.append(jsonArray.get(i) + "\n");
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

            public void ErroHandle(String obj) {//错误的情况下
                // The error text passed in is not used; the handler always gets what 4000 with a
                // fixed check-your-network text.
                Message msg = new Message();

                msg.what = 4000;
                msg.obj = "请检查当前网络情况并重试";
                handler.sendMessage(msg);
            }
        };


        JSONObject jb = null;

        try {
            // If the payload cannot be built, 3000 is posted and the method returns before
            // anything is sent.
            jb = Construction(lBean);

        } catch (JSONException e1) {//不能组织数据
            Message msg = new Message();

            msg.what = 3000;
            msg.obj = "组织数据失败，请联系管理员。";
            handler.sendMessage(msg);
            return;
        }

        // The interface flag, callback and payload are set on the instance before send() is
        // called.
        HttpSendMessage httpSocketMsg = HttpSendMessage.getInstance(context);
        httpSocketMsg.setFlagV(HttpEnum.INTF_COMMITALLDATA.toString());
        httpSocketMsg.setMsgHandle(mhi);
        httpSocketMsg.setParam(jb);
        httpSocketMsg.send();
    }

    /*
    构建json

     */

    public JSONObject Construction(ListItemBean bean) throws JSONException {
        // Each section is added only when its rows are found. If lscont does not load, the
        // contract keys are absent, and the appnt and insured objects are left out the same way.
        JSONObject js = new JSONObject();
        LSContDB lsContDB = new LSContDB();
        lsContDB.setContId(bean.getContId());
        if (lsContDB.getInfo()) {
            js.put("clientContNo", lsContDB.getContId());
            js.put("busiNum", lsContDB.getBusiNum());
            js.put("comCode", lsContDB.getComCode());
            js.put("riskType", lsContDB.getRiskType());
            js.put("scanDate", lsContDB.getScanDate());
            js.put("scanTime", lsContDB.getScanTime());
        }

        LSAppntDB lsAppntDB = new LSAppntDB();

        lsAppntDB.setContNo(bean.getContId());
        if (lsAppntDB.getInfo()) {
            JSONObject jsAppnt = new JSONObject();
            jsAppnt.put("appntNo", lsAppntDB.getAppntNo());
            jsAppnt.put("name", lsAppntDB.getAppntName());
            jsAppnt.put("sex", lsAppntDB.getAppntSex());
            jsAppnt.put("age", lsAppntDB.getAppntAge());
            jsAppnt.put("birthday", lsAppntDB.getAppntBirthday());
            jsAppnt.put("address", lsAppntDB.getAddressNo());
            jsAppnt.put("idType", lsAppntDB.getIDType());
            jsAppnt.put("idNo", lsAppntDB.getIDNo());

            js.put("appnt", jsAppnt);
        }

        LSInsuredDB lsInsuredDB = new LSInsuredDB();

        lsInsuredDB.setContNo(bean.getContId());
        if (lsInsuredDB.getInfo()) {
            JSONObject jsInsured = new JSONObject();
            jsInsured.put("insuredNo", lsInsuredDB.getInsuredNo());
            jsInsured.put("name", lsInsuredDB.getName());
            jsInsured.put("sex", lsInsuredDB.getSex());
            jsInsured.put("age", lsInsuredDB.getAge());
            jsInsured.put("birthday", lsInsuredDB.getBirthday());
            jsInsured.put("address", lsInsuredDB.getAddressNo());
            jsInsured.put("idType", lsInsuredDB.getIDType());
            jsInsured.put("idNo", lsInsuredDB.getIDNo());

            js.put("insured", jsInsured);
        }

        LSRecordDB lsRecordDB = new LSRecordDB();

        // Only the first matching video record (index 1) is sent, even if several rows match.
        LSRecordSet lsRecordSetvideo = lsRecordDB.executeQuery("select * from LSRecord where OperationType='video' and contid='" + bean.getContId() + "'");

        if (lsRecordSetvideo.size() != 0) {
            LSRecordSchema lsRecordSchema = lsRecordSetvideo.get(1);

            JSONObject jsVideo = new JSONObject();
            jsVideo.put("videoNo", lsRecordSchema.getFileId());
            jsVideo.put("beginTime", lsRecordSchema.getRecordStartTiem());
            jsVideo.put("timeLength", lsRecordSchema.getRecordDuration());
            jsVideo.put("videoName", lsRecordSchema.getFileName());
            jsVideo.put("videoType", lsRecordSchema.getFileType());
            jsVideo.put("storageType", lsRecordSchema.getIsLocal());
            // A record whose storage flag is "D" is sent with an empty url; any other flag sends
            // the local file path.
            if (lsRecordSchema.getIsLocal().equals("D")) {
                jsVideo.put("url", "");
            } else {
                jsVideo.put("url", lsRecordSchema.getFilePath());
            }

            js.put("video", jsVideo);
        }

        // ScreenShoot, IIDPic and AIDPic records go into one pictures array in that order, each
        // with the same fields. busiType carries the record's OperationType, which tells the three
        // kinds apart within the array.
        LSRecordSet lsRecordSetPic = lsRecordDB.executeQuery("select * from LSRecord where OperationType='ScreenShoot' and contid='" + bean.getContId() + "'");
        JSONArray jsonArray = new JSONArray();
        for (int i = 1; i <= lsRecordSetPic.size(); i++) {
            LSRecordSchema lsRecordSchema = lsRecordSetPic.get(i);

            JSONObject jsPic = new JSONObject();

            jsPic.put("picNo", lsRecordSchema.getFileId());
            jsPic.put("picName", lsRecordSchema.getFileName());
            jsPic.put("picType", lsRecordSchema.getFileType());
            jsPic.put("busiType", lsRecordSchema.getOperationType());
            jsPic.put("timeNode", lsRecordSchema.getSelectTimePoint());
            jsPic.put("pKID", lsRecordSchema.getSelectInfo());

            jsonArray.put(jsPic);
        }

        LSRecordSet lsRecordSetPicid = lsRecordDB.executeQuery("select * from LSRecord where OperationType='IIDPic' and contid='" + bean.getContId() + "'");

        for (int i = 1; i <= lsRecordSetPicid.size(); i++) {
            LSRecordSchema lsRecordSchema = lsRecordSetPicid.get(i);

            JSONObject jsPic = new JSONObject();

            jsPic.put("picNo", lsRecordSchema.getFileId());
            jsPic.put("picName", lsRecordSchema.getFileName());
            jsPic.put("picType", lsRecordSchema.getFileType());
            jsPic.put("busiType", lsRecordSchema.getOperationType());
            jsPic.put("timeNode", lsRecordSchema.getSelectTimePoint());
            jsPic.put("pKID", lsRecordSchema.getSelectInfo());

            jsonArray.put(jsPic);
        }

        LSRecordSet lsRecordSetPicaid = lsRecordDB.executeQuery("select * from LSRecord where OperationType='AIDPic' and contid='" + bean.getContId() + "'");

        for (int i = 1; i <= lsRecordSetPicaid.size(); i++) {
            LSRecordSchema lsRecordSchema = lsRecordSetPicaid.get(i);

            JSONObject jsPic = new JSONObject();

            jsPic.put("picNo", lsRecordSchema.getFileId());
            jsPic.put("picName", lsRecordSchema.getFileName());
            jsPic.put("picType", lsRecordSchema.getFileType());
            jsPic.put("busiType", lsRecordSchema.getOperationType());
            jsPic.put("timeNode", lsRecordSchema.getSelectTimePoint());
            jsPic.put("pKID", lsRecordSchema.getSelectInfo());

            jsonArray.put(jsPic);
        }

        // The pictures key is always present, and is an empty array when no picture records exist.
        js.put("pictures", jsonArray);

        return js;
    }

    //查看这个单子下面有没有流水号
    public boolean checkHasScanBusNo(ListItemBean bean) {
        // The result is false only when businum comes back null or empty; any other value counts
        // as having a serial number.
        boolean ishas = true;
        ExeSQL exeSQL = new ExeSQL();
        String businum = exeSQL.getOneValue("select businum from lscont where contid='" + bean.getContId() + "'");
        if (businum == null || businum.equals("")) {
            ishas = false;
        }
        return ishas;
    }

    //查看这个单子下面有没有文件
    public boolean checkHasFile(ListItemBean bean) {
        boolean ishas = true;
        ExeSQL exeSQL = new ExeSQL();
        // Counts lsrecord rows of every OperationType for the contract; only a count of exactly
        // "0" gives false.
        String conts = exeSQL.getOneValue("select count(*) from lsrecord where contid='" + bean.getContId() + "'");
        if (conts.equals("0")) {
            ishas = false;
        }
        return ishas;
    }


    //获取投保单状态
    public void getContState(LSContSet lsContSet, final Handler handler, Context context) {
        HttpMsgHandleIntf mhi = new HttpMsgHandleIntf() {
            // On success each result entry is processed in order. Its state is written to lscont
            // before the next entry is read, so if a later entry fails to parse, the earlier rows
            // are already updated even though 3000 is reported.
            public void SuccessHandle(Object o) {//成功的情况下
                Message msg = new Message();
                ExeSQL exeSQL = new ExeSQL();
                HashMap<String, HashMap<String, String>> hms = new HashMap<String, HashMap<String, String>>();
                JSONObject js = null;
                try {
                    js = new JSONObject(o.toString());
                    if (js.getString("success").equals("true")) {

                        JSONArray ja = js.getJSONArray("result");
                        for (int i = 0; i < ja.length(); i++) {
                            HashMap<String, String> hm = new HashMap<String, String>();

                            JSONObject jo = (JSONObject) ja.get(i);

                            hm.put("stateFlag", jo.getString("stateFlag"));
                            hm.put("stateName", jo.getString("stateName"));
                            hm.put("url", jo.getString("url"));
                            // A repeated contNo overwrites the earlier map entry, although each
                            // repeat still runs its own update.
                            hms.put(jo.getString("contNo"), hm);
                            // DatabaseUtils.sqlEscapeString wraps each value as a quoted SQL
                            // string literal with its inner quotes doubled.
                            exeSQL.execUpdateSQL("update lscont set state=" + DatabaseUtils.sqlEscapeString(hm.get("stateFlag")) + " where contid=" + DatabaseUtils.sqlEscapeString(jo.getString("contNo")));
                        }

                        msg.what = 1000;
                        // The message object maps each contNo to its stateFlag, stateName and url.
                        msg.obj = hms;
                        handler.sendMessage(msg);
                    } else {
                        // Failure messages are joined with the same rules as in commitAll.
                        JSONArray jsonArray = js.getJSONArray("messages");
                        StringBuffer sb = new StringBuffer();
                        if (jsonArray.length() == 1) {
                            if ("null".equals(jsonArray.get(0).toString())) {
                                sb.append("服务器返回异常，请联系管理员");
                            } else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    sb.append(jsonArray.get(i) + "\n");
                                }
                            }
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                sb.append(jsonArray.get(i) + "\n");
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

            public void ErroHandle(String obj) {//错误的情况下
                Message msg = new Message();

                msg.what = 4000;
                msg.obj = "请检查当前网络情况并重试";
                handler.sendMessage(msg);
            }
        };


        JSONObject jo = new JSONObject();
        JSONArray ja = new JSONArray();
        // The set is indexed from 1. An empty set still produces a request with an empty contNos
        // array.
        for (int i = 1; i <= lsContSet.size(); i++) {
            LSContSchema lsContSchema = lsContSet.get(i);
            ja.put(lsContSchema.getContId());
        }

        try {
            jo.put("contNos", ja);
        } catch (JSONException e1) {//不能组织id
            Message msg = new Message();

            msg.what = 3000;
            msg.obj = "组织数据失败，请联系管理员。";
            handler.sendMessage(msg);
            return;
        }

        // The send sequence matches commitAll, using the contract-state interface flag.
        HttpSendMessage httpSocketMsg = HttpSendMessage.getInstance(context);
        httpSocketMsg.setFlagV(HttpEnum.INTF_GETCONTSSTATE.toString());
        httpSocketMsg.setMsgHandle(mhi);
        httpSocketMsg.setParam(jo);
        httpSocketMsg.send();
    }
}
