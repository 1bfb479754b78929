/*
 * Holds one row of the LSAppnt table as nine string fields and the integer AppntAge, keyed by
 * ContNo and AppntNo. Rows arrive from a cursor or from another instance through the setSchema
 * overloads, or one field at a time by name through setV. setV routes AppntAge through the string
 * form of setAppntAge. getV returns every field as text, by name or by position 0 to 9, with
 * AppntAge at position 5, the one position getFieldType reports as an integer.
 */
package com.sylarix.cs.lis.schema;

import android.database.Cursor;

import com.sylarix.cs.utils.CErrors;
import com.sylarix.cs.utils.Schema;
import com.sylarix.cs.utils.StrTool;

import java.io.Serializable;

/**
 * 投保人表 LSAppnt 的 Schema 类
 */
public class LSAppntSchema implements Schema, Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    // @Field
    private String ContNo;
    private String AppntNo;
    private String AppntName;
    private String AppntSex;
    private String AppntBirthday;
    /**
     * A primitive, so it is never null and starts at 0 rather than unset.
     */
    private int AppntAge;
    private String IDType;
    private String IDNo;
    private String AddressNo;
    private String ModifyTime;

    public CErrors mErrors = new CErrors(); // 错误信息

    /**
     * Must equal the ten cases in getFieldName, since the name lookups loop up to it and
     * getFieldType checks its range against it.
     */
    public static final int FIELDNUM = 10; // 数据库表的字段个数

    private static String[] PK; // 主键

    static {
        // Returned as this same array by getPK, so key-based callers see both columns in this
        // order.
        PK = new String[]{"ContNo", "AppntNo"};
    }

    @Override
    public String[] getPK() {
        return PK;
    }

    public String getContNo() {
        return ContNo;
    }

    public void setContNo(String aContNo) {
        ContNo = aContNo;
    }

    public String getAppntNo() {
        return AppntNo;
    }

    public void setAppntNo(String aAppntNo) {
        AppntNo = aAppntNo;
    }

    public String getAppntName() {
        return AppntName;
    }

    public void setAppntName(String aAppntName) {
        AppntName = aAppntName;
    }

    public String getAppntSex() {
        return AppntSex;
    }

    public void setAppntSex(String aAppntSex) {
        AppntSex = aAppntSex;
    }

    public String getAppntBirthday() {
        return AppntBirthday;
    }

    public void setAppntBirthday(String aAppntBirthday) {
        AppntBirthday = aAppntBirthday;
    }

    public int getAppntAge() {
        return AppntAge;
    }

    public void setAppntAge(int aAppntAge) {
        AppntAge = aAppntAge;
    }

    public void setAppntAge(String aAppntAge) {
        // Blank or null input leaves the age unchanged; " 42 " sets it to 42, while text that is
        // not a whole number makes Integer.parseInt throw NumberFormatException.
        if (aAppntAge != null && !aAppntAge.trim().equals(""))
            AppntAge = Integer.parseInt(aAppntAge.trim());
    }

    public String getIDType() {
        return IDType;
    }

    public void setIDType(String aIDType) {
        IDType = aIDType;
    }

    public String getIDNo() {
        return IDNo;
    }

    public void setIDNo(String aIDNo) {
        IDNo = aIDNo;
    }

    public String getAddressNo() {
        return AddressNo;
    }

    public void setAddressNo(String aAddressNo) {
        AddressNo = aAddressNo;
    }

    public String getModifyTime() {
        return ModifyTime;
    }

    public void setModifyTime(String aModifyTime) {
        ModifyTime = aModifyTime;
    }

    /**
     * 使用另外一个 LSAppntSchema 对象给 Schema 赋值
     */
    public void setSchema(LSAppntSchema aLSAppntSchema) {
        this.ContNo = aLSAppntSchema.getContNo();
        this.AppntNo = aLSAppntSchema.getAppntNo();
        this.AppntName = aLSAppntSchema.getAppntName();
        this.AppntSex = aLSAppntSchema.getAppntSex();
        this.AppntBirthday = aLSAppntSchema.getAppntBirthday();
        // AppntAge is copied as a value; the other fields share String references, which neither
        // object can change in place.
        this.AppntAge = aLSAppntSchema.getAppntAge();
        this.IDType = aLSAppntSchema.getIDType();
        this.IDNo = aLSAppntSchema.getIDNo();
        this.AddressNo = aLSAppntSchema.getAddressNo();
        this.ModifyTime = aLSAppntSchema.getModifyTime();
    }

    /**
     * 使用游标中的数据给 Schema 赋值，列按名称读取，字符串去掉首尾空格
     */
    public boolean setSchema(Cursor cursor, int i) {
        // Columns are read by name; any failure, such as a missing column, returns false and
        // leaves the fields read before it already overwritten.
        boolean tReturn = true;
        try {
            this.ContNo = trim(cursor.getString(cursor.getColumnIndex("ContNo")));
            this.AppntNo = trim(cursor.getString(cursor.getColumnIndex("AppntNo")));
            this.AppntName = trim(cursor.getString(cursor.getColumnIndex("AppntName")));
            this.AppntSex = trim(cursor.getString(cursor.getColumnIndex("AppntSex")));
            this.AppntBirthday = trim(cursor.getString(cursor.getColumnIndex("AppntBirthday")));
            // The age is read with getInt and is not trimmed, unlike the string columns.
            this.AppntAge = cursor.getInt(cursor.getColumnIndex("AppntAge"));
            this.IDType = trim(cursor.getString(cursor.getColumnIndex("IDType")));
            this.IDNo = trim(cursor.getString(cursor.getColumnIndex("IDNo")));
            this.AddressNo = trim(cursor.getString(cursor.getColumnIndex("AddressNo")));
            this.ModifyTime = trim(cursor.getString(cursor.getColumnIndex("ModifyTime")));
        } catch (Exception ex) {
            tReturn = false;
        }
        return tReturn;
    }

    private static String trim(String s) {
        // Keeps a null column value as null.
        return s == null ? null : s.trim();
    }

    /**
     * 返回当前 Schema 的副本
     */
    public LSAppntSchema getSchema() {
        LSAppntSchema aLSAppntSchema = new LSAppntSchema();
        aLSAppntSchema.setSchema(this);
        return aLSAppntSchema;
    }

    public String getV(String FCode) {
        // Matching ignores case, so appntage resolves to index 5; an unknown name yields the text
        // "null".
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
            strFieldValue = StrTool.GBKToUnicode(ContNo);
            break;
        case 1:
            strFieldValue = StrTool.GBKToUnicode(AppntNo);
            break;
        case 2:
            strFieldValue = StrTool.GBKToUnicode(AppntName);
            break;
        case 3:
            strFieldValue = StrTool.GBKToUnicode(AppntSex);
            break;
        case 4:
            strFieldValue = StrTool.GBKToUnicode(AppntBirthday);
            break;
        case 5:
            // The age is turned into text first, so an age of 0 reaches StrTool.GBKToUnicode as
            // "0" rather than as a null value.
            strFieldValue = StrTool.GBKToUnicode(String.valueOf(AppntAge));
            break;
        case 6:
            strFieldValue = StrTool.GBKToUnicode(IDType);
            break;
        case 7:
            strFieldValue = StrTool.GBKToUnicode(IDNo);
            break;
        case 8:
            strFieldValue = StrTool.GBKToUnicode(AddressNo);
            break;
        case 9:
            strFieldValue = StrTool.GBKToUnicode(ModifyTime);
            break;
        default:
            strFieldValue = "";
        }
        // Empty text, including the result for an index outside 0 to 9, becomes the text "null".
        if (strFieldValue.equals(""))
            strFieldValue = "null";
        return strFieldValue;
    }

    public boolean setV(String FCode, String FValue) {
        if (StrTool.cTrim(FCode).equals(""))
            return false;
        // Null or empty input becomes null, and any other input is trimmed before it reaches the
        // matching field.
        String v = (FValue != null && !FValue.equals("")) ? FValue.trim() : null;
        if (FCode.equalsIgnoreCase("ContNo"))
            this.ContNo = v;
        if (FCode.equalsIgnoreCase("AppntNo"))
            this.AppntNo = v;
        if (FCode.equalsIgnoreCase("AppntName"))
            this.AppntName = v;
        if (FCode.equalsIgnoreCase("AppntSex"))
            this.AppntSex = v;
        if (FCode.equalsIgnoreCase("AppntBirthday"))
            this.AppntBirthday = v;
        if (FCode.equalsIgnoreCase("AppntAge"))
            setAppntAge(v);
        if (FCode.equalsIgnoreCase("IDType"))
            this.IDType = v;
        if (FCode.equalsIgnoreCase("IDNo"))
            this.IDNo = v;
        if (FCode.equalsIgnoreCase("AddressNo"))
            this.AddressNo = v;
        if (FCode.equalsIgnoreCase("ModifyTime"))
            this.ModifyTime = v;
        // Returns true even when no field name matched.
        return true;
    }

    public int getFieldCount() {
        return FIELDNUM;
    }

    public int getFieldIndex(String strFieldName) {
        // Exact-case comparison, unlike getV(String), so appntage returns -1 here.
        for (int i = 0; i < FIELDNUM; i++) {
            if (strFieldName.equals(getFieldName(i)))
                return i;
        }
        return -1;
    }

    public String getFieldName(int nFieldIndex) {
        switch (nFieldIndex) {
        case 0:
            return "ContNo";
        case 1:
            return "AppntNo";
        case 2:
            return "AppntName";
        case 3:
            return "AppntSex";
        case 4:
            return "AppntBirthday";
        case 5:
            return "AppntAge";
        case 6:
            return "IDType";
        case 7:
            return "IDNo";
        case 8:
            return "AddressNo";
        case 9:
            return "ModifyTime";
        default:
            return "";
        }
    }

    public int getFieldType(String strFieldName) {
        return getFieldType(getFieldIndex(strFieldName));
    }

    public int getFieldType(int nFieldIndex) {
        // Index 5 is AppntAge, the one integer column; the other indexes from 0 to 9 are strings,
        // and any other index gives -1.
        if (nFieldIndex == 5)
            return Schema.TYPE_INT;
        return nFieldIndex >= 0 && nFieldIndex < FIELDNUM ? Schema.TYPE_STRING : -1;
    }
}
