/*
 * Business logic for the policy list screen: it checks local LSRecord and LSCont rows and the
 * video files behind them, calls server interfaces, and measures network quality with the system
 * ping. Every server call builds a JSONObject, sets an interface flag, a callback and the payload
 * on HttpSendMessage, then calls send(). The anonymous HttpMsgHandleIntf parses the reply and
 * posts a Message whose what code tells the caller's Handler the outcome; every transport error
 * becomes 4000. newGetSign stores the upload token in Constants.CMS_UPLOAD_TOKEN, which
 * getCMSToken clears, and saves a serial number on the ListItemBean that newCommitAll later sends.
 * Results reach the caller only through the Handler, since the network methods are void.
 */
package com.sylarix.cs.ui.watch.list.tencent;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sylarix.cs.common.Constants;
import com.sylarix.cs.common.app.App;
import com.sylarix.cs.common.netIntf.HttpEnum;
import com.sylarix.cs.common.netIntf.HttpMsgHandleIntf;
import com.sylarix.cs.common.netIntf.HttpSendMessage;
import com.sylarix.cs.lis.db.LSContDB;
import com.sylarix.cs.lis.db.LSRecordDB;
import com.sylarix.cs.lis.schema.LSContSchema;
import com.sylarix.cs.lis.schema.LSRecordSchema;
import com.sylarix.cs.lis.vschema.LSContSet;
import com.sylarix.cs.lis.vschema.LSRecordSet;
import com.sylarix.cs.utils.CommonUtil;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.ExeSQL;
import com.sylarix.cs.utils.SinoLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @FileName: ContListLogic.java
 * @Description: 保单列表界面的业务逻辑层
 */
public class ContListLogic {

    /**
     * Network-quality levels that InputStreamRunnable sends as message.obj with what 2100;
     * UNKNOWN_NETWORK covers both a delay that could not be parsed and a negative one.
     */
    public static final int UNKNOWN_NETWORK = -1;
    public static final int GOOD_NETWORK = 0;
    public static final int NORMAL_NETWORK = 1;
    public static final int POOR_NETWORK = 2;

