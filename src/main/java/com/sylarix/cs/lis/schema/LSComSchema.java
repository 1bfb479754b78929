/*
 * Holds a five-column row of strings (ComCode, ComName, ComType, ComLogo, ComIntroduce). It moves
 * that row between an Android Cursor row, another instance, a "|"-joined string and accessors that
 * work by name or by position. Positions 0 to 4 in getFieldIndex, getFieldName, getV(int) and
 * getFieldType follow the order that encode writes and that decode reads back as pieces 1 to 5. A
 * new column therefore has to be added to all of these and to FIELDNUM together. getPK names
 * ComCode as the key, getDB passes the instance to an LSComDB, and decode reports parse failures
 * through mErrors.
 */
package com.sylarix.cs.lis.schema;

import android.database.Cursor;

import com.sylarix.cs.lis.db.LSComDB;
import com.sylarix.cs.utils.CError;
import com.sylarix.cs.utils.CErrors;
import com.sylarix.cs.utils.Schema;
import com.sylarix.cs.utils.StrTool;

import java.io.Serializable;

/**
 * <p>
 * ClassName: LSComSchema
 * </p>
 * <p>
 * Description: Schema类文件 <br/>
 * </p>
 * 
 */
public class LSComSchema implements Schema, Cloneable , Serializable{
	private static final long serialVersionUID = 1L;

	// @Field
	/** 机构代码 */
	private String ComCode;

	/** 机构名 */
	private String ComName;

	/** 机构类型 */
	private String ComType;

	/** 机构代表logo */
	private String ComLogo;

	/** 机构简介 */
	private String ComIntroduce;

	/**
	 * Each instance has its own list, and decode appends a CError to it on failure. clone gives
	 * the copy the object returned by mErrors.clone() instead of sharing this reference.
	 */
	public CErrors mErrors = new CErrors(); // 错误信息

	public static final int FIELDNUM = 5; // 数据库表的字段个数

	/**
	 * getPK returns this static array itself, so a caller that writes into the result changes the
	 * key list for every LSComSchema.
	 */
	private static String[] PK; // 主键

	static {
		PK = new String[]
			{ "ComCode" };

	}

	@Override
	public Object clone() throws CloneNotSupportedException 
	{
		LSComSchema cloned = (LSComSchema)super.clone();
		cloned.mErrors = (CErrors)mErrors.clone();
		return cloned;
	} 

	@Override
	public String[] getPK() {
		return PK;
	}

	/**
	 * 机构代码
	 */
	public String getComCode() {
		return ComCode;
	}

	public void setComCode(String aComCode) {
		ComCode = aComCode;
	}

	/**
	 * 机构名
	 */
	public String getComName() {
		return ComName;
	}

	public void setComName(String aComName) {
		ComName = aComName;
	}

	/**
	 * 机构类型
	 */
	public String getComType() {
		return ComType;
	}

	public void setComType(String aComType) {
		ComType = aComType;
	}

	/**
	 * 机构代表logo
	 */
	public String getComLogo() {
		return ComLogo;
	}

	public void setComLogo(String aComLogo) {
		ComLogo = aComLogo;
	}

	/**
	 * 机构简介
	 */
	public String getComIntroduce() {
		return ComIntroduce;
	}

	public void setComIntroduce(String aComIntroduce) {
		ComIntroduce = aComIntroduce;
	}

	/**
	 * 使用另外一个 LSComSchema 对象给 Schema 赋值
	 * 
	 * @param: aLSComSchema LSComSchema
	 **/
	public void setSchema(LSComSchema aLSComSchema) {
		this.ComCode = aLSComSchema.getComCode();
		this.ComName = aLSComSchema.getComName();
		this.ComType = aLSComSchema.getComType();
		this.ComLogo = aLSComSchema.getComLogo();
		this.ComIntroduce = aLSComSchema.getComIntroduce();
	}

