/*
 * Reads and writes one insurance contract's local records, and fetches its data from the server
 * for the watch-detail screens. The local readers each take a contract id and escape it with
 * sqlLiteral. They query the lscont, lsappnt, lsinsured or lsrecord tables and return either
 * fixed-size String arrays, whose unfilled slots stay null, or DetailInfoBean and
 * DetailInsureProductBean objects. The two network methods build a request holding the contract
 * number and hand an anonymous HttpMsgHandleIntf to HttpSendMessage. They report back through the
 * caller's Handler with what codes 1000, 1010, 2000, 3000 or 4000. getContDataFromServer's success
 * path stores the reply through savePrtData, which calls saveApic once per picture. getPolicyInfo,
 * getwordList and saveApic read Constants.CONTID directly instead of a parameter, so that value
 * must be set before they run.
 */
package com.sylarix.cs.ui.watch.detail.tencent;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Message;

import com.sylarix.cs.common.Constants;
import com.sylarix.cs.common.netIntf.HttpEnum;
import com.sylarix.cs.common.netIntf.HttpMsgHandleIntf;
import com.sylarix.cs.common.netIntf.HttpSendMessage;
import com.sylarix.cs.lis.db.LSAppntDB;
import com.sylarix.cs.lis.db.LSContDB;
import com.sylarix.cs.lis.db.LSContExpDB;
import com.sylarix.cs.lis.db.LSInsuredDB;
import com.sylarix.cs.lis.db.LSRecordDB;
import com.sylarix.cs.lis.schema.LSAppntSchema;
import com.sylarix.cs.lis.schema.LSContSchema;
import com.sylarix.cs.lis.schema.LSInsuredSchema;
import com.sylarix.cs.lis.schema.LSRecordSchema;
import com.sylarix.cs.lis.vschema.LSAppntSet;
import com.sylarix.cs.lis.vschema.LSContSet;
import com.sylarix.cs.lis.vschema.LSInsuredSet;
import com.sylarix.cs.lis.vschema.LSRecordSet;
import com.sylarix.cs.ui.personinfo.recogniserecorde.MainLogic;
import com.sylarix.cs.ui.watch.detail.tencent.bean.DetailInfoBean;
import com.sylarix.cs.ui.watch.detail.tencent.bean.DetailInsureProductBean;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.ExeSQL;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//业务逻辑类
public class InfoLogic {

    private static final String TAG = InfoLogic.class.getSimpleName();
    /**
     * Context passed on to HttpSendMessage.getInstance and MainLogic.getWordListData; the local
     * database readers do not use it.
     */
    private Context mContext;

    public InfoLogic(Context context) {
        mContext = context;
    }

    /**
     * Turns any value into a quoted SQL string literal for the concatenated queries below.
     * sqlEscapeString wraps the text in single quotes and doubles embedded quotes, so O'Neil
     * becomes 'O''Neil'. String.valueOf maps a null argument to the text null, so a null id yields
     * the literal 'null', which compares against that text rather than SQL NULL.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * 请求后台保单信息
     */
    public void getPolicyInfo(final Handler handler) throws JSONException {
        //连接服务端接口
        HttpMsgHandleIntf HttpMsgHandleIntf = new HttpMsgHandleIntf() {
            //保单类型
            String type = "";
            //保单信息
            StringBuffer bufferInfo = new StringBuffer();
            // type, bufferInfo and messages are fields of the handler object, not locals of
            // SuccessHandle, so they would carry their contents over if SuccessHandle ran again on
            // the same object.
            HashSet<String> messages = new HashSet<String>();

            //连接服务端成功 处理方法
            public void SuccessHandle(Object jsonObj) {
                Message msg = new Message();
                try {
                    //保单信息json串
                    JSONObject data = new JSONObject(jsonObj.toString());
                    //解析json串
                    if (data.getString("success").equals("true")) {
                        // Each result entry adds its message to the set, which drops duplicates.
                        // type is overwritten on each pass, so the type sent is the last entry's,
                        // and it stays "" for an empty array.
                        JSONArray array = data.getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject rs = array.getJSONObject(i);
                            type = rs.getString("type");

                            messages.add(rs.getString("message"));
                        }
                        // HashSet iteration order is unspecified and no separator is added, so the
                        // messages "a" and "b" may join as "ab" or "ba".
                        Iterator<String> iterator = messages.iterator();
                        while (iterator.hasNext()) {
                            bufferInfo.append(iterator.next());
                        }

                        // The payload is a three-element array: type, the joined messages, and
                        // data.url. A missing data object or url throws JSONException, which sends
                        // code 3000 even though success was true.
                        String[] messageInfo = {type, bufferInfo.toString(), data.getJSONObject("data").getString("url")};

                        // Code 1000 marks a parsed success; the receiving handler must cast obj
                        // back to String[].
                        msg.what = 1000;
                        msg.obj = messageInfo;
                        handler.sendMessage(msg);
                    } else {
                        //错误信息json串
                        JSONArray result = data.getJSONArray("messages");
                        StringBuffer bf = new StringBuffer();
                        // A lone "null" message is replaced by a fixed notice. Otherwise each
                        // message is followed by a newline: ["a","b"] gives "a\nb\n", and an empty
                        // array gives "".
                        if (result.length() == 1 && "null".equals(result.get(0).toString())) {
                            bf.append("服务器返回异常，请联系管理员");
                        } else {
                            for (int i = 0; i < result.length(); i++) {
                                bf.append(result.get(i) + "\n");
                            }
                        }

                        // Code 2000 carries the server's own error text as a String.
                        msg.what = 2000;
                        msg.obj = bf.toString();
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // Any JSONException, including a missing success or messages key, is reported
                    // as code 3000 with a fixed text, so the handler never sees the raw reply.
                    msg.what = 3000;
                    msg.obj = "服务器端返回错误。";
                    handler.sendMessage(msg);
                }
            }

            //连接服务端失败 处理方法
            public void ErroHandle(String jsonObj) {
                Message msg = new Message();
                // Transport failure gives code 4000 with a fixed network notice; the jsonObj
                // argument is not used.
                msg.what = 4000;
                msg.obj =  "请检查当前网络情况并重试";
                handler.sendMessage(msg);
            }
        };

        //得到保单信息json串
        JSONObject jsonData = new JSONObject();
        // The request body is {"contNo": Constants.CONTID}; this method takes no contract id of
        // its own.
        jsonData.put("contNo", Constants.CONTID);
        //请求保单信息
        HttpSendMessage mHSM = HttpSendMessage.getInstance(mContext);
        // The message handler, the interface flag and the parameter are all set on the
        // HttpSendMessage instance before send(); the reply then comes back through SuccessHandle
        // or ErroHandle above.
        mHSM.setMsgHandle(HttpMsgHandleIntf);
        mHSM.setFlagV(HttpEnum.INTF_GETONEMESSAGE.toString());
        mHSM.setParam(jsonData);
        mHSM.send();
    }

