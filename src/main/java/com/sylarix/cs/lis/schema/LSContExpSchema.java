/*
 * Holds a six-column row of strings keyed by ContId (ContId, Organization, IsOffsite, IsEhome,
 * SelfInsure, Channel). It moves that row between an Android Cursor row, another instance, a
 * "|"-joined string and accessors that work by name or by position. Positions 0 to 5 in
 * getFieldIndex, getFieldName, getV(int) and getFieldType follow the order that encode writes and
 * that decode reads back as pieces 1 to 6. FIELDNUM and all of these must therefore change
 * together when a column is added. getDB hands the instance to an LSContExpDB, and decode failures
 * are recorded in mErrors.
 */
package com.sylarix.cs.lis.schema;

import android.database.Cursor;

import com.sylarix.cs.lis.db.LSContExpDB;
import com.sylarix.cs.utils.CError;
import com.sylarix.cs.utils.CErrors;
import com.sylarix.cs.utils.Schema;
import com.sylarix.cs.utils.StrTool;

import java.io.Serializable;

/**
 * <p>
 * ClassName: LSContExpSchema
 * </p>
 * <p>
 * Description: Schema类文件 <br/>
 * </p>
 * 
 */
public class LSContExpSchema implements Schema, Cloneable , Serializable{
	private static final long serialVersionUID = 1L;

	// @Field
	/** 合同id */
	private String ContId;

	/** 机构分类 */
	private String Organization;

	/** 是否异地 */
	private String IsOffsite;

	/** 是否电销 */
	private String IsEhome;

	/** 是否自保 */
	private String SelfInsure;

	/** 出单渠道 */
	private String Channel;

	/**
	 * In this class only decode adds to it. clone replaces the copied reference with
	 * mErrors.clone(), and getSchema's copy starts with its own new CErrors.
	 */
	public CErrors mErrors = new CErrors(); // 错误信息

	/**
	 * Six matches the positions 0 to 5 that the index-based methods accept; getFieldCount returns
	 * it so callers can loop over them.
	 */
	public static final int FIELDNUM = 6; // 数据库表的字段个数

	/**
	 * getPK hands out this static array itself, so writing into the result changes the key list
	 * seen by every instance.
	 */
	private static String[] PK; // 主键

	static {
		PK = new String[]
			{ "ContId" };

	}

	@Override
	public Object clone() throws CloneNotSupportedException 
	{
		LSContExpSchema cloned = (LSContExpSchema)super.clone();
		cloned.mErrors = (CErrors)mErrors.clone();
		return cloned;
	} 

	@Override
	public String[] getPK() {
		return PK;
	}

	/**
	 * 合同id
	 */
	public String getContId() {
		return ContId;
	}

	public void setContId(String aContId) {
		ContId = aContId;
	}

	/**
	 * 机构分类
	 */
	public String getOrganization() {
		return Organization;
	}

	public void setOrganization(String aOrganization) {
		Organization = aOrganization;
	}

	/**
	 * 是否异地
	 */
	public String getIsOffsite() {
		return IsOffsite;
	}

	public void setIsOffsite(String aIsOffsite) {
		IsOffsite = aIsOffsite;
	}

	/**
	 * 是否电销
	 */
	public String getIsEhome() {
		return IsEhome;
	}

	public void setIsEhome(String aIsEhome) {
		IsEhome = aIsEhome;
	}

	/**
	 * 是否自保
	 */
	public String getSelfInsure() {
		return SelfInsure;
	}

	public void setSelfInsure(String aSelfInsure) {
		SelfInsure = aSelfInsure;
	}

	/**
	 * 出单渠道
	 */
	public String getChannel() {
		return Channel;
	}

	public void setChannel(String aChannel) {
		Channel = aChannel;
	}

	/**
	 * 使用另外一个 LSContExpSchema 对象给 Schema 赋值
	 * 
	 * @param: aLSContExpSchema LSContExpSchema
	 **/
	public void setSchema(LSContExpSchema aLSContExpSchema) {
		// Copies the six field references only, and keeps this instance's mErrors; a null argument
		// throws NullPointerException.
		this.ContId = aLSContExpSchema.getContId();
		this.Organization = aLSContExpSchema.getOrganization();
		this.IsOffsite = aLSContExpSchema.getIsOffsite();
		this.IsEhome = aLSContExpSchema.getIsEhome();
		this.SelfInsure = aLSContExpSchema.getSelfInsure();
		this.Channel = aLSContExpSchema.getChannel();
	}