    /**
     * 转义SQL字符串中的单引号
     * @param value
     * @return
     */
    private static String escapeSql(String value) {
    	// Doubles each single quote so the value can sit inside a '...' SQL literal: it's becomes
    	// it''s. A null input is returned as null. Every SQL string built in this class passes its
    	// values through here.
    	return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * 得到录像时间
     * @param uploadItemBean
     * @return
     */
    public int getRecordTime(ListItemBean uploadItemBean){
    	// Stays "0" when the contract has no video record, so the method returns 0 in that case.
    	String time="0";
		LSRecordDB lsRecordDB = new LSRecordDB();
		LSRecordSet lsRecordSet = lsRecordDB.executeQuery("select * from LSRecord where OperationType='video' and contid='"+escapeSql(uploadItemBean.getContId())+"'");
		if(lsRecordSet.size()!=0){
			// Record sets are indexed from 1, as the 1..size loops elsewhere in this class show,
			// so get(1) is the first matching video row.
			LSRecordSchema lsRecordSchema = lsRecordSet.get(1);
			time=lsRecordSchema.getRecordDuration();
		}
		return Integer.parseInt(time);
	}
	/**
	 * 得到录像时间
	 * @param contID
	 * @return
	 */
	public int getRecordTimes(String contID){
		String time="0";
		LSContDB lsContDB = new LSContDB();
		lsContDB.setContId(contID);
		// getInfo loads the LSCont row keyed by the contId set above; when it returns false, time
		// keeps its default "0".
		if(lsContDB.getInfo()){
			time=lsContDB.getremark1();
		}
		// An empty remark1 yields 0 instead of being parsed.
		if(time.equals("")){
			return 0;
		}
		else{
			return Integer.parseInt(time);
		}
	}
	
	/**
	 * 获取签名
	 * @param bean
	 * @param handler
	 * @param context
	 */
	@Deprecated
	public void getSign(UploadItemBean bean,Handler handler,Context context){
		// The UploadItemBean only wraps the list item here; the serial number and the click flag
		// are both kept on the inner ListItemBean.
		final ListItemBean lBean=bean.getListItemBean();
		HttpMsgHandleIntf httpMsgHandleIntf=new HttpMsgHandleIntf() {
			
			@Override
			public void SuccessHandle(Object obj) {
				Message message = new Message();
				try{
				JSONObject jsonObject=new JSONObject(obj.toString());
				// A success reply must carry data.serialNum; a missing key throws JSONException
				// and ends in the catch below with 3000.
				if(jsonObject.getString("success").equals("true")){
					JSONObject dataJsonObject = jsonObject.getJSONObject("data");
					String serialNum = dataJsonObject.getString("serialNum");
					if(!serialNum.equals("")){
						lBean.setSerialNum(serialNum);
						message.what=1300;
						message.obj=dataJsonObject;
						handler.sendMessage(message);
					}
					else{
						// Every failure path inside the callback resets the item's click-upload
						// flag.
						bean.getListItemBean().setClickUpload(false);
						message.what=3000;
						message.obj="服务端没有返回保单流水号，请联系运维人员。";
						handler.sendMessage(message);
					}
				}
				else{
					// A refused reply is forwarded as 2700 with the contract id added under
					// contID.
					jsonObject.put("contID", bean.getListItemBean().getContId());
					bean.getListItemBean().setClickUpload(false);
					message.what=2700;
					message.obj=jsonObject;
					handler.sendMessage(message);
				}
				}catch (JSONException e) {
					bean.getListItemBean().setClickUpload(false);
					message.what=3000;
					message.obj="服务器端返回错误。";
					handler.sendMessage(message);
				}
			}
			@Override
			public void ErroHandle(String debug) {	
				bean.getListItemBean().setClickUpload(false);
				Message message = new Message();
				message.what=4000;
				message.obj="请检查当前网络情况并重试";
				handler.sendMessage(message);}
		};
		// An empty upload count is sent as "0".
		String uploadTimes=lBean.getUploadTimes();
		if(uploadTimes.equals("")){
			uploadTimes="0";
		}
		JSONObject jo=null;
		try {
			jo = new JSONObject();
			// The bucket name, company code and "android" device field are literals; filename is
			// the contract id plus .zip, so contract ABC gives ABC.zip.
			jo.put("backetName", "uploaduat-10051630");
			jo.put("filename", lBean.getContId()+".zip");
			jo.put("contno", lBean.getContId());
			jo.put("riskType", lBean.getRiskType());
			jo.put("busiNum", lBean.getBusiNum());
			jo.put("eqInfor", "android");
			jo.put("versionNum", CommonUtil.getVersionName());
			jo.put("insurComCode", "24001");
			jo.put("uploadTimes", uploadTimes);
		} catch (JSONException e1) {
			Message message = new Message();
			message.what=3000;
			message.obj="组织数据失败，请联系管理员。";
			handler.sendMessage(message);
			return;
		}
			// Flag, callback and payload are set on the sender before send(); the callback above
			// then handles the reply.
			HttpSendMessage httpSendMessage=HttpSendMessage.getInstance(context);
			httpSendMessage.setFlagV(HttpEnum.INTF_GETSIGN_NEW.toString());
			httpSendMessage.setMsgHandle(httpMsgHandleIntf);
			httpSendMessage.setParam(jo);
			httpSendMessage.send();
	}

	/**
	 * 获取新的签名
	 * @param bean
	 * @param handler
	 * @param context
	 */
	public void newGetSign(UploadItemBean bean,Handler handler,Context context){
		// Sends the same payload with the same INTF_GETSIGN_NEW flag as getSign. The differences
		// are that the returned sign is stored as the upload token and most messages carry
		// bean.index in arg1.
		final ListItemBean lBean=bean.getListItemBean();
		HttpMsgHandleIntf httpMsgHandleIntf=new HttpMsgHandleIntf() {
			
			@Override
			public void SuccessHandle(Object obj) {
				Message message = new Message();
				try{
				JSONObject jsonObject=new JSONObject(obj.toString());
					Log.e("cont+newGetSign","获取签名信息成功");
				if(jsonObject.getString("success").equals("true")){
					JSONObject dataJsonObject = jsonObject.getJSONObject("data");
					String serialNum = dataJsonObject.getString("serialNum");
					// sign is required: a reply without it throws and is reported as 3000. The
					// token is stored before serialNum is checked, so it is kept even when the
					// serial number comes back empty.
					String sign = dataJsonObject.getString("sign");
					Constants.CMS_UPLOAD_TOKEN = sign;
					if(!serialNum.equals("")){
						lBean.setSerialNum(serialNum);
						message.what=1300;
						message.obj=dataJsonObject;
						message.arg1 = bean.index;
						handler.sendMessage(message);
					}
					else{
						// This branch sets no arg1, so the handler sees the Message default of 0
						// rather than the item index.
						bean.getListItemBean().setClickUpload(false);
						message.what=3000;
						message.obj="服务端没有返回保单流水号，请联系运维人员。";
						handler.sendMessage(message);
					}
				}
				else{
					jsonObject.put("contID", bean.getListItemBean().getContId());
					bean.getListItemBean().setClickUpload(false);
					message.what=2700;
					message.obj=jsonObject;
					message.arg1 = bean.index;
					handler.sendMessage(message);
				}
				}catch (JSONException e) {
					bean.getListItemBean().setClickUpload(false);
					message.what=3000;
					message.arg1 = bean.index;
					message.obj="服务器端返回错误。";
					handler.sendMessage(message);
				}
			}
			@Override
			public void ErroHandle(String debug) {
				bean.getListItemBean().setClickUpload(false);
				Message message = new Message();
				message.what=4000;
				message.arg1 = bean.index;
				message.obj="请检查当前网络情况并重试";
				handler.sendMessage(message);}
		};
		String uploadTimes=lBean.getUploadTimes();
		if(uploadTimes.equals("")){
			uploadTimes="0";
		}
		JSONObject jo=null;
		try {
			jo = new JSONObject();
			jo.put("backetName", "uploaduat-10051630");
			jo.put("filename", lBean.getContId()+".zip");
			jo.put("contno", lBean.getContId());
			jo.put("riskType", lBean.getRiskType());
			jo.put("busiNum", lBean.getBusiNum());
			jo.put("eqInfor", "android");
			jo.put("versionNum", CommonUtil.getVersionName());
			jo.put("insurComCode", "24001");
			jo.put("uploadTimes", uploadTimes);
		} catch (JSONException e1) {
			// A payload build failure sends 3000 without arg1 and leaves the click flag unchanged.
			Message message = new Message();
			message.what=3000;
			message.obj="组织数据失败，请联系管理员。";
			handler.sendMessage(message);
			return;
		}
		HttpSendMessage httpSendMessage=HttpSendMessage.getInstance(context);
		httpSendMessage.setFlagV(HttpEnum.INTF_GETSIGN_NEW.toString());
		httpSendMessage.setMsgHandle(httpMsgHandleIntf);
		httpSendMessage.setParam(jo);
		httpSendMessage.send();
	}

	/**
	 * 获取cms提供的接口token
	 * @param currentIndex
	 * @param handler
	 * @param context
     */
	public void getCMSToken(final int currentIndex,Handler handler,Context context) {
		// On success posts 3910 with currentIndex in arg1; a refusal or a parse failure posts
		// 3911.
		HttpMsgHandleIntf httpMsgHandleIntf = new HttpMsgHandleIntf() {
			@Override
			public void SuccessHandle(Object obj) {
				try {
					JSONObject jsonObject=new JSONObject(obj.toString());
					// The token is cleared for any response that parses, before success is
					// checked. A parse failure sends 3911, like a refusal.
					Constants.CMS_UPLOAD_TOKEN = "";
					if(jsonObject.getString("success").equals("true")){
						Message msg = new Message();
						msg.what=3910;
						msg.arg1 = currentIndex;
						handler.sendMessage(msg);
					}else{
						Message msg = new Message();
						msg.what=3911;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what=3911;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void ErroHandle(String debug) {
				// A transport error sends 4000 and leaves the token as it was, because the
				// clearing above runs only once a reply has parsed.
				Message message = new Message();
				message.what=4000;
				message.obj="请检查当前网络情况并重试";
				handler.sendMessage(message);
			}
		};
		// This interface gets no payload; only the flag and the callback are set before send().
		HttpSendMessage httpSendMessage = HttpSendMessage.getInstance(context);
		httpSendMessage.setFlagV(HttpEnum.INTF_CMS_TOKEN.toString());
		httpSendMessage.setMsgHandle(httpMsgHandleIntf);
		httpSendMessage.send();
	}


    /**
     * 删除zip文件和录像
     * 
     * @param contID
     * @param context
     */
    public void deleteZIPAndVideo(final String contID,Context context) {
		// The per-contract folder is <media folder>/VideoRecorder/<contID>. Only entries directly
		// inside it are deleted, and File.delete removes the folder only once it is empty.
		File path = new File(CommonUtils.getMediaFolderPath(context) + File.separator+
				"VideoRecorder" + File.separator + contID);
		if (path.isDirectory()) {
			File[] files = path.listFiles();
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
			path.delete();
		}
		LSRecordDB cspDB = new LSRecordDB(context);
		// Only video and ScreenShoot rows are removed, each by setting its fileId on the reused
		// LSRecordDB and calling delete.
		LSRecordSet csSet = cspDB.executeQuery("select * from lsrecord where contid='"+escapeSql(contID)+"' and (operationtype='video' or operationtype='ScreenShoot')");
		if(csSet!=null&&csSet.size()>0){
			for(int i=1;i<=csSet.size();i++){
				cspDB.setFileId(csSet.get(i).getFileId());
				cspDB.delete();
			}
		}
		LSContDB cscDB = new LSContDB();
		cscDB.setContId(contID);
		// The zip path comes from the LSCont row; a missing row or an empty path skips this step.
		// The LSCont row itself is kept.
		if (cscDB.getInfo() && cscDB.getFilePath() != null
				&& !"".equals(cscDB.getFilePath())) {
			File zipFile = new File(cscDB.getFilePath());
			if (zipFile.exists()) {
			    zipFile.delete();
			}
		}
	}

    /**
     *@return指定的businum是否已经扫描
     */
    public boolean checkHasScanBusNo(ListItemBean bean){
    	boolean flag=true;
    	ExeSQL exeSQL = new ExeSQL();
    	// The bean's business number is only tested for null or empty. The final answer comes from
    	// the businum stored in lscont for the same contract, so bean "X" with an empty stored
    	// value gives false.
    	if(bean.getBusiNum()==null){
    		return false;
    	}
    	else{
    		if(bean.getBusiNum().equals("")){
        		return false;
        	}
    	}
    	String busino=exeSQL.getOneValue("select businum from lscont where contid='"+escapeSql(bean.getContId())+"'");
    	if(busino==null||busino.equals("")){
    		flag=false;
    	}
    	return flag;
    }
     
     /**
 	 * 检查是否有录像文件,若没有,返回false
 	 * @return
 	 */
 	public boolean checkHasFile(ListItemBean bean){
 		ExeSQL exeSQL = new ExeSQL();
 		
 		String recordVideoInfo = exeSQL.getOneValue("select count(*) from lsrecord where contid='"+escapeSql(bean.getContId())+"' " +
 				" and OperationType = 'video'");
 		// count(*) comes back as a string, so a contract with no video record is detected by
 		// comparing with "0".
 		if(recordVideoInfo.equals("0")){
 			return false;
 		}
 		String filepath=exeSQL.getOneValue("select filepath from lsrecord where contid='"+escapeSql(bean.getContId())+"' " +
				 " and OperationType = 'video'");
 		// The video may exist under its plain path or with a .c or .d suffix; any one of the three
 		// counts as present.
 		File dfile = new File(filepath+".d");
 		File cfile = new File(filepath+".c");
 		File file = new File(filepath);
 		if(file.exists()||cfile.exists()||dfile.exists()){
 			return true;
 		}
 		else{
 			return false;
 		}
 	}
     
    /**
     * 验证扫描单证是否正确(校验所有的类型)
     * 只允许1137开头的影像
     * @return
     */
    public List<String> checkScanBusNoCorrect(ListItemBean bean){
    	// busiNum must be non-null, because makeShortStringList calls equals on it.
    	List<String> list = makeShortStringList(bean.getBusiNum());
    	List<String> list2 = new ArrayList<String>();
    	for(String item:list){
    		// Keeps, in order, only items whose first four characters are 1137: "1137001,2200,113"
    		// yields ["1137001"]. Shorter items are tested for length first, so substring never
    		// runs on them.
    		if(item.length()<4||!item.substring(0, 4).equals("1137")){
    			continue;
    		}
    		list2.add(item);
    	}
    	return list2;
    }
    
    /**
	 * 由数组转换成长字符串
	 * @param list
	 * @return
	 */
	public String makeLongString(List<String> list){
		String string = "";
		if(list.size()==0){}
		else{
			// Commas go only between items, so [a, b, c] becomes "a,b,c" and an empty list gives
			// "".
			for(int i=0;i<list.size();i++){
				if(i!=list.size()-1){
					string=string+list.get(i)+",";
				}
				else{
					string=string+list.get(i);
				}
			}
		}
		return string;
	}
	
	/**
	 * 由短字符串转变成数组
	 * @param string
	 * @return
	 */
	public List<String> makeShortStringList(String string){
		List<String> list = new ArrayList<String>();
		// The empty check matters because "".split(",") would return [""] and produce a one-item
		// list.
		if(string.equals("")){}
		else{
			// String.split drops trailing empty pieces but keeps inner ones, so "a,,b," gives [a,
			// "", b].
			String[] str=string.split(",");
			for(String item:str){
				list.add(item);
			}
		}
		return list;
	}
    
    /**
     * 检查录像是否正常
     * @param bean
     * @return
     */
    public boolean checkHasErrorVideo(ListItemBean bean){
    	ExeSQL exeSQL = new ExeSQL();
    	String filepath=exeSQL.getOneValue("select filepath from lsrecord where contid='"+escapeSql(bean.getContId())+"' " +
				 " and OperationType = 'video'");
    	File cfile=new File(filepath+".c");
    	File dfile=new File(filepath+".d");
    	File file=new File(filepath);
    	// Each of the three variants that exists must be larger than 10000 bytes, and one small
    	// file is enough for false, for example a 9000-byte .c file. When none exists the result
    	// is true; whether the video exists at all is what checkHasFile tests.
    	if(cfile.exists()){
    		if(cfile.length()<=10000){//不超过10000字节视为异常
    			return false;
    		}
    	}
    	if(file.exists()){
    		if(file.length()<=10000){
    			return false;
    		}
    	}
    	if(dfile.exists()){
    		if(dfile.length()<=10000){
    			return false;
    		}
    	}
    	return true;
    }
    
    /**
     * 检查录像是否可读取(视频高度和时长)
     * @param bean
     * @return boolean 录像信息是否正常
     */
    public boolean checkVideoInfo(ListItemBean bean){
    	boolean flag = true;
    	ExeSQL exeSQL = new ExeSQL();
    	StringBuilder errMsgs = new StringBuilder();
    	String filepath=exeSQL.getOneValue("select filepath from lsrecord where contid='"+escapeSql(bean.getContId())+"' " +
				 " and OperationType = 'video'");
  	// The decode call runs on the same path before MediaMetadataRetriever opens it.
  	CommonUtils.decodeFileForPalyVedio(filepath);
  	MediaMetadataRetriever retr = new MediaMetadataRetriever();
    	try {
    		retr.setDataSource(filepath);
    		String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) ;
    		String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ;
    		String bitrate = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
    		// A missing height, or a missing or zero duration, marks the video as unreadable
    		// without throwing.
    		if(height==null||height.equals("null")
    				||duration==null||duration.equals("0")){
    			flag = false;
    		}
    	} catch (IllegalArgumentException e) {		
    		errMsgs.append("checkvideoinfo==cause" + e.getCause()
					+ "--message===" + e.getMessage());
    		e.printStackTrace();
    		flag=false;
    	}catch (RuntimeException e){
    		errMsgs.append("==cause" + e.getCause()
					+ "--message===" + e.getMessage());
    		e.printStackTrace();
    		flag=false;
    	}finally {
    		try {
    			// release runs in finally, so the retriever is freed on every path; a failure of
    			// release itself is only printed.
    			retr.release();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	// Only exceptions lead to an error upload, tagged with Constants.CONTID. A false caused by
    	// missing metadata is not uploaded.
    	if (errMsgs.toString().length()!=0) {
    		CommonUtils.uploadError(App.getContext(), errMsgs.toString(),Constants.CONTID);
    	}
    	return flag;
    }
    
    /**
     * 获取业务单的审核信息
     * @param csaSet
     * @param handler
     * @param context
     */
    public void getContState(LSContSet csaSet,final Handler handler,Context context){
		HttpMsgHandleIntf httpMsgHandleIntf=new HttpMsgHandleIntf() {
			
			@Override
			public void SuccessHandle(Object obj) {
				Message message=new Message();
				ExeSQL e=new ExeSQL();
				// Maps each returned contNo to its six status fields; the handler receives this
				// map with 1000.
				HashMap<String,HashMap<String,String>> hashMap=new HashMap<String, HashMap<String,String>>();
				try {
					JSONObject jsonObject2=new JSONObject(obj.toString());
					if(jsonObject2.getString("success").equals("true")){
						JSONArray jsonArray=jsonObject2.getJSONArray("result");
						// Each row is written to lscont as soon as it is parsed. A JSON error
						// partway through therefore leaves the earlier rows updated while the
						// handler gets 3000.
						for(int i = 0;i<jsonArray.length();i++){
							JSONObject jsonObject3=(JSONObject) jsonArray.get(i);
							HashMap<String,String> hashMap2=new HashMap<String, String>();
							hashMap2.put("stateFlag", jsonObject3.getString("stateFlag"));
							hashMap2.put("stateName", jsonObject3.getString("stateName"));
							hashMap2.put("delFile", jsonObject3.getString("delFile"));
							hashMap2.put("url", jsonObject3.getString("url"));
							hashMap2.put("busiNum", jsonObject3.getString("busiNum"));
							hashMap2.put("isDel", jsonObject3.getString("isDel"));
							hashMap.put(jsonObject3.getString("contNo"), hashMap2);
							//更新本地业务单状态
							e.execUpdateSQL("update lscont set state='"+escapeSql(hashMap2.get("stateFlag"))+"' where contid='"+escapeSql(jsonObject3.getString("contNo"))+"'");
						}
						message.what = 1000;
						message.obj=hashMap;
						handler.sendMessage(message);
					}
					else{
						JSONArray jsonArray=jsonObject2.getJSONArray("messages");
						StringBuffer stringBuffer = new StringBuffer();
						// A single "null" message is replaced by generic text. Otherwise each
						// message is followed by a newline, so ["a","b"] becomes "a\nb\n".
						if(jsonArray.length()==1&&"null".equals(jsonArray.get(0).toString())){
							stringBuffer.append("服务器返回异常，请联系管理员");
						}
						else{
							for(int i = 0;i<jsonArray.length();i++){
								stringBuffer.append(jsonArray.get(i)+"\n");
							}
						}
						message.what=2000;
						message.obj=stringBuffer.toString();
						handler.sendMessage(message);
					}
				} catch (JSONException e2) {message.what=3000;
				message.obj="服务器端返回错误。";
				handler.sendMessage(message);}
			}
			@Override
			public void ErroHandle(String debug) {	Message message = new Message();
			message.what=4000;
			message.obj="请检查当前网络情况并重试";
			handler.sendMessage(message);}
		};
		JSONObject jo = new JSONObject();
		JSONArray ja = new JSONArray();
		try {
			// Every contract id in csaSet goes into the contNos array, iterating from 1 to size;
			// two rows give ["id1","id2"].
			for(int i=1;i<=csaSet.size();i++){
				LSContSchema csc = csaSet.get(i);
				ja.put(csc.getContId());
			}
			jo.put("contNos", ja);
		} catch (JSONException e1) {
			Message message = new Message();
			message.what=3000;
			message.obj="组织数据失败，请联系管理员。";
			handler.sendMessage(message);
			return;
		}
		HttpSendMessage httpSendMessage=HttpSendMessage.getInstance(context);
		httpSendMessage.setFlagV(HttpEnum.INTF_GETCONTSSTATE.toString());
		httpSendMessage.setMsgHandle(httpMsgHandleIntf);
		httpSendMessage.setParam(jo);
		httpSendMessage.send();
	}
	
	/**
	 * 获取已完成订单列表信息
	 * @param page
	 * @param date
	 * @param handler
	 * @param context 
	 */
	public void getAllFinishOrderInf(final int page,String date,final Handler handler,Context context){
		HttpMsgHandleIntf httpMsgHandleIntf = new HttpMsgHandleIntf() {
			
			@Override
			public void SuccessHandle(Object obj) throws IOException{
				ExeSQL e = new ExeSQL();
				Message message=new Message();
				List<ListItemFinishBean> list = new ArrayList<ListItemFinishBean>();
				try {
					JSONObject jsonObject2 = new JSONObject(obj.toString());
					if(jsonObject2.getString("success").equals("true")){
						JSONObject jsonObject3=jsonObject2.getJSONObject("data");
						// data.count is read before result is checked, so a success reply without
						// data or count fails as 3000. The same count is copied onto every item.
						String count=jsonObject3.getString("count");
						// A success reply without result means there are no more rows: 100 is
						// sent, with no page number attached.
						if (jsonObject2.has("result")){
							JSONArray jsonArray=jsonObject2.getJSONArray("result");
							for(int i = 0;i<jsonArray.length();i++){
								JSONObject jsonObject4=(JSONObject) jsonArray.get(i);
								ListItemFinishBean lBean=new ListItemFinishBean();
								lBean.setBusiNum(jsonObject4.getString("busiNum"));
								lBean.setContId(jsonObject4.getString("contNo"));
								lBean.setMakeDate(jsonObject4.getString("makeDate"));
								lBean.setStateName(jsonObject4.getString("stateName"));
								lBean.setStateFlag(jsonObject4.getString("stateFlag"));
								lBean.setUrl(jsonObject4.getString("url"));
								lBean.setDelFile(jsonObject4.getString("delFile"));
								lBean.setIsDel(jsonObject4.getString("isDel"));
								lBean.setOperator(jsonObject4.getString("operation"));
								lBean.setCount(count);
								lBean.setProductName(jsonObject4.getString("productName"));
								lBean.setName(jsonObject4.getString("name"));
								list.add(lBean);
							}
							message.what=1000;
							message.obj=list;
							message.arg1 = page;
							handler.sendMessage(message);
						} else {
							Message msg = new Message();
							msg.what = 100;
							msg.obj = "没有更多数据了。";
							handler.sendMessage(msg);
							return;
						}

					}
					else{
						// Refusal messages are joined as in getContState and sent as 2000, with
						// the page in arg1.
						JSONArray jsonArray=jsonObject2.getJSONArray("messages");
						StringBuffer stringBuffer = new StringBuffer();
						if(jsonArray.length()==1&&"null".equals(jsonArray.get(0).toString())){
							stringBuffer.append("服务器返回异常，请联系管理员");
						}
						else{
							for(int i = 0;i<jsonArray.length();i++){
								stringBuffer.append(jsonArray.get(i)+"\n");
							}
						}
						message.what=2000;
						message.obj=stringBuffer.toString();
						message.arg1 = page;
						handler.sendMessage(message);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					// A reply that does not parse is reported as 3000 with the network-check text
					// and no page number.
					message.what=3000;
					message.obj="请检查当前网络情况并重试。";
					handler.sendMessage(message);
				}
			}
			
			@Override
			public void ErroHandle(String debug) {
				Message message = new Message();
				message.what=4000;
				message.obj="请检查当前网络情况并重试";
				message.arg1=page;
				handler.sendMessage(message);}
		};
		JSONObject jo = new JSONObject();
		try {
			jo.put("pageNo", page);
			jo.put("sortTime", date);
		} catch (JSONException e) {
			// A failure here is only printed; the request is still sent, possibly with only pageNo
			// set.
			e.printStackTrace();
		}
		HttpSendMessage httpSendMessage=HttpSendMessage.getInstance(context);
		httpSendMessage.setFlagV(HttpEnum.INTF_GETALLFINISHORDERINFO.toString());
		httpSendMessage.setMsgHandle(httpMsgHandleIntf);
		httpSendMessage.setParam(jo);
		httpSendMessage.send();
	}
	
	/**
	 * ping线程
	 * @param handler
	 * @param ip
	 * @param times
	 */
	public void startPing(Handler handler, String ip, int times) {
		Process p;
		try {
			// Runs the system ping with a 0.5 s interval for the given number of packets. The
			// process is not waited on; its two output streams are drained by separate threads,
			// and each thread posts its own result.
			p = Runtime.getRuntime().exec("/system/bin/ping -i 0.5 -c "+times+" " + ip);			
			
			Thread errThread = new Thread(new InputStreamRunnable(p.getErrorStream(), "ErrorStream", handler));
			errThread.start();
			
			Thread inputThread = new Thread(new InputStreamRunnable(p.getInputStream(), "PingStream", handler));
			inputThread.start();
		} catch (IOException e) {
			e.printStackTrace();
			// A failure to start the ping process is reported as 2300.
			handler.sendEmptyMessage(2300);
		}
	}
	
	/**
	 * Reads one stream of the ping process line by line, picking the loss percentage and the
	 * average delay out of the summary lines. After the stream ends it posts a network level with
	 * 2100, but only for the output stream.
	 */
	class InputStreamRunnable implements Runnable{
		BufferedReader bReader = null;
		String type = null;
		Handler handler;
		
		public InputStreamRunnable(InputStream is, String _type, Handler _handler) {
			try {
				// Streams are decoded as UTF-8. The type label decides later whether this runnable
				// reports a level or an error.
				bReader = new BufferedReader(new InputStreamReader(new BufferedInputStream(is), "UTF-8"));
				type = _type;		
				handler=_handler;
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(2300);
			}
		}


		@Override
		public void run() {
			String line = "";	
			String delay = "";
			String errorMsg = "";
			String lost = "";
			Message message = new Message();
			try {
				while((line = bReader.readLine())!=null){
					// For a line such as "4 packets transmitted, 4 received, 25% packet loss" the
					// regex matches " 25%", and dropping the % and trimming leaves "25". A later
					// matching line overwrites the earlier value.
					if (line.contains("loss")){
						//丢包率
                		String regex = "\\s\\d*\\%";  //正则表达式子
                		Pattern p = Pattern.compile(regex);//创建Pattern对象
                		Matcher m = p.matcher(line);//创建Matcher对象
                		if(m.find( )){
                			lost = line.substring(m.start(),m.end()-1).trim();
                		}                			
					}
					
					if (line.contains("avg")){
						// The search for / starts at index 20, past the label part of a summary
						// such as "rtt min/avg/max/mdev = 12.345/45.678/...". The first / found
						// there follows the min value, and the text up to the next dot is the
						// integer part of avg, here "45".
						int local = line.indexOf("/", 20);
                		int lastlocal = line.indexOf(".", local);
                		System.out.println("延迟:"+line.substring(local+1, lastlocal));
                 		delay = line.substring(local+1, lastlocal);  	                 	
					}
				}	
				bReader.close();
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(2300);
			}
			// Only the output stream reports a level; the error-stream thread sends 2200 instead,
			// and only when errorMsg is non-empty.
			if (type.equals("PingStream")) {
				if (!delay.equals("")) {
					// A delay of 45 gives GOOD_NETWORK, 300 gives NORMAL_NETWORK and 600 gives
					// POOR_NETWORK. A loss above 10, such as 25, then replaces any of these with
					// POOR_NETWORK.
					int network_delay = Integer.valueOf(delay);
					if (network_delay > 500) 
						message.obj = POOR_NETWORK;
				    else if (network_delay <= 500 && network_delay > 200) 
				    	message.obj = NORMAL_NETWORK;
				    else if (network_delay <= 200 && network_delay >= 0) 
				    	message.obj = GOOD_NETWORK;
				    else{
				    	message.obj = UNKNOWN_NETWORK;
				    }
				    
				    if (!"".equals(lost) && (Integer.valueOf(lost) > 10))
				    	message.obj = POOR_NETWORK;
					
					SinoLog.i("lost-->> "+lost);
				} else {
					// When no average line was parsed, the level is UNKNOWN_NETWORK and the loss
					// value is ignored.
					message.obj = UNKNOWN_NETWORK;
				}
				message.what = 2100;
				handler.sendMessage(message);
			}else{
			    	SinoLog.i("errorThread-->>"+errorMsg);
					if(!errorMsg.equals("")){				
						message.what = 2200;
						message.obj = errorMsg;
						handler.sendMessage(message);						
					}
			}

		}
		
	}
	
	/**
	 * 提交所有数据到服务器
	 * @param bean
	 * @param url
	 * @param handler
	 * @param context
	 */
	public void newCommitAll(UploadItemBean bean,String url, final Handler handler,Context context) {
		final ListItemBean lBean=bean.getListItemBean();
		HttpMsgHandleIntf httpMsgHandleIntf=new HttpMsgHandleIntf() {
			
			@Override
			public void SuccessHandle(Object obj) {
				Log.e("cont+AllByQ", "SuccessHandle: " + obj.toString());
				Message message = new Message();
				try {
					JSONObject jsonObject=new JSONObject(obj.toString());
					if(jsonObject.getString("success").equals("true")){
						JSONObject jsonObject2=jsonObject.getJSONObject("data");
						String comContNo = jsonObject2.getString("contNo");
						// A success reply's data.contNo is passed on as 2800.
						message.what = 2800;
						message.obj=comContNo;
						handler.sendMessage(message);
					}
					else{
						JSONArray jsonArray=jsonObject.getJSONArray("messages");
						StringBuffer stringBuffer = new StringBuffer();
						if(jsonArray.length()==1&&"null".equals(jsonArray.get(0).toString())){
							stringBuffer.append("服务器返回异常，请联系管理员");
						}
						else{
							for(int i = 0;i<jsonArray.length();i++){
								stringBuffer.append(jsonArray.get(i)+"\n");
							}
						}
						message.what=2000;
						message.obj=stringBuffer.toString();
						handler.sendMessage(message);
					}
				} catch (JSONException e) {message.what=3000;
				message.obj="服务器端返回错误。";
				handler.sendMessage(message);}
			}
			@Override
			public void ErroHandle(String debug) {
				Log.e("cont+AllByQ", "ErroHandle: " + debug.toString());

				Message message = new Message();
				message.what=4000;
				message.obj="请检查当前网络情况并重试";
				handler.sendMessage(message);}
		};
		JSONObject jo=null;
		try {
			//保单基本信息
			jo = CommonUtils.Construction(lBean.getContId());
			// Construction supplies the base payload for the contract. The zip URL, the version,
			// the serial number stored by newGetSign and the device tag are added to it.
			jo.put("zipUrl", url);
			jo.put("versionNum", CommonUtil.getVersionName());
			jo.put("serialNum", lBean.getSerialNum());
			jo.put("eqInfor", "android");
			//统计信息报送
			jo.put("properson", lBean.getMangerCode());
			jo.put("bankCode", lBean.getBankCode());
			// The site code is upper-cased before it is sent.
			jo.put("banknetWork", (lBean.getSiteCode().toUpperCase()));
			jo.put("operation", lBean.getWorkType());

			// grade stays Y unless some ScreenShoot record of the contract has remark3 equal to N.
			// Screenshots marked Y, empty and N give N.
			String grade = "Y";
			LSRecordDB lsRecordDB = new LSRecordDB();
			LSRecordSet lsRecordSetPic = lsRecordDB.executeQuery("select * from LSRecord where OperationType='ScreenShoot' and contid='"+escapeSql(lBean.getContId())+"'");
			for(int i=1;i<=lsRecordSetPic.size();i++){
				LSRecordSchema lsRecordSchema = lsRecordSetPic.get(i);
				if(!lsRecordSchema.getremark3().equals("") && lsRecordSchema.getremark3().equals("N")) {
					grade = "N";
					Log.e("cont", "智能质检未通过:" + i + "  " + lsRecordSchema.getremark3());
				}
			}
			Log.e("cont", "智能质检结果:" + grade);
			jo.put("intelligentResults",grade);

		} catch (JSONException e1) {
			// Only JSONException is caught here: 3000 is sent and no request goes out.
			Message message = new Message();
			message.what=3000;
			message.obj="组织数据失败，请联系管理员。";
			handler.sendMessage(message);
			return;
		}
		HttpSendMessage httpSendMessage=HttpSendMessage.getInstance(context);
		httpSendMessage.setFlagV(HttpEnum.INTF_COMMITALLDATA4COS.toString());
		httpSendMessage.setMsgHandle(httpMsgHandleIntf);
		httpSendMessage.setParam(jo);
		httpSendMessage.send();
	}
	
}