    /**
     * 获取保单状态备注2
     */
    public String[] getStateRemark2(String contID) {
        // Slot 0 holds the state and slot 1 holds remark2. A slot stays null when no row matches
        // or when the value is null or empty.
        String[] stateremark = new String[2];
        LSContDB lscontDB = new LSContDB();
        String sql = "select * from lscont where contid =" + sqlLiteral(contID);
        LSContSet lscontSet = lscontDB.executeQuery(sql);
        if (lscontSet.size() > 0) {
            // Sets in this class are read with 1-based indexes, as the loops from 1 to size()
            // show, so get(1) is the first matching row and any further rows are ignored.
            LSContSchema lsContSchema = lscontSet.get(1);
            String state = lsContSchema.getState();
            String remark2 = lsContSchema.getremark2();
            if (state != null && !state.equals("")) {
                stateremark[0] = state;
            }
            if (remark2 != null && !remark2.equals("")) {
                stateremark[1] = remark2;
            }


        }
        return stateremark;
    }

    /**
     * 获取投保人信息
     */
    public String[] getAppntInfo(String contID) {
        // Slots: 0 name, 1 sex, 2 age text, 3 ID type, 4 ID number, 5 the AddressNo value, 6 the
        // file path of the first AIDPic record. Unfilled slots are null.
        String[] appntinfo = new String[7];
        ExeSQL exeSQL = new ExeSQL();
        // This is a two-step lookup: first the appntno for the contract, then the lsappnt rows
        // carrying that number, of which only the first is used. A null or empty appntno skips
        // straight to the picture lookup.
        String appntno = exeSQL.getOneValue("select appntno from lsappnt where contno =" + sqlLiteral(contID)); //投保人客户号
        if (appntno != null && !appntno.equals("")) {
            LSAppntDB lsappnt = new LSAppntDB();
            String sql = "select * from lsappnt where appntno = " + sqlLiteral(appntno) + ";";
            LSAppntSet lsappntSet = lsappnt.executeQuery(sql);
            if (lsappntSet.size() > 0) {
                LSAppntSchema lsAppntSchema = lsappntSet.get(1);
                String name = lsAppntSchema.getAppntName();
                String sex = lsAppntSchema.getAppntSex();
                // birthday holds the first four characters, or null when the birthday is absent or
                // shorter than four characters.
                String birthday = lsAppntSchema.getAppntBirthday() != null && lsAppntSchema.getAppntBirthday().length() >= 4 ? lsAppntSchema.getAppntBirthday().substring(0, 4) : null;
                Date d = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                int year = Integer.parseInt(sdf.format(d));
                String birthday1 = lsAppntSchema.getAppntBirthday();
                String idType = lsAppntSchema.getIDType();
                String idNo = lsAppntSchema.getIDNo();
                String imgUrl = lsAppntSchema.getAddressNo();
                // Each field is copied only when it is non-null and non-empty, so an empty string
                // in the table shows as null in the array.
                if (name != null && !name.equals("")) {
                    appntinfo[0] = name;
                }
                if (sex != null && !sex.equals("")) {
                    appntinfo[1] = sex;
                }
                if (birthday1 != null && !birthday1.equals("")) {
                    // Slot 2 holds the decimal text of what CommonUtils.calAgeFromBirthday returns
                    // for the full stored birthday, not the birthday itself.
                    appntinfo[2] = "" + CommonUtils.calAgeFromBirthday(birthday1);
                }
                if (idType != null && !idType.equals("")) {
                    appntinfo[3] = idType;
                }
                if (idNo != null && !idNo.equals("")) {
                    appntinfo[4] = idNo;
                }
                if (imgUrl != null && !imgUrl.equals("")) {
                    appntinfo[5] = imgUrl;
                }

            }
        }
        // The picture query runs whether or not an applicant was found, so slot 6 can be set while
        // slots 0 to 5 are null.
        LSRecordDB lsrecord = new LSRecordDB();
        LSRecordSet set = lsrecord.executeQuery("select * from LSRecord where OperationType='AIDPic' and contid=" + sqlLiteral(contID));
        int size = set.size();
        if (size > 0) {
            LSRecordSchema lsRecordSchema = set.get(1);
            String path = lsRecordSchema.getFilePath();
            appntinfo[6] = path;
        }
        return appntinfo;

    }


