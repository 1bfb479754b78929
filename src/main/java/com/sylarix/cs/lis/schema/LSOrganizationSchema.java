/*
 * Holds one organization row with the text fields ComCode, OrgCode and OrgName, and converts it
 * between an Android Cursor row, another instance, a "|"-joined string, and name- or index-based
 * access through the Schema methods. ComCode, OrgCode and OrgName take positions 0, 1 and 2 in
 * every index method and pieces 1 to 3 in encode and decode. The constructor fills the shared PK
 * array with ComCode and OrgCode. Cursor reads and setV trim values, and getDB passes the current
 * instance to an LSOrganizationDB.
 */
package com.sylarix.cs.lis.schema;

import android.database.Cursor;

import com.sylarix.cs.lis.db.LSOrganizationDB;
import com.sylarix.cs.utils.CError;
import com.sylarix.cs.utils.CErrors;
import com.sylarix.cs.utils.Schema;
import com.sylarix.cs.utils.StrTool;

import java.io.Serializable;

/**
 * <p>ClassName: LSOrganizationSchema </p>
 * <p>Description: Schema类文件 </p>
 *
 */
public class LSOrganizationSchema implements Schema, Cloneable, Serializable {
    /** Comcode */
    private String ComCode;
    /** Orgcode */
    private String OrgCode;
    /** Orgname */
    private String OrgName;

    /**
     * getFieldCount returns this, so it must equal the three positions the index switches accept.
     */
    public static final int FIELDNUM = 3;    // 数据库表的字段个数
    /**
     * Static and shared by every instance; each constructor call builds a new two-element array
     * naming ComCode and OrgCode and stores it here.
     */
    private static String[] PK;              // 主键
    private static final long serialVersionUID = 1L;
    /**
     * Errors from decode are added here; clone gives the copy a separate cloned list.
     */
    public CErrors mErrors = new CErrors();  // 错误信息

    /**
     * The String fields can stay shared after super.clone because strings are immutable; only the
     * error list is replaced.
     */
    public Object clone() throws CloneNotSupportedException {
        LSOrganizationSchema cloned = (LSOrganizationSchema) super.clone();

        cloned.mErrors = (CErrors) mErrors.clone();
        return cloned;
    }

    public LSOrganizationSchema() {
        PK = new String[2];

        PK[0] = "ComCode";
        PK[1] = "OrgCode";
    }

    public String[] getPK() {
        return PK;
    }

    public String getComCode() {
        return ComCode;
    }

    public void setComCode(String aComCode) {
        ComCode = aComCode;
    }

    public String getOrgCode() {
        return OrgCode;
    }

    public void setOrgCode(String aOrgCode) {
        OrgCode = aOrgCode;
    }

    public String getOrgName() {
        return OrgName;
    }

    public void setOrgName(String aOrgName) {
        OrgName = aOrgName;
    }

    /**
     * 使用另外一个 LSOrganizationSchema 对象给 Schema 赋值
     * @param: aLSOrganizationSchema LSOrganizationSchema
     **/
    public void setSchema(LSOrganizationSchema aLSOrganizationSchema) {
        // A null argument throws NullPointerException before any field is assigned.
        this.ComCode = aLSOrganizationSchema.getComCode();
        this.OrgCode = aLSOrganizationSchema.getOrgCode();
        this.OrgName = aLSOrganizationSchema.getOrgName();
    }

    /**
     * The index argument is ignored; values come from the cursor's current row by column name, so
     * the cursor must already point at a row.
     */
    public boolean setSchema(Cursor cursor, int index) {
        try {
            if (cursor.getString(cursor.getColumnIndex("ComCode")) == null) {
                ComCode = null;
            } else {
                ComCode = cursor.getString(cursor.getColumnIndex("ComCode"))
                        .trim();
            }

            if (cursor.getString(cursor.getColumnIndex("OrgCode")) == null) {
                OrgCode = null;
            } else {
                OrgCode = cursor.getString(cursor.getColumnIndex("OrgCode"))
                        .trim();
            }

            if (cursor.getString(cursor.getColumnIndex("OrgName")) == null) {
                OrgName = null;
            } else {
                OrgName = cursor.getString(cursor.getColumnIndex("OrgName"))
                        .trim();
            }


        } catch (Exception e) {
            // Any failure, for example a column the cursor cannot supply, returns false; fields
            // set before it stay changed.
            return false;
        }

        return true;
    }

    /**
     * 得到 LSOrganizationSchema 对象
     * @return: LSOrganizationSchema LSOrganizationSchema
     **/
    public LSOrganizationSchema getSchema() {
        // The copy is built through the constructor, so it also rewrites the shared PK array.
        LSOrganizationSchema aLSOrganizationSchema = new LSOrganizationSchema();
        aLSOrganizationSchema.setSchema(this);
        return aLSOrganizationSchema;
    }

    public LSOrganizationDB getDB() {
        LSOrganizationDB aDBOper = new LSOrganizationDB();
        aDBOper.setSchema(this);
        return aDBOper;
    }