	/**
	 * 使用游标中的数据给 Schema 赋值
	 * 
	 * @param: cursor Cursor
	 **/
	public boolean setSchema(Cursor cursor,int i) {
		boolean tReturn = true;
		try {
			// A column that getString returns as null stays null; any other value is trimmed, so "
			// Y " is stored as "Y". Each column is fetched twice, once for the test and once for
			// the value.
			if (cursor.getString(cursor.getColumnIndex("ContId"))== null)
				this.ContId = null;
			else
				this.ContId = cursor.getString(cursor.getColumnIndex("ContId"))
						.trim();

			if (cursor.getString(cursor.getColumnIndex("Organization"))== null)
				this.Organization = null;
			else
				this.Organization = cursor.getString(cursor.getColumnIndex("Organization"))
						.trim();

			if (cursor.getString(cursor.getColumnIndex("IsOffsite"))== null)
				this.IsOffsite = null;
			else
				this.IsOffsite = cursor.getString(cursor.getColumnIndex("IsOffsite"))
						.trim();

			if (cursor.getString(cursor.getColumnIndex("IsEhome"))== null)
				this.IsEhome = null;
			else
				this.IsEhome = cursor.getString(cursor.getColumnIndex("IsEhome"))
						.trim();

			if (cursor.getString(cursor.getColumnIndex("SelfInsure"))== null)
				this.SelfInsure = null;
			else
				this.SelfInsure = cursor.getString(cursor.getColumnIndex("SelfInsure"))
						.trim();

			if (cursor.getString(cursor.getColumnIndex("Channel"))== null)
				this.Channel = null;
			else
				this.Channel = cursor.getString(cursor.getColumnIndex("Channel"))
						.trim();

		} catch (Exception ex) {
			// Any exception from the cursor calls stops at the failing column and returns false.
			// Earlier columns are already overwritten and later ones stay unchanged.
			tReturn = false;
		}

		return tReturn;
	}

	/**
	 * 返回当前 Schema 的副本
	 **/
	public LSContExpSchema getSchema() {
		// Hands out a separate holder with the same field values, without this instance's mErrors.
		LSContExpSchema aLSContExpSchema = new LSContExpSchema();
		aLSContExpSchema.setSchema(this);
		return aLSContExpSchema;
	}

	public LSContExpDB getDB() {
		LSContExpDB aDBOper = new LSContExpDB();
		aDBOper.setSchema(this);
		return aDBOper;
	}

	/**
	 * 使用“|”分割，获取字段字符串的值
	 * 
	 * @return: String
	 **/
	public String encode() {
		// Joins the six values in position order with five "|" separators, each after
		// StrTool.cTrim. decode splits by position, so each value stays in its place only while
		// none contains "|".
		StringBuffer strReturn = new StringBuffer(256);
		strReturn.append(StrTool.cTrim(ContId));
		strReturn.append("|");
		strReturn.append(StrTool.cTrim(Organization));
		strReturn.append("|");
		strReturn.append(StrTool.cTrim(IsOffsite));
		strReturn.append("|");
		strReturn.append(StrTool.cTrim(IsEhome));
		strReturn.append("|");
		strReturn.append(StrTool.cTrim(SelfInsure));
		strReturn.append("|");
		strReturn.append(StrTool.cTrim(Channel));

		return strReturn.toString();
	}