    /**
     * 获取被保险人信息
     */
    public String[] getInsuredInfo(String contID) {
        // Slots: 0 name, 1 sex, 2 the age text from calAgeFromBirthday. The lookup is the same
        // two-step one as getAppntInfo, but without a picture query.
        String[] insuredinfo1 = new String[3];
        ExeSQL exeSQL = new ExeSQL();
        String insuredno = exeSQL.getOneValue("select insuredno from lsinsured where contno =" + sqlLiteral(contID)); //被保险人客户号
        if (insuredno != null && !insuredno.equals("")) {
            LSInsuredDB lsinsured = new LSInsuredDB();
            String sql = "select * from lsinsured where insuredno = " + sqlLiteral(insuredno) + ";";
            LSInsuredSet lsInsuredSet = lsinsured.executeQuery(sql);
            if (lsInsuredSet.size() > 0) {
                LSInsuredSchema lsInsuredSchema = lsInsuredSet.get(1);
                String name = lsInsuredSchema.getName();
                String sex = lsInsuredSchema.getSex();
                String birthday = lsInsuredSchema.getBirthday();
                if (name != null && !name.equals("")) {
                    insuredinfo1[0] = name;
                }
                if (sex != null && !sex.equals("")) {
                    insuredinfo1[1] = sex;
                }
                if (birthday != null && !birthday.equals("")) {
                    insuredinfo1[2] = "" + CommonUtils.calAgeFromBirthday(lsInsuredSchema.getBirthday());
                }
            }
        }
        return insuredinfo1;
    }

    /**
     * 获取产品信息
     */
    public String[] getProductInfo(String contID) {
        // Returns {BusiNum, remark9} for the contract, or two empty strings when getInfo() finds
        // no row. Callers get "" rather than null on a miss, but the getters may still return null
        // on a hit.
        String[] prdInfo = new String[2];
        LSContDB lsContDB = new LSContDB();
        lsContDB.setContId(contID);
        // getInfo() is called after setContId, and the getters are read only when it returns true.
        boolean result = lsContDB.getInfo();
        if (result) {
            prdInfo[0] = lsContDB.getBusiNum();
            prdInfo[1] = lsContDB.getremark9();
        } else {
            prdInfo[0] = "";
            prdInfo[1] = "";
        }
        return prdInfo;
    }


    /**
     * 获取投保人信息(详细信息)
     */
    public String[] getAppntInfoMore(String contID) {
        // Uses the same lookup and the same slots 0 to 5 as getAppntInfo, except that slot 2 holds
        // the raw birthday string. Slot 6 comes from getModifyTime() rather than from an lsrecord
        // picture.
        String[] appntinfo = new String[7];
        ExeSQL exeSQL = new ExeSQL();
        String appntno = exeSQL.getOneValue("select appntno from lsappnt where contno =" + sqlLiteral(contID)); //投保人客户号
        if (appntno != null && !appntno.equals("")) {
            LSAppntDB lsappnt = new LSAppntDB();
            String sql = "select * from lsappnt where appntno = " + sqlLiteral(appntno) + ";";
            LSAppntSet lsappntSet = lsappnt.executeQuery(sql);
            if (lsappntSet.size() > 0) {
                LSAppntSchema lsAppntSchema = lsappntSet.get(1);
                String name = lsAppntSchema.getAppntName();
                String sex = lsAppntSchema.getAppntSex();
                String birthday1 = lsAppntSchema.getAppntBirthday();
                String idType = lsAppntSchema.getIDType();
                String idNo = lsAppntSchema.getIDNo();
                String addressNo = lsAppntSchema.getAddressNo();
                String idPicUrl = lsAppntSchema.getModifyTime();

                if (name != null && !name.equals("")) {
                    appntinfo[0] = name;
                }
                if (sex != null && !sex.equals("")) {
                    appntinfo[1] = sex;
                }

                if (birthday1 != null && !birthday1.equals("")) {
                    appntinfo[2] = birthday1;
                }
                if (idType != null && !idType.equals("")) {
                    appntinfo[3] = idType;
                }
                if (idNo != null && !idNo.equals("")) {
                    appntinfo[4] = idNo;
                }
                if (addressNo != null && !addressNo.equals("")) {
                    appntinfo[5] = addressNo;
                }
                if (idPicUrl != null && !idPicUrl.equals("")) {
                    appntinfo[6] = idPicUrl;
                }
            }
        }
        return appntinfo;

    }

