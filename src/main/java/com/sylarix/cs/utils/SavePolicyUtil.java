/*
 * Stores a policy received as JSON into local tables under a freshly generated contract id.
 * mockSavePolicy makes a random UUID, publishes it in Constants.CONTID, inserts the base contract
 * row, then hands the JSON to savePrtData, which unwraps an optional "data" layer. saveInnerData
 * then updates the contract and writes the extension, applicant and optional insured records, each
 * time looking the row up with getInfo and choosing update or insert. A JSONException stops the
 * sequence partway; writes already made are kept, and the exception is only printed.
 */
package com.sylarix.cs.utils;

import android.content.Context;

import com.sylarix.cs.common.Constants;
import com.sylarix.cs.lis.db.LSAppntDB;
import com.sylarix.cs.lis.db.LSContDB;
import com.sylarix.cs.lis.db.LSContExpDB;
import com.sylarix.cs.lis.db.LSInsuredDB;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SavePolicyUtil {
	private static String TAG = "SavePolicyUtil";
	public static void mockSavePolicy(Context context,JSONObject data){
		SinoLog.i(TAG, "mockSavePolicy: ======"+data.toString());

		// A new UUID on each call means repeated calls with the same JSON create separate
		// contracts.
		String contID= UUID.randomUUID().toString();
		Constants.CONTID=contID;
		LSContDB cscDB = new LSContDB(context);
		cscDB.setContId(contID);
		cscDB.setOperator(Constants.Operator);
		cscDB.setState("0");
		cscDB.setMakeDate(BuildSelector.getDate()+" "+BuildSelector.getTime());
		cscDB.insert();
		savePrtData(data, contID);
	}
	private static void savePrtData(JSONObject data,String contid){
		try {
			// Accepts both {"data":{"cont":...}} and a bare {"cont":...} object.
			if(data.has("data")){
				JSONObject dataObj=data.getJSONObject("data");
				saveInnerData(contid,dataObj);
			}else{
				saveInnerData(contid,data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	private static void saveInnerData(String contid,JSONObject dataObj) throws JSONException{


		JSONObject cont=dataObj.getJSONObject("cont");
		LSContDB contDB=new LSContDB();
		contDB.setContId(contid);
		// The contract fields are written only when getInfo finds the row by contId, which relies
		// on the insert done in mockSavePolicy for the same id.
		if(contDB.getInfo()){
			contDB.setBusiNum(cont.getString("busiNum"));
			contDB.setComCode(cont.getString("comCode"));
			contDB.setRiskType(cont.getString("riskType"));
			contDB.setScanDate(cont.getString("scanDate"));
			contDB.setScanTime(cont.getString("scanTime"));
			contDB.setBusiNum(cont.getString("busiNum"));
			contDB.setremark9((cont.getString("riskName")));
			contDB.update();
		}

		LSContExpDB lsContExpDB=new LSContExpDB();
		lsContExpDB.setContId(contid);
		// The extension record is written only when cont carries isSelf; channel, orgCode,
		// resource and sendScene are then required too, or getString throws.
		if(cont.has("isSelf")){//是否代理件
			boolean update = false;
				if(lsContExpDB.getInfo()){
					lsContExpDB.setChannel(cont.getString("channel"));
					lsContExpDB.setSelfInsure(cont.getString("isSelf"));//是否代理件

					lsContExpDB.setOrganization(cont.getString("orgCode"));//渠道编码
					lsContExpDB.setIsEhome(cont.getString("resource"));
					lsContExpDB.setIsOffsite(cont.getString("sendScene"));
					update = lsContExpDB.update();
					SinoLog.i(TAG, "saveInnerData: ------update----exp===="+update);
				}else {
					lsContExpDB.setChannel(cont.getString("channel"));
					lsContExpDB.setSelfInsure(cont.getString("isSelf"));//是否代理件

					lsContExpDB.setOrganization(cont.getString("orgCode"));//渠道编码
					lsContExpDB.setIsEhome(cont.getString("resource"));
					lsContExpDB.setIsOffsite(cont.getString("sendScene"));
					boolean insert = lsContExpDB.insert();
					SinoLog.i(TAG, "saveInnerData: ------save----exp===="+insert);
				}

		}

		JSONObject appntObj=cont.getJSONObject("appnt");
		LSAppntDB appntDB=new LSAppntDB();
		appntDB.setContNo(contid);
		String birthday=appntObj.getString("birthday");
		// If no applicant row exists, a new random AppntNo is generated and the row is inserted;
		// otherwise the existing row is updated with the same fields and keeps its number. Sex "0"
		// maps to 男 and any other value to 女.
		if(!appntDB.getInfo()){
			appntDB.setAppntNo(UUID.randomUUID().toString());
			appntDB.setAppntName(appntObj.getString("name"));
			if(appntObj.getString("sex").equals("0")){
				appntDB.setAppntSex("男");
			}else{
				appntDB.setAppntSex("女");
			}
			appntDB.setAppntBirthday(birthday);
			appntDB.setAppntAge(CommonUtils.calAgeFromBirthday(birthday));
			appntDB.setIDType(appntObj.getString("idType"));
			appntDB.setIDNo(appntObj.getString("idNo"));
			appntDB.setAddressNo(appntObj.getString("address"));
			appntDB.insert();
		}else{
			appntDB.setAppntName(appntObj.getString("name"));
			if(appntObj.getString("sex").equals("0")){
				appntDB.setAppntSex("男");
			}else{
				appntDB.setAppntSex("女");
			}
			appntDB.setAppntBirthday(birthday);
			appntDB.setAppntAge(CommonUtils.calAgeFromBirthday(birthday));
			appntDB.setIDType(appntObj.getString("idType"));
			appntDB.setIDNo(appntObj.getString("idNo"));
			appntDB.setAddressNo(appntObj.getString("address"));
			appntDB.update();
		}
		// getString turns a JSON null into the text "null", so this check skips an insured given
		// as null as well as one that is absent.
		if(cont.has("insured")&&cont.getString("insured")!=null&&
				!cont.getString("insured").equals("null")){
			JSONObject insuredObj=cont.getJSONObject("insured");
			LSInsuredDB insuredDB=new LSInsuredDB();
			insuredDB.setContNo(contid);
			String insureBirthday=insuredObj.getString("birthday");
			if(!insuredDB.getInfo()){
				insuredDB.setInsuredNo(UUID.randomUUID().toString());
				insuredDB.setName(insuredObj.getString("name"));
				if(insuredObj.getString("sex").equals("0")){
					insuredDB.setSex("男");
				}else{
					insuredDB.setSex("女");
				}
				insuredDB.setBirthday(insureBirthday);
				// Age is computed from the birthday string by CommonUtils.calAgeFromBirthday
				// rather than taken from the JSON.
				insuredDB.setAge(CommonUtils.calAgeFromBirthday(insureBirthday));
			    insuredDB.setIDType(insuredObj.getString("idType"));
			    insuredDB.setIDNo(insuredObj.getString("idNo"));
			    insuredDB.setAddressNo(appntObj.getString("address"));
			    if(insuredObj.has("insuredRelationship")){
			    	insuredDB.setRelationToAppnt(insuredObj.getString("insuredRelationship"));
			    }
			    insuredDB.insert();
			}else{
				insuredDB.setName(insuredObj.getString("name"));
				if(insuredObj.getString("sex").equals("0")){
					insuredDB.setSex("男");
				}else{
					insuredDB.setSex("女");
				}
				insuredDB.setBirthday(insureBirthday);
				insuredDB.setAge(CommonUtils.calAgeFromBirthday(insureBirthday));
			    insuredDB.setIDType(insuredObj.getString("idType"));
			    insuredDB.setIDNo(insuredObj.getString("idNo"));
			    insuredDB.setAddressNo(appntObj.getString("address"));
			    if(insuredObj.has("insuredRelationship")){
			    	insuredDB.setRelationToAppnt(insuredObj.getString("insuredRelationship"));
			    }
				insuredDB.update();
			}

		}

	}
	

}
