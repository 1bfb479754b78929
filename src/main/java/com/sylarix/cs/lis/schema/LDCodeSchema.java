/*
 * Holds one row of the LDCode code table as six string fields, with CodeType and Code as the
 * primary key. Values come in from a cursor through setSchema, from another instance, or one field
 * at a time by name through setV. They go out by name or position through getV. Positions 0 to 5
 * are fixed by getFieldName, which getV(String), getFieldIndex and getFieldType all rely on, so
 * FIELDNUM and every switch must stay in step.
 */
package com.sylarix.cs.lis.schema;

import android.database.Cursor;

import com.sylarix.cs.utils.CErrors;
import com.sylarix.cs.utils.Schema;
import com.sylarix.cs.utils.StrTool;

import java.io.Serializable;

/**
 * 代码表 LDCode 的 Schema 类
 */
public class LDCodeSchema implements Schema, Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    // @Field
    private String CodeType;
    private String Code;
    private String CodeName;
    private String CodeAlias;
    private String ComCode;
    private String OtherSign;

    public CErrors mErrors = new CErrors(); // 错误信息

    /**
     * Bounds the loops in getV(String) and getFieldIndex and the range check in getFieldType; it
     * must equal the number of cases in getFieldName.
     */
    public static final int FIELDNUM = 6; // 数据库表的字段个数

    private static String[] PK; // 主键

    static {
        // getPK returns this shared array itself, so a caller that changes it changes the key for
        // every instance.
        PK = new String[]{"CodeType", "Code"};
    }

    @Override
    public String[] getPK() {
        return PK;
    }

    public String getCodeType() {
        return CodeType;
    }

    public void setCodeType(String aCodeType) {
        CodeType = aCodeType;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String aCode) {
        Code = aCode;
    }

    public String getCodeName() {
        return CodeName;
    }

    public void setCodeName(String aCodeName) {
        CodeName = aCodeName;
    }

    public String getCodeAlias() {
        return CodeAlias;
    }

    public void setCodeAlias(String aCodeAlias) {
        CodeAlias = aCodeAlias;
    }

    public String getComCode() {
        return ComCode;
    }

    public void setComCode(String aComCode) {
        ComCode = aComCode;
    }

    public String getOtherSign() {
        return OtherSign;
    }

    public void setOtherSign(String aOtherSign) {
        OtherSign = aOtherSign;
    }

    /**
     * 使用另外一个 LDCodeSchema 对象给 Schema 赋值
     */
    public void setSchema(LDCodeSchema aLDCodeSchema) {
        // Copies the references field by field; all six are Strings, so later setter calls on
        // either object leave the other unchanged.
        this.CodeType = aLDCodeSchema.getCodeType();
        this.Code = aLDCodeSchema.getCode();
        this.CodeName = aLDCodeSchema.getCodeName();
        this.CodeAlias = aLDCodeSchema.getCodeAlias();
        this.ComCode = aLDCodeSchema.getComCode();
        this.OtherSign = aLDCodeSchema.getOtherSign();
    }

    /**
     * 使用游标中的数据给 Schema 赋值，列按名称读取，字符串去掉首尾空格
     */
    public boolean setSchema(Cursor cursor, int i) {
        // Columns are located by name, so their order in the query does not matter; a missing
        // column or failed read returns false, and fields assigned before the failure keep their
        // new values.
        boolean tReturn = true;
        try {
            this.CodeType = trim(cursor.getString(cursor.getColumnIndex("CodeType")));
            this.Code = trim(cursor.getString(cursor.getColumnIndex("Code")));
            this.CodeName = trim(cursor.getString(cursor.getColumnIndex("CodeName")));
            this.CodeAlias = trim(cursor.getString(cursor.getColumnIndex("CodeAlias")));
            this.ComCode = trim(cursor.getString(cursor.getColumnIndex("ComCode")));
            this.OtherSign = trim(cursor.getString(cursor.getColumnIndex("OtherSign")));
        } catch (Exception ex) {
            tReturn = false;
        }
        return tReturn;
    }

    private static String trim(String s) {
        // A null from the cursor stays null rather than becoming an empty string.
        return s == null ? null : s.trim();
    }

    /**
     * 返回当前 Schema 的副本
     */
    public LDCodeSchema getSchema() {
        LDCodeSchema aLDCodeSchema = new LDCodeSchema();
        aLDCodeSchema.setSchema(this);
        return aLDCodeSchema;
    }

    public String getV(String FCode) {
        // Names match ignoring case, so codetype finds CodeType at index 0; an unknown name
        // returns the text "null".
        for (int i = 0; i < FIELDNUM; i++) {
            if (FCode.equalsIgnoreCase(getFieldName(i)))
                return getV(i);
        }
        return "null";
    }

    public String getV(int nFieldIndex) {
        String strFieldValue = "";
        switch (nFieldIndex) {
        case 0:
            strFieldValue = StrTool.GBKToUnicode(CodeType);
            break;
        case 1:
            strFieldValue = StrTool.GBKToUnicode(Code);
            break;
        case 2:
            strFieldValue = StrTool.GBKToUnicode(CodeName);
            break;
        case 3:
            strFieldValue = StrTool.GBKToUnicode(CodeAlias);
            break;
        case 4:
            strFieldValue = StrTool.GBKToUnicode(ComCode);
            break;
        case 5:
            strFieldValue = StrTool.GBKToUnicode(OtherSign);
            break;
        default:
            strFieldValue = "";
        }
        // An empty result, including the result for any index outside 0 to 5, is reported as the
        // text "null" instead of an empty string.
        if (strFieldValue.equals(""))
            strFieldValue = "null";
        return strFieldValue;
    }

    public boolean setV(String FCode, String FValue) {
        // A name that is empty after StrTool.cTrim is rejected with false.
        if (StrTool.cTrim(FCode).equals(""))
            return false;
        // A null or empty value clears the field to null; otherwise the value is stored trimmed,
        // so " A01 " becomes "A01".
        String v = (FValue != null && !FValue.equals("")) ? FValue.trim() : null;
        if (FCode.equalsIgnoreCase("CodeType"))
            this.CodeType = v;
        if (FCode.equalsIgnoreCase("Code"))
            this.Code = v;
        if (FCode.equalsIgnoreCase("CodeName"))
            this.CodeName = v;
        if (FCode.equalsIgnoreCase("CodeAlias"))
            this.CodeAlias = v;
        if (FCode.equalsIgnoreCase("ComCode"))
            this.ComCode = v;
        if (FCode.equalsIgnoreCase("OtherSign"))
            this.OtherSign = v;
        // An unrecognised field name changes nothing but still returns true.
        return true;
    }

    public int getFieldCount() {
        return FIELDNUM;
    }

    public int getFieldIndex(String strFieldName) {
        for (int i = 0; i < FIELDNUM; i++) {
            // Unlike getV(String), this compares with exact case, so codetype gives -1.
            if (strFieldName.equals(getFieldName(i)))
                return i;
        }
        return -1;
    }

    public String getFieldName(int nFieldIndex) {
        switch (nFieldIndex) {
        case 0:
            return "CodeType";
        case 1:
            return "Code";
        case 2:
            return "CodeName";
        case 3:
            return "CodeAlias";
        case 4:
            return "ComCode";
        case 5:
            return "OtherSign";
        default:
            return "";
        }
    }

    public int getFieldType(String strFieldName) {
        return getFieldType(getFieldIndex(strFieldName));
    }

    public int getFieldType(int nFieldIndex) {
        // Every valid index is a string field; -1 marks an index outside 0 to 5, which
        // getFieldType(String) also returns for an unknown name.
        return nFieldIndex >= 0 && nFieldIndex < FIELDNUM ? Schema.TYPE_STRING : -1;
    }
}