    /**
     * 获取被保险人信息（详细信息）
     */
    public String[] getInsuredInfoMore(String contID) {
        // Seven slots: 0 name, 1 sex, 2 raw birthday, 3 ID type, 4 ID number, 5 AddressNo, 6
        // getModifyTime(). They are read from the first lsinsured row for the contract's
        // insuredno.
        String[] insuredinfo1 = new String[7];
        ExeSQL exeSQL = new ExeSQL();
        String insuredno = exeSQL.getOneValue("select insuredno from lsinsured where contno =" + sqlLiteral(contID)); //被保险人客户号
        if (insuredno != null && !insuredno.equals("")) {
            LSInsuredDB lsinsured = new LSInsuredDB();
            String sql = "select * from lsinsured where insuredno = " + sqlLiteral(insuredno) + ";";
            LSInsuredSet lsInsuredSet = lsinsured.executeQuery(sql);
            if (lsInsuredSet.size() > 0) {
                LSInsuredSchema lsInsuredSchema = lsInsuredSet.get(1);
                String name = lsInsuredSchema.getName();
                String sex = lsInsuredSchema.getSex();
                String birthday = lsInsuredSchema.getBirthday();
                String idNo = lsInsuredSchema.getIDNo();
                String idType = lsInsuredSchema.getIDType();
                String addressNo = lsInsuredSchema.getAddressNo();
                String idPicUrl = lsInsuredSchema.getModifyTime();
                if (name != null && !name.equals("")) {
                    insuredinfo1[0] = name;
                }
                if (sex != null && !sex.equals("")) {
                    insuredinfo1[1] = sex;
                }
                if (birthday != null && !birthday.equals("")) {
                    insuredinfo1[2] = birthday;
                }
                // Slot 3 takes the ID type and slot 4 the ID number, the reverse of the order in
                // which the getters are read above.
                if (idType != null && !idType.equals("")) {
                    insuredinfo1[3] = idType;
                }
                if (idNo != null && !idNo.equals("")) {
                    insuredinfo1[4] = idNo;
                }
                if (addressNo != null && !addressNo.equals("")) {
                    insuredinfo1[5] = addressNo;
                }
                if (idPicUrl != null && !idPicUrl.equals("")) {
                    insuredinfo1[6] = idPicUrl;
                }
            }
        }
        return insuredinfo1;
    }

    /**
     * 获取产品信息
     */
    public DetailInsureProductBean getProductInfoBean(String contID) {
        LSContDB lsContDB = new LSContDB();
        lsContDB.setContId(contID);
        // Bean form of getProductInfo: the product number comes from BusiNum and the name from
        // remark9. Both are set to "" when getInfo() finds no row.
        DetailInsureProductBean mDetailInsureProduct = new DetailInsureProductBean();

        boolean result = lsContDB.getInfo();


        if (result) {
            mDetailInsureProduct.setProductNo(lsContDB.getBusiNum());

            String ProductName = lsContDB.getremark9();

            mDetailInsureProduct.setProductName(ProductName);


        } else {

            mDetailInsureProduct.setProductNo("");

            mDetailInsureProduct.setProductName("");

        }

        return mDetailInsureProduct;
    }


    /**
     * 获取投保人信息和图片链接
     */
    public DetailInfoBean getAppntInfoBean(String contID) {
        ExeSQL exeSQL = new ExeSQL();
        // Fills a DetailInfoBean with the applicant's fields through the insure-named setters. A
        // setter is skipped when its value is null or empty, leaving the bean's default for that
        // field.
        DetailInfoBean mDetailInfoBean = new DetailInfoBean();


        String appntno = exeSQL.getOneValue("select appntno from lsappnt where contno =" + sqlLiteral(contID)); //投保人客户号
        if (appntno != null && !appntno.equals("")) {
            LSAppntDB lsappnt = new LSAppntDB();
            String sql = "select * from lsappnt where appntno = " + sqlLiteral(appntno) + ";";
            LSAppntSet lsappntSet = lsappnt.executeQuery(sql);
            if (lsappntSet.size() > 0) {
                LSAppntSchema lsAppntSchema = lsappntSet.get(1);
                String name = lsAppntSchema.getAppntName();
                String sex = lsAppntSchema.getAppntSex();

                String birthday1 = lsAppntSchema.getAppntBirthday();
                String idType = lsAppntSchema.getIDType();
                String idNo = lsAppntSchema.getIDNo();
                String imgUrl = lsAppntSchema.getAddressNo();
                if (name != null && !name.equals("")) {
                    mDetailInfoBean.setInsureName(name);
                }
                if (sex != null && !sex.equals("")) {
                    mDetailInfoBean.setInsureGender(sex);
                }
                if (birthday1 != null && !birthday1.equals("")) {
                    mDetailInfoBean.setInsureBirthday(birthday1);
                }
                if (idType != null && !idType.equals("")) {
                    mDetailInfoBean.setInsureIdType(idType);
                }
                if (idNo != null && !idNo.equals("")) {
                    mDetailInfoBean.setInsureIdNo(idNo);
                }
                if (imgUrl != null && !imgUrl.equals("")) {
                    // AddressNo goes into setInsureAddress, matching slot 5 of getAppntInfo.
                    mDetailInfoBean.setInsureAddress(imgUrl);
                }

            }
        }
        // As in getAppntInfo, the AIDPic image lookup runs independently of the applicant lookup.
        LSRecordDB lsrecord = new LSRecordDB();
        LSRecordSet set = lsrecord.executeQuery("select * from LSRecord where OperationType='AIDPic' and contid=" + sqlLiteral(contID));
        int size = set.size();
        if (size > 0) {
            LSRecordSchema lsRecordSchema = set.get(1);
            String path = lsRecordSchema.getFilePath();
            mDetailInfoBean.setImagUrl(path);
        }
        return mDetailInfoBean;

    }