	/**
	 * 使用游标中的数据给 Schema 赋值
	 * 
	 * @param: cursor Cursor
	 **/
	public boolean setSchema(Cursor cursor,int i) {
		boolean tReturn = true;
		try {
			// Each column is looked up by name and read twice, once for the null test and once for
			// the value. A null from getString stays null, and any other value is stored trimmed,
			// so "  A01 " becomes "A01".
			if (cursor.getString(cursor.getColumnIndex("ComCode"))== null)
				this.ComCode = null;
			else
				this.ComCode = cursor.getString(cursor.getColumnIndex("ComCode"))
						.trim();

			if (cursor.getString(cursor.getColumnIndex("ComName"))== null)
				this.ComName = null;
			else
				this.ComName = cursor.getString(cursor.getColumnIndex("ComName"))
						.trim();

			if (cursor.getString(cursor.getColumnIndex("ComType"))== null)
				this.ComType = null;
			else
				this.ComType = cursor.getString(cursor.getColumnIndex("ComType"))
						.trim();

			if (cursor.getString(cursor.getColumnIndex("ComLogo"))== null)
				this.ComLogo = null;
			else
				this.ComLogo = cursor.getString(cursor.getColumnIndex("ComLogo"))
						.trim();

			if (cursor.getString(cursor.getColumnIndex("ComIntroduce"))== null)
				this.ComIntroduce = null;
			else
				this.ComIntroduce = cursor.getString(cursor.getColumnIndex("ComIntroduce"))
						.trim();

		} catch (Exception ex) {
			// Any exception from the cursor calls ends the reads and returns false. Fields set
			// before the failing column keep their new values, and later fields are left
			// unchanged.
			tReturn = false;
		}

		return tReturn;
	}

	/**
	 * 返回当前 Schema 的副本
	 **/
	public LSComSchema getSchema() {
		// The copy is built through setSchema, so it gets the field values but its own mErrors
		// from the field initializer, not this instance's errors.
		LSComSchema aLSComSchema = new LSComSchema();
		aLSComSchema.setSchema(this);
		return aLSComSchema;
	}

	public LSComDB getDB() {
		LSComDB aDBOper = new LSComDB();
		aDBOper.setSchema(this);
		return aDBOper;
	}

	/**
	 * 使用“|”分割，获取字段字符串的值
	 * 
	 * @return: String
	 **/
	public String encode() {
		// Writes the five fields in position order, each passed through StrTool.cTrim, with four
		// "|" separators between them. decode reads the values back by position, so each field
		// keeps its place in a round trip only while no value contains "|".
		StringBuffer strReturn = new StringBuffer(256);
		strReturn.append(StrTool.cTrim(ComCode));
		strReturn.append("|");
		strReturn.append(StrTool.cTrim(ComName));
		strReturn.append("|");
		strReturn.append(StrTool.cTrim(ComType));
		strReturn.append("|");
		strReturn.append(StrTool.cTrim(ComLogo));
		strReturn.append("|");
		strReturn.append(StrTool.cTrim(ComIntroduce));

		return strReturn.toString();
	}