    /**
     * 字符串拼接
     * @return String
     **/
    public String encode() {
        // ComCode "01", OrgCode "A2" and OrgName "Head" give "01|A2|Head".
        StringBuffer strReturn = new StringBuffer(256);
        strReturn.append(StrTool.cTrim(ComCode));
        strReturn.append("|");
        strReturn.append(StrTool.cTrim(OrgCode));
        strReturn.append("|");
        strReturn.append(StrTool.cTrim(OrgName));
        return strReturn.toString();
    }

    /**
     * 字符串解码返回该类
     * @param strMessage String
     * @return boolean
     **/
    public boolean decode(String strMessage) {
        try {
            // Piece numbers start at 1, matching encode's order; the input is converted separately
            // for each of the three fields.
            ComCode = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 1, "|");
            OrgCode = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 2, "|");
            OrgName = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 3, "|");

        } catch (NumberFormatException ex) {
            CError tError = new CError();
            tError.moduleName = "LSOrganizationSchema";
            tError.functionName = "decode";
            tError.errorMessage = ex.toString();
            this.mErrors.addOneError(tError);
            return false;
        }
        return true;
    }

    public String getV(String FCode) {
        String strReturn = "";
        // Case-insensitive name match; String.valueOf turns a null field into the text "null", and
        // an unknown name leaves strReturn empty.
        if (FCode.equalsIgnoreCase("ComCode")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(ComCode));
        }
        if (FCode.equalsIgnoreCase("OrgCode")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(OrgCode));
        }
        if (FCode.equalsIgnoreCase("OrgName")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(OrgName));
        }

        // An empty result becomes the text "null", the same value an unknown name produces.
        if (strReturn.equals(""))
            strReturn = "null";

        return strReturn;
    }

    /**
     * Index 0 is ComCode, 1 OrgCode and 2 OrgName; any other index yields "null".
     */
    public String getV(int nFieldIndex) {
        String strFieldValue = "";
        switch (nFieldIndex) {
        case 0:
            strFieldValue = StrTool.GBKToUnicode(ComCode);
            break;
        case 1:
            strFieldValue = StrTool.GBKToUnicode(OrgCode);
            break;
        case 2:
            strFieldValue = StrTool.GBKToUnicode(OrgName);
            break;
        default:
            strFieldValue = "";
        }

        if (strFieldValue.equals(""))
            strFieldValue = "null";

        return strFieldValue;
    }

    /**
     * Only a blank FCode returns false; unknown names return true without change. Empty or null
     * values clear the field to null, and others are trimmed, so setV("ORGNAME", " Head ") stores
     * "Head".
     */
    public boolean setV(String FCode, String FValue) {
        if (StrTool.cTrim(FCode).equals("")) {
            return false;
        }
        if (FCode.equalsIgnoreCase("ComCode"))
        {
            if( FValue != null && !FValue.equals(""))
            {
                ComCode = FValue.trim();
            }
            else
                ComCode = null;
        }
        if (FCode.equalsIgnoreCase("OrgCode"))
        {
            if( FValue != null && !FValue.equals(""))
            {
                OrgCode = FValue.trim();
            }
            else
                OrgCode = null;
        }
        if (FCode.equalsIgnoreCase("OrgName"))
        {
            if( FValue != null && !FValue.equals(""))
            {
                OrgName = FValue.trim();
            }
            else
                OrgName = null;
        }
        return true;
    }


    /**
     * Exact class match is required, and the three fields are compared null-safely; mErrors takes
     * no part, and hashCode hashes the same fields.
     */
    public boolean equals(Object otherObject) {
        if (this == otherObject)
            return true;
        if (otherObject == null)
            return false;
        if (getClass() != otherObject.getClass())
            return false;
        LSOrganizationSchema other = (LSOrganizationSchema) otherObject;
        return
                (ComCode == null ? other.getComCode() == null : ComCode.equals(other.getComCode()))
                        && (OrgCode == null ? other.getOrgCode() == null : OrgCode.equals(other.getOrgCode()))
                        && (OrgName == null ? other.getOrgName() == null : OrgName.equals(other.getOrgName()));
    }

    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] { ComCode, OrgCode, OrgName });
    }


    public int getFieldCount() {
        return FIELDNUM;
    }

    /**
     * Unlike getV and setV, the name must match exactly in case; "orgcode" returns -1.
     */
    public int getFieldIndex(String strFieldName) {
        if (strFieldName.equals("ComCode")) {
            return 0;
        }
        if (strFieldName.equals("OrgCode")) {
            return 1;
        }
        if (strFieldName.equals("OrgName")) {
            return 2;
        }
        return -1;
    }

    public String getFieldName(int nFieldIndex) {
        String strFieldName = "";
        switch (nFieldIndex) {
        case 0:
            strFieldName = "ComCode";
            break;
        case 1:
            strFieldName = "OrgCode";
            break;
        case 2:
            strFieldName = "OrgName";
            break;
        default:
            strFieldName = "";
        }

        return strFieldName;
    }

    /**
     * Each of the three fields reports 0 and unknown names -1, the same answers getFieldType(int)
     * gives for indexes 0 to 2.
     */
    public int getFieldType(String strFieldName) {
        if (strFieldName.equals("ComCode")) {
            return 0;
        }
        if (strFieldName.equals("OrgCode")) {
            return 0;
        }
        if (strFieldName.equals("OrgName")) {
            return 0;
        }
        return -1;
    }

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
        default:
            nFieldType = -1;
        }

        return nFieldType;
    }
}