    /**
     * 获取被保险人信息和图片链接
     */
    public DetailInfoBean getInsuredInfoBean(String contID) {
        // Insured form of getAppntInfoBean; it fills the same setters from the first lsinsured
        // row.
        DetailInfoBean mDetailInfoBean1 = new DetailInfoBean();

        ExeSQL exeSQL = new ExeSQL();
        String insuredno = exeSQL.getOneValue("select insuredno from lsinsured where contno =" + sqlLiteral(contID)); //被保险人客户号
        if (insuredno != null && !insuredno.equals("")) {
            LSInsuredDB lsinsured = new LSInsuredDB();
            String sql = "select * from lsinsured where insuredno = " + sqlLiteral(insuredno) + ";";
            LSInsuredSet lsInsuredSet = lsinsured.executeQuery(sql);
            if (lsInsuredSet.size() > 0) {
                LSInsuredSchema lsInsuredSchema = lsInsuredSet.get(1);
                String name = lsInsuredSchema.getName();
                String sex = lsInsuredSchema.getSex();
                String birthday = lsInsuredSchema.getBirthday();
                String idNo = lsInsuredSchema.getIDNo();
                String idType = lsInsuredSchema.getIDType();
                String imgUrl = lsInsuredSchema.getAddressNo();
                if (name != null && !name.equals("")) {
                    mDetailInfoBean1.setInsureName(name);
                }
                if (sex != null && !sex.equals("")) {
                    mDetailInfoBean1.setInsureGender(sex);
                }
                if (birthday != null && !birthday.equals("")) {
                    mDetailInfoBean1.setInsureBirthday(birthday);
                }
                if (idType != null && !idType.equals("")) {
                    mDetailInfoBean1.setInsureIdType(idType);

                }
                if (idNo != null && !idNo.equals("")) {
                    mDetailInfoBean1.setInsureIdNo(idNo);
                }
                if (imgUrl != null && !imgUrl.equals("")) {
                    mDetailInfoBean1.setInsureAddress(imgUrl);
                }

            }
            // The IIDPic lookup sits inside the insuredno check, unlike the applicant form. No
            // image URL is set when the contract has no insured number, even if such a record
            // exists.
            LSRecordDB lsrecord = new LSRecordDB();
            LSRecordSet set = lsrecord.executeQuery("select * from LSRecord where OperationType='IIDPic' and contid=" + sqlLiteral(contID));
            if (set.size() > 0) {
                LSRecordSchema lsRecordSchema = set.get(1);
                String path = lsRecordSchema.getFilePath();
                mDetailInfoBean1.setImagUrl(path);
            }
        }
        return mDetailInfoBean1;
    }

    /**
     * 判断本地与网上视频状态
     */
    public static int checkVideoType(String contid) {
        // Returns 1 when the islocal value of the contract's video record trims to "D", and 2 when
        // it trims to "Z". It returns 0 for anything else, including no row or a null value; for
        // example, " Z " gives 2.
        int type = 0;
        ExeSQL es = new ExeSQL();
        // getOneValue yields a single value, so with several video rows the result depends on
        // which row it returns.
        String sql = "select islocal from lsrecord where ContId= " + sqlLiteral(contid) + " and OperationType='video'";
        String r = es.getOneValue(sql);
        if (r != null && "D".equals(r.trim())) {
            //网络视频
            type = 1;
        }
        if (r != null && "Z".equals(r.trim())) {
            //本地视频
            type = 2;
        }
        return type;
    }

    /**
     * 获取本地视频列表
     *
     * @param Contid
     * @return
     */
    public List getViddeoLocalUrl(String Contid) {
        // Returns null, not an empty list, when the contract has no video records; encryptFiles
        // needs a non-null list.
        List list = null;
        LSRecordDB lsrecord = new LSRecordDB();
        String sql = "select * from lsrecord where ContId=" + sqlLiteral(Contid) + " and OperationType='video'";
        LSRecordSet set = lsrecord.executeQuery(sql);
        if (set != null && set.size() > 0) {
            list = new ArrayList();
            // Every video row is included whatever its islocal value, and paths are added
            // untrimmed, possibly null.
            for (int i = 1; i <= set.size(); i++) {
                list.add(set.get(i).getFilePath());
            }
        }
        return list;
    }

    /**
     * 解码视频文件以供播放
     *
     * @param list
     */
    public void encryptFiles(List list) {
        // Each element's toString() is passed to CommonUtils.decodeFileForPalyVedio in list order.
        // A null list or a null element throws NullPointerException.
        for (int i = 0; i < list.size(); i++) {
            //调用解码
            CommonUtils.decodeFileForPalyVedio(list.get(i).toString());
        }
    }

    /**
     * 用于扩展 预留接口
     *
     * @param list
     */
    public void encryptAddFiles(List list) {

    }