	/**
	 * 从"|"分割字符串中解析字段的值
	 * 
	 * @return: boolean
	 **/
	public boolean decode(String strMessage) {
		try {
			// StrTool.getStr takes piece numbers counted from 1, here 1 to 5 in encode's order.
			// GBKToUnicode is applied to the whole message again for each field.
			ComCode = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 1, "|");
			ComName = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 2, "|");
			ComType = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 3, "|");
			ComLogo = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 4, "|");
			ComIntroduce = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 5, "|");

		} catch (NumberFormatException ex) {
			// @@错误处理
			CError tError = new CError();
			// Only NumberFormatException is caught here. The error is recorded under this class
			// and method name, and fields assigned before the exception keep their new values.
			tError.moduleName = "LSComSchema";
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
		// Names match ignoring case, so "comcode" and "ComCode" both read ComCode; a null FCode
		// throws NullPointerException.
		String strReturn = "";
		if (FCode.equalsIgnoreCase("ComCode")) {
			// String.valueOf turns a null field into the text "null" before conversion.
			strReturn = StrTool.GBKToUnicode(String.valueOf(ComCode));
		}
		if (FCode.equalsIgnoreCase("ComName")) {
			strReturn = StrTool.GBKToUnicode(String.valueOf(ComName));
		}
		if (FCode.equalsIgnoreCase("ComType")) {
			strReturn = StrTool.GBKToUnicode(String.valueOf(ComType));
		}
		if (FCode.equalsIgnoreCase("ComLogo")) {
			strReturn = StrTool.GBKToUnicode(String.valueOf(ComLogo));
		}
		if (FCode.equalsIgnoreCase("ComIntroduce")) {
			strReturn = StrTool.GBKToUnicode(String.valueOf(ComIntroduce));
		}
		
		// An unknown name leaves the empty string, which is then reported as "null", the same text
		// a null field yields.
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
			strFieldValue = StrTool.GBKToUnicode(ComCode);
			break;
		case 1:
			strFieldValue = StrTool.GBKToUnicode(ComName);
			break;
		case 2:
			strFieldValue = StrTool.GBKToUnicode(ComType);
			break;
		case 3:
			strFieldValue = StrTool.GBKToUnicode(ComLogo);
			break;
		case 4:
			strFieldValue = StrTool.GBKToUnicode(ComIntroduce);
			break;
			
		default:
			strFieldValue = "";
		}
		;
		// Positions outside 0 to 4, such as 5 or -1, fall to the default and come back as "null".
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
		// A name that cTrim reduces to "" is rejected with false. Any other name returns true,
		// even one that matches no field and changes nothing.
		if (StrTool.cTrim(FCode).equals(""))
			return false;

		if (FCode.equalsIgnoreCase("ComCode")) {
			// The emptiness test runs before trimming. Null or "" clears the field to null, but "
			// " passes the test and is stored as "" after trim.
			if (FValue != null && !FValue.equals(""))
				this.ComCode = FValue.trim();
			else
				this.ComCode = null;
		}
		if (FCode.equalsIgnoreCase("ComName")) {
			if (FValue != null && !FValue.equals(""))
				this.ComName = FValue.trim();
			else
				this.ComName = null;
		}
		if (FCode.equalsIgnoreCase("ComType")) {
			if (FValue != null && !FValue.equals(""))
				this.ComType = FValue.trim();
			else
				this.ComType = null;
		}
		if (FCode.equalsIgnoreCase("ComLogo")) {
			if (FValue != null && !FValue.equals(""))
				this.ComLogo = FValue.trim();
			else
				this.ComLogo = null;
		}
		if (FCode.equalsIgnoreCase("ComIntroduce")) {
			if (FValue != null && !FValue.equals(""))
				this.ComIntroduce = FValue.trim();
			else
				this.ComIntroduce = null;
		}

		return true;
	}

	public boolean equals(Object otherObject) {
		if (this == otherObject)
			return true;
		if (otherObject == null)
			return false;
		// The exact class must match, so a subclass instance never equals an LSComSchema; mErrors
		// takes no part in the comparison.
		if (getClass() != otherObject.getClass())
			return false;
		LSComSchema other = (LSComSchema) otherObject;
		// 字段可能为 null，逐个做空值安全比较
		return (ComCode == null ? other.getComCode() == null : ComCode.equals(other.getComCode()))
				&& (ComName == null ? other.getComName() == null : ComName.equals(other.getComName()))
				&& (ComType == null ? other.getComType() == null : ComType.equals(other.getComType()))
				&& (ComLogo == null ? other.getComLogo() == null : ComLogo.equals(other.getComLogo()))
				&& (ComIntroduce == null ? other.getComIntroduce() == null : ComIntroduce.equals(other.getComIntroduce())) ;
	}

	@Override
	public int hashCode() {
		// Combines the same five fields that equals compares, with null counting as 0, so equal
		// objects get equal hashes. With every field null the result is 17 times 31 to the fifth
		// power, 486695567.
		int result = 17;
		result = 31 * result + (ComCode == null ? 0 : ComCode.hashCode());
		result = 31 * result + (ComName == null ? 0 : ComName.hashCode());
		result = 31 * result + (ComType == null ? 0 : ComType.hashCode());
		result = 31 * result + (ComLogo == null ? 0 : ComLogo.hashCode());
		result = 31 * result + (ComIntroduce == null ? 0 : ComIntroduce.hashCode());
		return result;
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
		// Matching here is case-sensitive, unlike getV(String) and setV: "comcode" returns -1
		// while getV("comcode") still finds the field.
		if (strFieldName.equals("ComCode")) {
			return 0;
		}
		if (strFieldName.equals("ComName")) {
			return 1;
		}
		if (strFieldName.equals("ComType")) {
			return 2;
		}
		if (strFieldName.equals("ComLogo")) {
			return 3;
		}
		if (strFieldName.equals("ComIntroduce")) {
			return 4;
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
		String strFieldName = "";

		switch (nFieldIndex) {
		case 0:
			strFieldName = "ComCode";
			break;
		case 1:
			strFieldName = "ComName";
			break;
		case 2:
			strFieldName = "ComType";
			break;
		case 3:
			strFieldName = "ComLogo";
			break;
		case 4:
			strFieldName = "ComIntroduce";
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
		// Every known column reports the same type code 0, and an unknown or differently cased
		// name reports -1, as getFieldType(int) does for out-of-range positions.
		if (strFieldName.equals("ComCode")) {
			return 0;
		}
		if (strFieldName.equals("ComName")) {
			return 0;
		}
		if (strFieldName.equals("ComType")) {
			return 0;
		}
		if (strFieldName.equals("ComLogo")) {
			return 0;
		}
		if (strFieldName.equals("ComIntroduce")) {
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
		
		default:
			nFieldType = -1;
		}
		;
		return nFieldType;
	}
}
