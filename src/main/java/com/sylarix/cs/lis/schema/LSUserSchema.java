/*
 * Holds one LSUser row as twenty string fields and moves it between three forms: plain getters and
 * setters, an Android Cursor row read by column name, and generic access by field name or index.
 * Field position is fixed by getFieldName, where index 0 is UserID and 19 is Channel. getV(int),
 * the name loops in getV(String) and getFieldIndex, and the range check in getFieldType all rely
 * on that numbering and on FIELDNUM being 20, so a new column has to be added to each of them
 * together. setSchema copies field by field, and getSchema builds a copy through it.
 */
package com.sylarix.cs.lis.schema;

import android.database.Cursor;

import com.sylarix.cs.utils.CErrors;
import com.sylarix.cs.utils.Schema;
import com.sylarix.cs.utils.StrTool;

import java.io.Serializable;

/**
 * 用户表 LSUser 的 Schema 类
 */
public class LSUserSchema implements Schema, Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    // @Field
    private String UserID;
    private String Name;
    private String Password;
    private String ComCode;
    private String OrgCode;
    private String AgentCode;
    private String Sex;
    /**
     * The spelling Brithday is also the column name read from the cursor and the name matched by
     * setV and getFieldName, so renaming this field alone leaves those strings unchanged.
     */
    private String Brithday;
    private String IDNo;
    private String PhoneNo;
    private String CCIANo;
    private String ISECDate;
    private String ISECNo;
    private String HeadImg;
    private String MakeDate;
    private String MakeTime;
    private String ModifyDate;
    private String ModifyTime;
    private String State;
    private String Channel;

    /**
     * Each instance gets its own CErrors; setSchema does not copy it, so a copy made by getSchema
     * holds a separate CErrors of its own.
     */
    public CErrors mErrors = new CErrors(); // 错误信息

    /**
     * Must equal the number of cases 0 to 19 in getFieldName and getV(int); the name-lookup loops
     * stop at this count, so a field numbered past it could never be found by name.
     */
    public static final int FIELDNUM = 20; // 数据库表的字段个数

    /**
     * One array is shared by every instance and getPK returns it as is, so a caller that writes
     * into it changes the key list for all instances.
     */
    private static String[] PK; // 主键

    static {
        PK = new String[]{"UserID"};
    }

    @Override
    public String[] getPK() {
        return PK;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String aUserID) {
        UserID = aUserID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String aName) {
        Name = aName;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String aPassword) {
        Password = aPassword;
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

    public String getAgentCode() {
        return AgentCode;
    }

    public void setAgentCode(String aAgentCode) {
        AgentCode = aAgentCode;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String aSex) {
        Sex = aSex;
    }

    public String getBrithday() {
        return Brithday;
    }

    public void setBrithday(String aBrithday) {
        Brithday = aBrithday;
    }

    public String getIDNo() {
        return IDNo;
    }

    public void setIDNo(String aIDNo) {
        IDNo = aIDNo;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String aPhoneNo) {
        PhoneNo = aPhoneNo;
    }

    public String getCCIANo() {
        return CCIANo;
    }

    public void setCCIANo(String aCCIANo) {
        CCIANo = aCCIANo;
    }

    public String getISECDate() {
        return ISECDate;
    }

    public void setISECDate(String aISECDate) {
        ISECDate = aISECDate;
    }

    public String getISECNo() {
        return ISECNo;
    }

    public void setISECNo(String aISECNo) {
        ISECNo = aISECNo;
    }

    public String getHeadImg() {
        return HeadImg;
    }

    public void setHeadImg(String aHeadImg) {
        HeadImg = aHeadImg;
    }

    public String getMakeDate() {
        return MakeDate;
    }

    public void setMakeDate(String aMakeDate) {
        MakeDate = aMakeDate;
    }

    public String getMakeTime() {
        return MakeTime;
    }

    public void setMakeTime(String aMakeTime) {
        MakeTime = aMakeTime;
    }

    public String getModifyDate() {
        return ModifyDate;
    }

    public void setModifyDate(String aModifyDate) {
        ModifyDate = aModifyDate;
    }

    public String getModifyTime() {
        return ModifyTime;
    }

    public void setModifyTime(String aModifyTime) {
        ModifyTime = aModifyTime;
    }

    public String getState() {
        return State;
    }

    public void setState(String aState) {
        State = aState;
    }

    public String getChannel() {
        return Channel;
    }

    public void setChannel(String aChannel) {
        Channel = aChannel;
    }

    /**
     * 使用另外一个 LSUserSchema 对象给 Schema 赋值
     */
    public void setSchema(LSUserSchema aLSUserSchema) {
        // Copies all twenty values by reference, which is harmless because String is immutable; a
        // null argument throws NullPointerException at the first getter, before any field has
        // changed.
        this.UserID = aLSUserSchema.getUserID();
        this.Name = aLSUserSchema.getName();
        this.Password = aLSUserSchema.getPassword();
        this.ComCode = aLSUserSchema.getComCode();
        this.OrgCode = aLSUserSchema.getOrgCode();
        this.AgentCode = aLSUserSchema.getAgentCode();
        this.Sex = aLSUserSchema.getSex();
        this.Brithday = aLSUserSchema.getBrithday();
        this.IDNo = aLSUserSchema.getIDNo();
        this.PhoneNo = aLSUserSchema.getPhoneNo();
        this.CCIANo = aLSUserSchema.getCCIANo();
        this.ISECDate = aLSUserSchema.getISECDate();
        this.ISECNo = aLSUserSchema.getISECNo();
        this.HeadImg = aLSUserSchema.getHeadImg();
        this.MakeDate = aLSUserSchema.getMakeDate();
        this.MakeTime = aLSUserSchema.getMakeTime();
        this.ModifyDate = aLSUserSchema.getModifyDate();
        this.ModifyTime = aLSUserSchema.getModifyTime();
        this.State = aLSUserSchema.getState();
        this.Channel = aLSUserSchema.getChannel();
    }

    /**
     * 使用游标中的数据给 Schema 赋值，列按名称读取，字符串去掉首尾空格
     */
    public boolean setSchema(Cursor cursor, int i) {
        // Stays true unless one of the column reads below throws.
        boolean tReturn = true;
        try {
            // Columns are looked up by name, so the query may select them in any order; the cursor
            // must already be positioned on the row to read, and trim keeps null as null.
            this.UserID = trim(cursor.getString(cursor.getColumnIndex("UserID")));
            this.Name = trim(cursor.getString(cursor.getColumnIndex("Name")));
            this.Password = trim(cursor.getString(cursor.getColumnIndex("Password")));
            this.ComCode = trim(cursor.getString(cursor.getColumnIndex("ComCode")));
            this.OrgCode = trim(cursor.getString(cursor.getColumnIndex("OrgCode")));
            this.AgentCode = trim(cursor.getString(cursor.getColumnIndex("AgentCode")));
            this.Sex = trim(cursor.getString(cursor.getColumnIndex("Sex")));
            this.Brithday = trim(cursor.getString(cursor.getColumnIndex("Brithday")));
            this.IDNo = trim(cursor.getString(cursor.getColumnIndex("IDNo")));
            this.PhoneNo = trim(cursor.getString(cursor.getColumnIndex("PhoneNo")));
            this.CCIANo = trim(cursor.getString(cursor.getColumnIndex("CCIANo")));
            this.ISECDate = trim(cursor.getString(cursor.getColumnIndex("ISECDate")));
            this.ISECNo = trim(cursor.getString(cursor.getColumnIndex("ISECNo")));
            this.HeadImg = trim(cursor.getString(cursor.getColumnIndex("HeadImg")));
            this.MakeDate = trim(cursor.getString(cursor.getColumnIndex("MakeDate")));
            this.MakeTime = trim(cursor.getString(cursor.getColumnIndex("MakeTime")));
            this.ModifyDate = trim(cursor.getString(cursor.getColumnIndex("ModifyDate")));
            this.ModifyTime = trim(cursor.getString(cursor.getColumnIndex("ModifyTime")));
            this.State = trim(cursor.getString(cursor.getColumnIndex("State")));
            this.Channel = trim(cursor.getString(cursor.getColumnIndex("Channel")));
        } catch (Exception ex) {
            // Any exception stops the copy midway: fields assigned before it keep their new
            // values, later ones keep their old values, and false is returned.
            tReturn = false;
        }
        return tReturn;
    }

    /**
     * Null-safe trim used by the cursor read; for example " 001 " becomes "001" and null stays
     * null.
     */
    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    /**
     * 返回当前 Schema 的副本
     */
    public LSUserSchema getSchema() {
        // The copy is a separate object filled through setSchema(this), so later setter calls on
        // either object do not affect the other.
        LSUserSchema aLSUserSchema = new LSUserSchema();
        aLSUserSchema.setSchema(this);
        return aLSUserSchema;
    }

    public String getV(String FCode) {
        // The name match ignores case, so "userid" finds index 0; a null FCode throws
        // NullPointerException.
        for (int i = 0; i < FIELDNUM; i++) {
            if (FCode.equalsIgnoreCase(getFieldName(i)))
                return getV(i);
        }
        // An unknown name returns the four-letter string "null", not a null reference, the same
        // text getV(int) uses for empty values.
        return "null";
    }

    public String getV(int nFieldIndex) {
        String strFieldValue = "";
        // Each field is passed through StrTool.GBKToUnicode before being returned; the case
        // numbers here must match those in getFieldName.
        switch (nFieldIndex) {
        case 0:
            strFieldValue = StrTool.GBKToUnicode(UserID);
            break;
        case 1:
            strFieldValue = StrTool.GBKToUnicode(Name);
            break;
        case 2:
            strFieldValue = StrTool.GBKToUnicode(Password);
            break;
        case 3:
            strFieldValue = StrTool.GBKToUnicode(ComCode);
            break;
        case 4:
            strFieldValue = StrTool.GBKToUnicode(OrgCode);
            break;
        case 5:
            strFieldValue = StrTool.GBKToUnicode(AgentCode);
            break;
        case 6:
            strFieldValue = StrTool.GBKToUnicode(Sex);
            break;
        case 7:
            strFieldValue = StrTool.GBKToUnicode(Brithday);
            break;
        case 8:
            strFieldValue = StrTool.GBKToUnicode(IDNo);
            break;
        case 9:
            strFieldValue = StrTool.GBKToUnicode(PhoneNo);
            break;
        case 10:
            strFieldValue = StrTool.GBKToUnicode(CCIANo);
            break;
        case 11:
            strFieldValue = StrTool.GBKToUnicode(ISECDate);
            break;
        case 12:
            strFieldValue = StrTool.GBKToUnicode(ISECNo);
            break;
        case 13:
            strFieldValue = StrTool.GBKToUnicode(HeadImg);
            break;
        case 14:
            strFieldValue = StrTool.GBKToUnicode(MakeDate);
            break;
        case 15:
            strFieldValue = StrTool.GBKToUnicode(MakeTime);
            break;
        case 16:
            strFieldValue = StrTool.GBKToUnicode(ModifyDate);
            break;
        case 17:
            strFieldValue = StrTool.GBKToUnicode(ModifyTime);
            break;
        case 18:
            strFieldValue = StrTool.GBKToUnicode(State);
            break;
        case 19:
            strFieldValue = StrTool.GBKToUnicode(Channel);
            break;
        // An index outside 0 to 19 lands here and so comes back as "null" below.
        default:
            strFieldValue = "";
        }
        // An empty result becomes the text "null", so from the return value alone a caller cannot
        // tell an empty field from an out-of-range index.
        if (strFieldValue.equals(""))
            strFieldValue = "null";
        return strFieldValue;
    }

    public boolean setV(String FCode, String FValue) {
        // A blank FCode, as judged by StrTool.cTrim, sets nothing and returns false; this is the
        // only way the method returns false.
        if (StrTool.cTrim(FCode).equals(""))
            return false;
        // Null or empty input stores null and other input is trimmed; a value of three spaces is
        // not empty, so it trims to "" and is stored as an empty string rather than null.
        String v = (FValue != null && !FValue.equals("")) ? FValue.trim() : null;
        // Names are compared ignoring case but FCode itself is not trimmed, so " Name" matches
        // nothing; an unmatched name changes no field yet the method still returns true.
        if (FCode.equalsIgnoreCase("UserID"))
            this.UserID = v;
        if (FCode.equalsIgnoreCase("Name"))
            this.Name = v;
        if (FCode.equalsIgnoreCase("Password"))
            this.Password = v;
        if (FCode.equalsIgnoreCase("ComCode"))
            this.ComCode = v;
        if (FCode.equalsIgnoreCase("OrgCode"))
            this.OrgCode = v;
        if (FCode.equalsIgnoreCase("AgentCode"))
            this.AgentCode = v;
        if (FCode.equalsIgnoreCase("Sex"))
            this.Sex = v;
        if (FCode.equalsIgnoreCase("Brithday"))
            this.Brithday = v;
        if (FCode.equalsIgnoreCase("IDNo"))
            this.IDNo = v;
        if (FCode.equalsIgnoreCase("PhoneNo"))
            this.PhoneNo = v;
        if (FCode.equalsIgnoreCase("CCIANo"))
            this.CCIANo = v;
        if (FCode.equalsIgnoreCase("ISECDate"))
            this.ISECDate = v;
        if (FCode.equalsIgnoreCase("ISECNo"))
            this.ISECNo = v;
        if (FCode.equalsIgnoreCase("HeadImg"))
            this.HeadImg = v;
        if (FCode.equalsIgnoreCase("MakeDate"))
            this.MakeDate = v;
        if (FCode.equalsIgnoreCase("MakeTime"))
            this.MakeTime = v;
        if (FCode.equalsIgnoreCase("ModifyDate"))
            this.ModifyDate = v;
        if (FCode.equalsIgnoreCase("ModifyTime"))
            this.ModifyTime = v;
        if (FCode.equalsIgnoreCase("State"))
            this.State = v;
        if (FCode.equalsIgnoreCase("Channel"))
            this.Channel = v;
        return true;
    }

    public int getFieldCount() {
        return FIELDNUM;
    }

    public int getFieldIndex(String strFieldName) {
        // Unlike getV(String) and setV this match is case-sensitive: "UserID" gives 0 while
        // "userid" gives -1; a null name throws NullPointerException.
        for (int i = 0; i < FIELDNUM; i++) {
            if (strFieldName.equals(getFieldName(i)))
                return i;
        }
        return -1;
    }

    public String getFieldName(int nFieldIndex) {
        // This numbering gives each field its index for every index-based method; an index out of
        // range returns the empty string.
        switch (nFieldIndex) {
        case 0:
            return "UserID";
        case 1:
            return "Name";
        case 2:
            return "Password";
        case 3:
            return "ComCode";
        case 4:
            return "OrgCode";
        case 5:
            return "AgentCode";
        case 6:
            return "Sex";
        case 7:
            return "Brithday";
        case 8:
            return "IDNo";
        case 9:
            return "PhoneNo";
        case 10:
            return "CCIANo";
        case 11:
            return "ISECDate";
        case 12:
            return "ISECNo";
        case 13:
            return "HeadImg";
        case 14:
            return "MakeDate";
        case 15:
            return "MakeTime";
        case 16:
            return "ModifyDate";
        case 17:
            return "ModifyTime";
        case 18:
            return "State";
        case 19:
            return "Channel";
        default:
            return "";
        }
    }

    public int getFieldType(String strFieldName) {
        // An unknown name becomes index -1, which the range check turns into -1; for example
        // "userid" yields -1 because getFieldIndex matches case-sensitively.
        return getFieldType(getFieldIndex(strFieldName));
    }

    public int getFieldType(int nFieldIndex) {
        // Every column is a string, so each valid index from 0 to 19 reports Schema.TYPE_STRING.
        return nFieldIndex >= 0 && nFieldIndex < FIELDNUM ? Schema.TYPE_STRING : -1;
    }
}