    /**
     * 网上视频 地址获取
     *
     * @param contid
     * @return
     */
    public List getVodVideoUrl(String contid) {
        List list = null;
        LSRecordDB lsrecord = new LSRecordDB();
        // This reads every record type for the policy and keeps only rows whose IsLocal is "Z".
        // Rows whose getIsLocal() is null are skipped. The result is null when the policy has no
        // rows, and an empty list when none is "Z".
        String sql = "select * from lsrecord where ContId=" + sqlLiteral(contid);
        LSRecordSet set = lsrecord.executeQuery(sql);
        if (set != null && set.size() > 0) {
            list = new ArrayList();
            for (int i = 1; i <= set.size(); i++) {
                if ("Z".equals(set.get(i).getIsLocal())) {
                    // trim() on a "Z" row whose file path is null throws NullPointerException out
                    // of this method.
                    list.add(set.get(i).getFilePath().trim());
                }
            }
        }
        return list;
    }

    /**
     * 获取视频关键词列表
     */
    public void getwordList(final Handler handler) {
        // The contract id comes from Constants.CONTID, not from a parameter.
        LSContDB lsContDB = new LSContDB();
        lsContDB.setContId(Constants.CONTID);
        boolean result = lsContDB.getInfo();

        if (result) {
            // State "0" with remark2 other than "N" counts as not yet recorded; a null remark2
            // counts as other than "N". When no policy row exists, no message is sent at all.
            if ("0".equals(lsContDB.getState()) && !"N".equals(lsContDB.getremark2())) {
                Message msg = new Message();
                msg.what = 2000;
                msg.obj = "您尚未录制视频，请先录制视频再查看。";
                handler.sendMessage(msg);
            } else {
                try {
                    // Otherwise the work is passed to MainLogic.getWordListData with the same
                    // handler. A JSONException from it is only printed, so in that case this
                    // method sends nothing to the handler.
                    MainLogic.getWordListData(handler, Constants.CONTID, mContext);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /*
    保存后台获取包含影像信息
     */
    private void savePrtData(JSONObject result, String contid) {
        // Writes one server reply into the local tables in a fixed order: lscont, lscontexp,
        // pictures, lsappnt, lsinsured, then the video record. A JSONException at any step, such
        // as a missing required key, stops the remaining steps and leaves earlier writes in place.
        // It is only printed, so the caller still reports success.
        try {
            //保存保单信息
            LSContDB lsContDB = new LSContDB();
            // Each table follows the same pattern: set the key, call getInfo(), then insert when
            // it returns false or update when it returns true.
            lsContDB.setContId(contid);
            if (!lsContDB.getInfo()) {
                // getString throws on an absent key, so busiNum, comCode, makeDate, riskType,
                // scanDate, scanTime, properson, bankName, bankCode, banknetWork and operation
                // must all be present.
                lsContDB.setBusiNum(result.getString("busiNum"));
                lsContDB.setComCode(result.getString("comCode"));
                lsContDB.setMakeDate(result.getString("makeDate"));
                lsContDB.setRiskType(result.getString("riskType"));
                lsContDB.setScanDate(result.getString("scanDate"));
                lsContDB.setScanTime(result.getString("scanTime"));
                lsContDB.setBusiNum(result.getString("busiNum"));

                lsContDB.setOperator(Constants.Operator);
                lsContDB.setremark4(result.getString("properson"));
                lsContDB.setremark5(result.getString("bankName"));
                lsContDB.setremark6(result.getString("bankCode"));
                lsContDB.setremark7(result.getString("banknetWork"));
                lsContDB.setremark8(result.getString("operation"));
                lsContDB.insert();
            } else {
                lsContDB.setBusiNum(result.getString("busiNum"));
                lsContDB.setComCode(result.getString("comCode"));
                lsContDB.setMakeDate(result.getString("makeDate"));
                lsContDB.setRiskType(result.getString("riskType"));
                lsContDB.setScanDate(result.getString("scanDate"));
                lsContDB.setScanTime(result.getString("scanTime"));
                lsContDB.setBusiNum(result.getString("busiNum"));

                lsContDB.setremark4(result.getString("properson"));
                lsContDB.setremark5(result.getString("bankName"));
                lsContDB.setremark6(result.getString("bankCode"));
                lsContDB.setremark7(result.getString("banknetWork"));
                lsContDB.setremark8(result.getString("operation"));
                lsContDB.setOperator(Constants.Operator); //操作员
                // IsDone is set to "1" only on the update path; a newly inserted row gets no
                // IsDone value here.
                lsContDB.setIsDone("1");
                lsContDB.update();
            }

            //保存追加信息
            LSContExpDB lsContExpDB = new LSContExpDB();
            lsContExpDB.setContId(contid);

            // The extension row is written only when the reply has isSelf; channel, orgCode,
            // resource and sendScene are then also required.
            if (result.has("isSelf")) {
                if (lsContExpDB.getInfo()) {
                    lsContExpDB.setChannel(result.getString("channel"));
                    lsContExpDB.setSelfInsure(result.getString("isSelf"));
                    lsContExpDB.setOrganization(result.getString("orgCode"));
                    lsContExpDB.setIsEhome(result.getString("resource"));
                    lsContExpDB.setIsOffsite(result.getString("sendScene"));
                    lsContExpDB.update();
                } else {
                    lsContExpDB.setChannel(result.getString("channel"));
                    lsContExpDB.setSelfInsure(result.getString("isSelf"));
                    lsContExpDB.setOrganization(result.getString("orgCode"));
                    lsContExpDB.setIsEhome(result.getString("resource"));
                    lsContExpDB.setIsOffsite(result.getString("sendScene"));
                    lsContExpDB.insert();
                }
            }


            //保存影像信息数组
            JSONArray pictures = result.getJSONArray("pictures");
            // Each picture's picUrl and busiType go to saveApic, which replaces all earlier
            // records of that busiType. Two pictures with the same busiType therefore leave only
            // the later one.
            for (int i = 0; i < pictures.length(); i++) {
                JSONObject pictair = pictures.getJSONObject(i);
                String imgurl = pictair.getString("picUrl");
                String operationtpye = pictair.getString("busiType");

                saveApic(imgurl, operationtpye);
            }

            //保存投保人信息
            JSONObject appnt = result.getJSONObject("appnt");
            // The applicant row is looked up by the contract number, then inserted or overwritten
            // with the appnt object's fields.
            LSAppntDB lsAppnt = new LSAppntDB();
            lsAppnt.setContNo(contid);
            if (!lsAppnt.getInfo()) {
                lsAppnt.setAppntNo(appnt.getString("appntNo"));
                lsAppnt.setAppntName(appnt.getString("name"));
                lsAppnt.setAppntSex(appnt.getString("sex"));
                lsAppnt.setAppntBirthday(appnt.getString("birthday"));
                lsAppnt.setIDType(appnt.getString("idType"));
                lsAppnt.setIDNo(appnt.getString("idNo"));
                lsAppnt.setAppntAge(appnt.getString("age"));
                lsAppnt.setAddressNo(appnt.getString("address"));
                lsAppnt.insert();
            } else {
                lsAppnt.setAppntNo(appnt.getString("appntNo"));
                lsAppnt.setAppntName(appnt.getString("name"));
                lsAppnt.setAppntSex(appnt.getString("sex"));
                lsAppnt.setAppntBirthday(appnt.getString("birthday"));
                lsAppnt.setIDType(appnt.getString("idType"));
                lsAppnt.setIDNo(appnt.getString("idNo"));
                lsAppnt.setAppntAge(appnt.getString("age"));
                lsAppnt.setAddressNo(appnt.getString("address"));
                lsAppnt.update();
            }

            //保存被保人信息
            if (result.getString("insured") != null && !result.getString("insured").equals("null")) {
                JSONObject insured = result.getJSONObject("insured");
                LSInsuredDB lsInsuredDB = new LSInsuredDB();
                lsInsuredDB.setContNo(contid);
                if (!lsInsuredDB.getInfo()) {
                    lsInsuredDB.setInsuredNo(insured.getString("insuredNo"));
                    lsInsuredDB.setName(insured.getString("name"));
                    lsInsuredDB.setSex(insured.getString("sex"));
                    lsInsuredDB.setBirthday(insured.getString("birthday"));
                    lsInsuredDB.setIDType(insured.getString("idType"));
                    lsInsuredDB.setIDNo(insured.getString("idNo"));
                    // The insured's AddressNo is copied from the applicant object's address, not
                    // from the insured object.
                    lsInsuredDB.setAddressNo(appnt.getString("address"));
                    lsInsuredDB.setAge(insured.getString("age"));
                    // insuredRelationship is optional; when it is absent, the relation is not set.
                    if (insured.has("insuredRelationship")) {
                        lsInsuredDB.setRelationToAppnt(insured.getString("insuredRelationship"));
                    }
                    lsInsuredDB.insert();
                } else {
                    lsInsuredDB.setInsuredNo(insured.getString("insuredNo"));
                    lsInsuredDB.setName(insured.getString("name"));
                    lsInsuredDB.setSex(insured.getString("sex"));
                    lsInsuredDB.setBirthday(insured.getString("birthday"));
                    lsInsuredDB.setIDType(insured.getString("idType"));
                    lsInsuredDB.setIDNo(insured.getString("idNo"));
                    lsInsuredDB.setAddressNo(appnt.getString("address"));
                    lsInsuredDB.setAge(insured.getString("age"));
                    if (insured.has("insuredRelationship")) {
                        lsInsuredDB.setRelationToAppnt(insured.getString("insuredRelationship"));
                    }
                    lsInsuredDB.update();
                }
            }

            //保存视频信息
            JSONObject video = result.getJSONObject("video");
            LSRecordDB lsRecord = new LSRecordDB();
            // The video record is keyed by videoNo and is stored with OperationType video and
            // IsLocal D on both paths, which checkVideoType reads as 1.
            lsRecord.setFileId(video.getString("videoNo"));
            if (!lsRecord.getInfo()) {
                lsRecord.setContId(contid);
                lsRecord.setRecordStartTiem(video.getString("beginTime"));
                lsRecord.setRecordDuration(video.getString("timeLength"));
                lsRecord.setFileName(video.getString("videoName"));
                lsRecord.setFileType(video.getString("videoType"));
                lsRecord.setOperationType("video");
                lsRecord.setIsLocal("D");
                // The state here comes from the lsContDB object filled at the start of this
                // method; on insert, the url is stored unless that state is Z.
                if (!"Z".equals(lsContDB.getState())) {
                    lsRecord.setFilePath(video.getString("url"));
                }
                lsRecord.insert();
            } else {
                lsRecord.setContId(contid);
                lsRecord.setRecordStartTiem(video.getString("beginTime"));
                lsRecord.setRecordDuration(video.getString("timeLength"));
                lsRecord.setFileName(video.getString("videoName"));
                lsRecord.setFileType(video.getString("videoType"));
                lsRecord.setOperationType("video");
                lsRecord.setIsLocal("D");
                //判断保存数据是否需要保留本地地址
                if (!"N".equals(lsContDB.getremark2()) && !"Z".equals(lsContDB.getState())) {
                    lsRecord.setFilePath(video.getString("url"));
                }
                //保存视频
                lsRecord.update();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /*
    *保存网上影像信息
     */
    private void saveApic(String imgUrl, String operationtype) {

        // Replaces all lsrecord rows of the given operation type for Constants.CONTID with one new
        // row for imgUrl. For each old row, its file and the same path with .c and .d appended are
        // deleted from storage when present, and then the row is deleted by FileId.
        LSRecordDB lsRecord = new LSRecordDB();
        LSRecordSet csSet = lsRecord.executeQuery("select * from lsrecord where contid=" + sqlLiteral(Constants.CONTID) + " and operationtype = " + sqlLiteral(operationtype));
        if (csSet != null && csSet.size() > 0) {
            for (int i = 1; i <= csSet.size(); i++) {

                if (csSet.get(i).getFilePath() != null && !"".equals(csSet.get(i).getFilePath())) {
                    File imgFile = new File(csSet.get(i).getFilePath());
                    if (imgFile.exists()) {
                        imgFile.delete();
                    }
                    File cImgFile = new File(csSet.get(i).getFilePath() + ".c");
                    if (cImgFile.exists()) {
                        cImgFile.delete();
                    }
                    File dImgFile = new File(csSet.get(i).getFilePath() + ".d");
                    if (dImgFile.exists()) {
                        dImgFile.delete();
                    }
                }
                lsRecord.setFileId(csSet.get(i).getFileId());
                lsRecord.delete();
            }

            // FileId and FileName are the decimal text of imgUrl.hashCode(), which can be
            // negative; for example, "a" gives "97". Equal URLs give equal ids.
            lsRecord.setFileId("" + imgUrl.hashCode());
            lsRecord.setContId(Constants.CONTID);
            lsRecord.setFilePath(imgUrl);
            lsRecord.setFileType("jpg");
            lsRecord.setOperationType(operationtype);
            lsRecord.setFileName("" + imgUrl.hashCode());

            lsRecord.insert();
        } else {
            // With no earlier rows, the same new row is inserted without any deletion.
            lsRecord.setFileId("" + imgUrl.hashCode());
            lsRecord.setContId(Constants.CONTID);
            lsRecord.setFilePath(imgUrl);
            lsRecord.setFileType("jpg");
            lsRecord.setOperationType(operationtype);
            lsRecord.setFileName("" + imgUrl.hashCode());
            lsRecord.insert();
        }
    }

    /*
    * 获取后台影像保单数据
     */
    public void getContDataFromServer(final String contid, final Handler mHandler) {
        // The success path parses the reply and stores its data object through savePrtData, then
        // sends code 1010 with an empty string. The failure codes match those of getPolicyInfo.
        HttpMsgHandleIntf HttpMsgHandleIntf = new HttpMsgHandleIntf() {

            public void SuccessHandle(Object jsonObj) {
                Message msg = new Message();
                try {
                    JSONObject data = new JSONObject(jsonObj.toString());
                    //解析数据
                    if (data.getString("success").equals("true")) {
                        // A missing data object throws here, before anything is saved, and becomes
                        // code 3000.
                        JSONObject result = data.getJSONObject("data");
                        savePrtData(result, contid);
                        // 1010 is sent even when savePrtData stopped part way, since savePrtData
                        // catches its own JSONException.
                        msg.what = 1010;
                        msg.obj = "";
                        mHandler.sendMessage(msg);
                    } else {

                        //错误信息json串
                        JSONArray result = data.getJSONArray("messages");
                        StringBuffer bf = new StringBuffer();
                        // Same rule as in getPolicyInfo: a lone "null" becomes a fixed notice,
                        // otherwise ["a","b"] gives "a\nb\n".
                        if (result.length() == 1 && "null".equals(result.get(0).toString())) {
                            bf.append("服务器返回异常，请联系管理员");
                        } else {
                            for (int i = 0; i < result.length(); i++) {
                                bf.append(result.get(i) + "\n");
                            }
                        }

                        msg.what = 2000;
                        msg.obj = bf.toString();
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    msg.what = 3000;
                    msg.obj = "服务器端返回错误。";
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void ErroHandle(String jsonObj) {
                Message msg = new Message();
                msg.what = 4000;
                msg.obj = "请检查当前网络情况并重试";
                mHandler.sendMessage(msg);
            }
        };

        //得到保单信息json串
        JSONObject jsonData = new JSONObject();
        try {

            // If put fails, the exception is only printed and the request below is still sent with
            // whatever jsonData holds.
            jsonData.put("contNo", contid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //请求保单信息
        HttpSendMessage mHSM = HttpSendMessage.getInstance(mContext);
        mHSM.setMsgHandle(HttpMsgHandleIntf);
        // Same send sequence as getPolicyInfo, but with the INTF_GETALLDATA flag and the contid
        // argument in place of Constants.CONTID.
        mHSM.setFlagV(HttpEnum.INTF_GETALLDATA.toString());
        mHSM.setParam(jsonData);
        mHSM.send();
    }
}
