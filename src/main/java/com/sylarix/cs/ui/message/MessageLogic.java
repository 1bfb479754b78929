/*
 * Runs the server calls behind the message screen and reports each outcome to the Handler given at
 * construction, as a Message code. The codes are: 1000 with the message array; 2301 when a
 * successful reply has no result; 2000 with the server's messages; 3000 for unreadable replies,
 * failed saves or params that could not be built; 4000 for network errors or a contract state that
 * does not allow fetching; and 1010 when a contract's data is ready in the local database.
 * getContState leads to getContDataFromServer when the reported state allows it, and that method
 * either reuses the local contract row or downloads the contract and stores it through
 * savePrtData. Each request follows the same steps: a callback object, a JSON parameter object,
 * then the sender from HttpSendMessage.getInstance is configured and sent.
 */
package com.sylarix.cs.ui.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sylarix.cs.common.Constants;
import com.sylarix.cs.common.netIntf.HttpEnum;
import com.sylarix.cs.common.netIntf.HttpMsgHandleIntf;
import com.sylarix.cs.common.netIntf.HttpSendMessage;
import com.sylarix.cs.lis.db.LSAppntDB;
import com.sylarix.cs.lis.db.LSContDB;
import com.sylarix.cs.lis.db.LSContExpDB;
import com.sylarix.cs.lis.db.LSInsuredDB;
import com.sylarix.cs.lis.db.LSRecordDB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageLogic {
    private Context mContext;
    /**
     * All results leave through this Handler. The callbacks only build Messages and never touch
     * views.
     */
    private Handler mHandler;

    public MessageLogic(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * 获取消息列表
     * @param pageNo
     * @param time
     */
    public void getAllMessage(String pageNo, String time) {
        // Callback given to the sender. It parses the reply text as a JSON object with a success
        // field.
        HttpMsgHandleIntf handle = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object object) {
                Message message = new Message();
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    // getString throws if success is missing, which lands in the catch and sends
                    // 3000. Any value other than the text true goes to the messages branch.
                    if (jsonObject.getString("success").equals("true")) {
                        if (!jsonObject.has("result")) {
                            // A successful reply without a result key sends the bare code 2301
                            // with no payload.
                            mHandler.sendEmptyMessage(2301);
                            return;
                        }
                        JSONArray array = jsonObject.getJSONArray("result");
                        // 1000 passes the result array as it is, and the Handler does the rest of
                        // the parsing.
                        message.what = 1000;
                        message.obj = array;
                        mHandler.sendMessage(message);
                    } else {
                        // A failed reply must carry a messages array; without one, the catch sends
                        // 3000.
                        JSONArray jsonArray = jsonObject.getJSONArray("messages");
                        StringBuffer stringBuffer = new StringBuffer();
                        // A lone "null" entry is replaced by a generic text. Otherwise each entry
                        // is followed by a newline: ["a","b"] gives "a\nb\n".
                        if (jsonArray.length() == 1 && "null".equals(jsonArray.get(0).toString())) {
                            stringBuffer.append("服务器返回异常，请联系管理员");
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                stringBuffer.append(jsonArray.get(i) + "\n");
                            }
                        }
                        message.what = 2000;
                        message.obj = stringBuffer.toString();
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    // 3000 covers any parsing failure in this callback and carries a fixed text
                    // instead of the exception.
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
        JSONObject params = new JSONObject();
        // If building params fails, the error is only printed and the request is still sent with
        // whatever fields were set.
        try {
            params.put("pageNo", pageNo);
            params.put("sortTime", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The handle, interface flag and params are all set on the sender before send().
        // INTF_GETMESSAGE selects the message list call.
        HttpSendMessage httpSendMessage = HttpSendMessage.getInstance(mContext);
        httpSendMessage.setMsgHandle(handle);
        httpSendMessage.setFlagV(HttpEnum.INTF_GETMESSAGE.toString());
        httpSendMessage.setParam(params);
        httpSendMessage.send();
    }

    /**
     * 获取保单状态
     * @param contid
     */
    public void getContState(String contid) {
        HttpMsgHandleIntf handle = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object object) {
                Message message = new Message();
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    // Only the first entry of result is read. An empty array makes get(0) throw,
                    // which sends 3000.
                    if ( jsonObject.getString("success").equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        JSONObject jsonObj = (JSONObject) jsonArray.get(0);
                        String state = jsonObj.getString("stateFlag");
                        String operation = jsonObj.getString("operation");
                        // State L goes on to the contract fetch, and state R does too unless
                        // operation is I. Anything else, including R with I, sends 4000 with a
                        // notice instead.
                        if (state.equals("L")) {
                            // contid is the id this request was sent for, captured by the
                            // callback.
                            getContDataFromServer(contid);
                        } else {
                            if ("R".equals(state) && !"I".equals(operation)){
                                getContDataFromServer(contid);
                            }else{
                                message.what = 4000;
                                message.obj = "该保单已经质检成功或正在质检，无需再次重新录制。";
                                mHandler.sendMessage(message);
                            }
                        }
                    } else {
                        JSONArray jsonArray = jsonObject.getJSONArray("messages");
                        StringBuffer stringBuffer = new StringBuffer();
                        if (jsonArray.length() == 1 && "null".equals(jsonArray.get(0).toString())) {
                            stringBuffer.append("服务器返回异常，请联系管理员");
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                stringBuffer.append(jsonArray.get(i) + "\n");
                            }
                        }
                        message.what = 2000;
                        message.obj = stringBuffer.toString();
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
        JSONObject params = new JSONObject();
        // The single contract id is wrapped in an array under contNos.
        JSONArray jsonArray=new JSONArray();
        try {
            jsonArray.put(contid);
            params.put("contNos", jsonArray);
        } catch (JSONException e) {
            // Unlike getAllMessage, a failure to build params here sends 3000 and no request goes
            // out.
            Message message = new Message();
            message.what = 3000;
            message.obj = "组织数据失败，请联系管理员。";
            mHandler.sendMessage(message);
            return;
        }
        HttpSendMessage httpSendMessage = HttpSendMessage.getInstance(mContext);
        httpSendMessage.setFlagV(HttpEnum.INTF_GETCONTSSTATE.toString());
        httpSendMessage.setMsgHandle(handle);
        httpSendMessage.setParam(params);
        httpSendMessage.send();
    }

    /**
     * 从后台获取录单信息
     * @param contid
     */
    public void getContDataFromServer(String contid) {
        // A contract already stored locally skips the network: getInfo loads it by id, and 1010 is
        // sent straight away.
        LSContDB contDB = new LSContDB();
        contDB.setContId(contid);
        if (contDB.getInfo()) {
            //有数据
            if (contDB.getIsDone().equals("1")) {
                contDB.setState("L");
                contDB.update();
            }

            // 1010 with an empty string tells the Handler the contract is ready locally. The same
            // code follows a successful download below.
            Message message = new Message();
            message.what = 1010;
            message.obj = "";
            mHandler.sendMessage(message);
            return;
        }
        HttpMsgHandleIntf handle = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object object) {
                Message message = new Message();
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    // On success the data object is stored, and a missing data key throws and
                    // sends 3000.
                    if (jsonObject.getString("success").equals("true")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // savePrtData catches its own JSONException. The contract row is written
                        // last, so its absence means saving stopped partway and 3000 is sent.
                        savePrtData(data, contid);
                        LSContDB savedCont = new LSContDB();
                        savedCont.setContId(contid);
                        if (!savedCont.getInfo()) {
                            message.what = 3000;
                            message.obj = "服务器端返回错误。";
                            mHandler.sendMessage(message);
                            return;
                        }

                        message.what = 1010;
                        message.obj = "";
                        mHandler.sendMessage(message);
                    } else {
                        JSONArray jsonArray = jsonObject.getJSONArray("messages");
                        StringBuffer stringBuffer = new StringBuffer();
                        if (jsonArray.length() == 1 && "null".equals(jsonArray.get(0).toString())) {
                            stringBuffer.append("服务器返回异常，请联系管理员");
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                stringBuffer.append(jsonArray.get(i) + "\n");
                            }
                        }
                        message.what = 2000;
                        message.obj = stringBuffer.toString();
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
        JSONObject params = new JSONObject();
        try {
            // This fetch sends contNo as a plain string, unlike the contNos array in getContState.
            params.put("contNo", contid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpSendMessage httpSendMessage = HttpSendMessage.getInstance(mContext);
        httpSendMessage.setMsgHandle(handle);
        // INTF_GETALLDATA is the request whose reply carries the appnt, insured and video objects
        // that savePrtData reads.
        httpSendMessage.setFlagV(HttpEnum.INTF_GETALLDATA.toString());
        httpSendMessage.setParam(params);
        httpSendMessage.send();
    }

    /**
     * 从后台获取数据的数据将数据保存到本地
     * @param jsonObject
     * @param contid
     */
    private void savePrtData(JSONObject jsonObject, String contid) {
        // Rows are inserted in this order: extension, applicant, insured, video, contract. All
        // reads share one try, so a missing key stops the remaining inserts while rows already
        // inserted stay.
        try {
            LSContDB contDB = new LSContDB();
            contDB.setContId(contid);
            contDB.setBusiNum(jsonObject.getString("busiNum"));
            contDB.setComCode(jsonObject.getString("comCode"));
            contDB.setMakeDate(jsonObject.getString("makeDate"));
            contDB.setRiskType(jsonObject.getString("riskType"));
            contDB.setScanDate(jsonObject.getString("scanDate"));
            contDB.setScanTime(jsonObject.getString("scanTime"));
            contDB.setBusiNum(jsonObject.getString("busiNum"));
            // The remark fields carry properson, bankName, bankCode, banknetWork and operation.
            // All of them must be present, or the save stops here before any row is written.
            contDB.setremark4(jsonObject.getString("properson"));
            contDB.setremark5(jsonObject.getString("bankName"));
            contDB.setremark6(jsonObject.getString("bankCode"));
            contDB.setremark7(jsonObject.getString("banknetWork"));
            contDB.setremark8(jsonObject.getString("operation"));
            // Fixed values: state L, isDone 1 and the operator taken from Constants.Operator.
            contDB.setState("L");
            contDB.setOperator(Constants.Operator);
            contDB.setIsDone("1");

            LSContExpDB lsContExpDB = new LSContExpDB();
            lsContExpDB.setContId(contid);
            // The extension row is written only when isSelf is present. In that case channel,
            // orgCode, resource and sendScene must also be present, or the save stops.
            if(jsonObject.has("isSelf")) {
                // An existing extension row for this contract is updated, otherwise a new one is
                // inserted. Both paths set the same five fields.
                if(lsContExpDB.getInfo()){
                    //有数据
                    lsContExpDB.setChannel(jsonObject.getString("channel"));
                    lsContExpDB.setSelfInsure(jsonObject.getString("isSelf"));
                    lsContExpDB.setOrganization(jsonObject.getString("orgCode"));
                    lsContExpDB.setIsEhome(jsonObject.getString("resource"));
                    lsContExpDB.setIsOffsite(jsonObject.getString("sendScene"));
                    boolean flag=lsContExpDB.update();
                    Log.d("wx", "savePrtData: ------update----exp===="+flag);
                }else{
                    lsContExpDB.setChannel(jsonObject.getString("channel"));
                    lsContExpDB.setSelfInsure(jsonObject.getString("isSelf"));
                    lsContExpDB.setOrganization(jsonObject.getString("orgCode"));
                    lsContExpDB.setIsEhome(jsonObject.getString("resource"));
                    lsContExpDB.setIsOffsite(jsonObject.getString("sendScene"));
                    boolean flag=lsContExpDB.insert();
                    Log.d("wx", "savePrtData: ----save---exp==="+flag);
                }
            }
            // appnt is required. Without it the save stops before the applicant row, leaving at
            // most the extension row written.
            JSONObject appntObj = jsonObject.getJSONObject("appnt");
            LSAppntDB appntDB = new LSAppntDB();
            appntDB.setContNo(contid);
            appntDB.setAppntNo(appntObj.getString("appntNo"));
            appntDB.setAppntName(appntObj.getString("name"));
            appntDB.setAppntSex(appntObj.getString("sex"));
            appntDB.setAppntBirthday(appntObj.getString("birthday"));
            appntDB.setIDType(appntObj.getString("idType"));
            appntDB.setIDNo(appntObj.getString("idNo"));
            appntDB.setAppntAge(appntObj.getString("age"));
            appntDB.setAddressNo(appntObj.getString("address"));
            appntDB.insert();

            // In Android's org.json, a JSON null reads back as the text null, so both a null value
            // and the string null skip the insured row. A missing insured key throws and stops the
            // save.
            if (jsonObject.getString("insured") != null && !jsonObject.getString("insured").equals("null")) {
                JSONObject insured = jsonObject.getJSONObject("insured");
                LSInsuredDB insuredDB = new LSInsuredDB();
                insuredDB.setContNo(contid);
                insuredDB.setInsuredNo(insured.getString("insuredNo"));
                insuredDB.setName(insured.getString("name"));
                insuredDB.setSex(insured.getString("sex"));
                insuredDB.setBirthday(insured.getString("birthday"));
                insuredDB.setIDType(insured.getString("idType"));
                insuredDB.setIDNo(insured.getString("idNo"));
                // The insured row takes its address from the applicant object, not from insured.
                insuredDB.setAddressNo(appntObj.getString("address"));
                insuredDB.setAge(insured.getString("age"));
                // insuredRelationship is optional, and when it is absent the relation field is
                // left unset.
                if (insured.has("insuredRelationship")){
                    insuredDB.setRelationToAppnt(insured.getString("insuredRelationship"));
                }
                insuredDB.insert();
            }
            // video is required. Its url becomes the file path, and the row is marked IsLocal D
            // with operation type video.
            JSONObject videoObj = jsonObject.getJSONObject("video");
            LSRecordDB recordDB = new LSRecordDB();
            recordDB.setContId(contid);
            recordDB.setFileId(videoObj.getString("videoNo"));
            recordDB.setRecordStartTiem(videoObj.getString("beginTime"));
            recordDB.setRecordDuration(videoObj.getString("timeLength"));
            recordDB.setFileName(videoObj.getString("videoName"));
            recordDB.setFileType(videoObj.getString("videoType"));
            recordDB.setOperationType("video");
            recordDB.setIsLocal("D");
            recordDB.setFilePath(videoObj.getString("url"));
            recordDB.insert();
            // The contract row goes in last, so a contract that did not save fully is fetched again.
            contDB.insert();
        } catch (JSONException e) {
            // Errors are only printed here. getContDataFromServer detects the failure because the
            // contract row is missing.
            e.printStackTrace();
        }
    }
}