	/**
	 * 从"|"分割字符串中解析字段的值
	 * 
	 * @return: boolean
	 **/
	public boolean decode(String strMessage) {
		try {
			// Pieces are numbered from 1 for StrTool.getStr, so piece 6 is Channel, the last value
			// encode wrote.
			ContId = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 1, "|");
			Organization = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 2, "|");
			IsOffsite = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 3, "|");
			IsEhome = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 4, "|");
			SelfInsure = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 5, "|");
			Channel = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 6, "|");

		} catch (NumberFormatException ex) {
			// Besides recording a CError, this path prints the stack trace. Fields assigned before
			// the exception are not rolled back, and only NumberFormatException is handled.
			ex.printStackTrace();
			// @@错误处理
			CError tError = new CError();
			tError.moduleName = "LSContExpSchema";
			tError.functionName = "decode";
			tError.errorMessage = ex.toString();
			this.mErrors.addOneError(tError);
			return false;
		}
		return true;
	}

	/**
	 * 获取对应的字段的值
	 * 
	 * @param: FCode String
	 **/
	public String getV(String FCode) {
		String strReturn = "";
		if (FCode.equalsIgnoreCase("ContId")) {
			// Names compare ignoring case. Through String.valueOf, a null field reaches
			// GBKToUnicode as the text "null".
			strReturn = StrTool.GBKToUnicode(String.valueOf(ContId));
		}
		if (FCode.equalsIgnoreCase("Organization")) {
			strReturn = StrTool.GBKToUnicode(String.valueOf(Organization));
		}
		if (FCode.equalsIgnoreCase("IsOffsite")) {
			strReturn = StrTool.GBKToUnicode(String.valueOf(IsOffsite));
		}
		if (FCode.equalsIgnoreCase("IsEhome")) {
			strReturn = StrTool.GBKToUnicode(String.valueOf(IsEhome));
		}
		if (FCode.equalsIgnoreCase("SelfInsure")) {
			strReturn = StrTool.GBKToUnicode(String.valueOf(SelfInsure));
		}
		if (FCode.equalsIgnoreCase("Channel")) {
			strReturn = StrTool.GBKToUnicode(String.valueOf(Channel));
		}
		
		// An unmatched name leaves "" and is returned as "null", the same text a null field gives.
		if (strReturn.equals(""))
			strReturn = "null";

		return strReturn;
	}

	/**
	 * 取得对应类变量的值，通过变量索引值
	 * 
	 * @return String 对应类变量的值
	 * @param int nFieldIndex 类变量的索引值
	 */
	public String getV(int nFieldIndex) {
		String strFieldValue = "";
		switch (nFieldIndex) {
		case 0:
			strFieldValue = StrTool.GBKToUnicode(ContId);
			break;
		case 1:
			strFieldValue = StrTool.GBKToUnicode(Organization);
			break;
		case 2:
			strFieldValue = StrTool.GBKToUnicode(IsOffsite);
			break;
		case 3:
			strFieldValue = StrTool.GBKToUnicode(IsEhome);
			break;
		case 4:
			strFieldValue = StrTool.GBKToUnicode(SelfInsure);
			break;
		case 5:
			strFieldValue = StrTool.GBKToUnicode(Channel);
			break;
			
		// Positions outside 0 to 5, such as 6, give "" here and so return "null".
		default:
			strFieldValue = "";
		}
		;
		if (strFieldValue.equals(""))
			strFieldValue = "null";

		return strFieldValue;
	}

	/**
	 * 赋值函数，根据字段名设置对应的值
	 * 
	 * @param: FCode String
	 * @param: FValue String
	 **/
	public boolean setV(String FCode, String FValue) {
		// A name that cTrim reduces to "" returns false. Every other name returns true, including
		// names that match no field.
		if (StrTool.cTrim(FCode).equals(""))
			return false;

		if (FCode.equalsIgnoreCase("ContId")) {
			// Null and "" both clear the field to null. The test runs before trim, so "  " is kept
			// as "" rather than null.
			if (FValue != null && !FValue.equals(""))
				this.ContId = FValue.trim();
			else
				this.ContId = null;
		}
		if (FCode.equalsIgnoreCase("Organization")) {
			if (FValue != null && !FValue.equals(""))
				this.Organization = FValue.trim();
			else
				this.Organization = null;
		}
		if (FCode.equalsIgnoreCase("IsOffsite")) {
			if (FValue != null && !FValue.equals(""))
				this.IsOffsite = FValue.trim();
			else
				this.IsOffsite = null;
		}
		if (FCode.equalsIgnoreCase("IsEhome")) {
			if (FValue != null && !FValue.equals(""))
				this.IsEhome = FValue.trim();
			else
				this.IsEhome = null;
		}
		if (FCode.equalsIgnoreCase("SelfInsure")) {
			if (FValue != null && !FValue.equals(""))
				this.SelfInsure = FValue.trim();
			else
				this.SelfInsure = null;
		}
		if (FCode.equalsIgnoreCase("Channel")) {
			if (FValue != null && !FValue.equals(""))
				this.Channel = FValue.trim();
			else
				this.Channel = null;
		}

		return true;
	}

	public boolean equals(Object otherObject) {
		if (this == otherObject)
			return true;
		if (otherObject == null)
			return false;
		// The exact class must match, so subclass instances never compare equal; mErrors is not
		// compared.
		if (getClass() != otherObject.getClass())
			return false;
		LSContExpSchema other = (LSContExpSchema) otherObject;
		// 字段可能为 null，逐个做空值安全比较
		return (ContId == null ? other.getContId() == null : ContId.equals(other.getContId()))
				&& (Organization == null ? other.getOrganization() == null : Organization.equals(other.getOrganization()))
				&& (IsOffsite == null ? other.getIsOffsite() == null : IsOffsite.equals(other.getIsOffsite()))
				&& (IsEhome == null ? other.getIsEhome() == null : IsEhome.equals(other.getIsEhome()))
				&& (SelfInsure == null ? other.getSelfInsure() == null : SelfInsure.equals(other.getSelfInsure()))
				&& (Channel == null ? other.getChannel() == null : Channel.equals(other.getChannel())) ;
	}

	public int hashCode() {
		// Uses the same six fields as equals, so equal objects share a hash. The array order
		// differs from the position order, which changes the hash values but keeps that agreement.
		// With all fields null the result is 31 to the sixth power, 887503681.
		return java.util.Arrays.hashCode(new Object[] { ContId, SelfInsure, Organization, IsOffsite, IsEhome, Channel });
	}

	/**
	 * 取得Schema拥有字段的总数
	 * 
	 * @return int
	 */
	public int getFieldCount() {
		return FIELDNUM;
	}

	/**
	 * 取得Schema对应字段的索引值
	 * 
	 * @param strFieldName
	 *            String
	 * @return int
	 */
	public int getFieldIndex(String strFieldName) {
		// Matching is exact and case-sensitive: "contid" returns -1 even though getV and setV
		// accept it.
		if (strFieldName.equals("ContId")) {
			return 0;
		}
		if (strFieldName.equals("Organization")) {
			return 1;
		}
		if (strFieldName.equals("IsOffsite")) {
			return 2;
		}
		if (strFieldName.equals("IsEhome")) {
			return 3;
		}
		if (strFieldName.equals("SelfInsure")) {
			return 4;
		}
		if (strFieldName.equals("Channel")) {
			return 5;
		}
		
		
		return -1;
	}

	/**
	 * 取得Schema对应索引值的字段名称
	 * 
	 * @param nFieldIndex
	 *            int
	 * @return String
	 */
	public String getFieldName(int nFieldIndex) {
		// Maps positions 0 to 5 back to names; any other position returns "", not the "null" that
		// getV(int) gives.
		String strFieldName = "";

		switch (nFieldIndex) {
		case 0:
			strFieldName = "ContId";
			break;
		case 1:
			strFieldName = "Organization";
			break;
		case 2:
			strFieldName = "IsOffsite";
			break;
		case 3:
			strFieldName = "IsEhome";
			break;
		case 4:
			strFieldName = "SelfInsure";
			break;
		case 5:
			strFieldName = "Channel";
			break;
		
		default:
			strFieldName = "";
		}
		;
		return strFieldName;
	}

	/**
	 * 取得Schema对应字段的字段类型
	 * 
	 * @param strFieldName
	 *            String
	 * @return int
	 */
	public int getFieldType(String strFieldName) {
		// Each of the six known names gets the same type code 0; any other name falls through to
		// -1.
		if (strFieldName.equals("ContId")) {
			return 0;
		}
		if (strFieldName.equals("Organization")) {
			return 0;
		}
		if (strFieldName.equals("IsOffsite")) {
			return 0;
		}
		if (strFieldName.equals("IsEhome")) {
			return 0;
		}
		if (strFieldName.equals("SelfInsure")) {
			return 0;
		}
		if (strFieldName.equals("Channel")) {
			return 0;
		}
		
		
		return -1;
	}

	/**
	 * 取得Schema对应索引值的字段类型
	 * 
	 * @param nFieldIndex
	 *            int
	 * @return int
	 */
	public int getFieldType(int nFieldIndex) {
		// Starting at -1 means positions outside 0 to 5 report -1, matching getFieldType(String)
		// for unknown names.
		int nFieldType = -1;

		switch (nFieldIndex) {
		case 0:
			nFieldType = 0;
			break;
		case 1:
			nFieldType = 0;
			break;
		case 2:
			nFieldType = 0;
			break;
		case 3:
			nFieldType = 0;
			break;
		case 4:
			nFieldType = 0;
			break;
		case 5:
			nFieldType = 0;
			break;
		
		default:
			nFieldType = -1;
		}
		;
		return nFieldType;
	}
}
