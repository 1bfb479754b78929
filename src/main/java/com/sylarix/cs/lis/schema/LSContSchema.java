/*
 * Holds one row of the LSCont table as 21 string fields with ContId as the only primary key, and
 * is the base class that LSContDB reads and writes. Values enter from a cursor or another instance
 * through the setSchema overloads, or one at a time by name through setV. getV hands them out by
 * name or by position 0 to 20, in the order fixed by getFieldName. LSContDB's key condition
 * depends on getPK and getV(String), and its insert and update use the same column set, so a new
 * column means changing FIELDNUM, every switch, both setSchema overloads and those statements
 * together.
 */
package com.sylarix.cs.lis.schema;

import android.database.Cursor;

import com.sylarix.cs.utils.CErrors;
import com.sylarix.cs.utils.Schema;
import com.sylarix.cs.utils.StrTool;

import java.io.Serializable;

/**
 * 保单表 LSCont 的 Schema 类
 */
public class LSContSchema implements Schema, Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    // @Field
    private String ContId;
    private String Operator;
    private String State;
    private String MakeDate;
    private String BusiNum;
    private String ComCode;
    private String RiskType;
    private String ScanDate;
    private String ScanTime;
    private String IsDone;
    private String FilePath;
    /**
     * Position 11, between FilePath and remark1; the accessors keep the lower-case prefix as
     * gett1Location and sett1Location, and setSchema and LSContDB call them by those exact names.
     */
    private String t1Location;
    /**
     * remark1 to remark9 occupy positions 12 to 20, in order.
     */
    private String remark1;
    private String remark2;
    private String remark3;
    private String remark4;
    private String remark5;
    private String remark6;
    private String remark7;
    private String remark8;
    private String remark9;

    /**
     * LSContDB declares its own public field of the same name, which hides this one inside that
     * class, so errors from its database operations land in that other list.
     */
    public CErrors mErrors = new CErrors(); // 错误信息

    /**
     * Bounds getV(String), getFieldIndex and the valid range in getFieldType; it must equal the 21
     * cases of getFieldName and getV(int).
     */
    public static final int FIELDNUM = 21; // 数据库表的字段个数

    private static String[] PK; // 主键

    static {
        // LSContDB's keyWhere loops over this array, so with this single entry its condition is at
        // most "1=1 and ContId = ?".
        PK = new String[]{"ContId"};
    }

    @Override
    public String[] getPK() {
        return PK;
    }

    public String getContId() {
        return ContId;
    }

    /**
     * Stores the value exactly as given: unlike setV, it does no trimming and does not map empty
     * text to null.
     */
    public void setContId(String aContId) {
        ContId = aContId;
    }

    public String getOperator() {
        return Operator;
    }

    public void setOperator(String aOperator) {
        Operator = aOperator;
    }

    public String getState() {
        return State;
    }

    public void setState(String aState) {
        State = aState;
    }

    public String getMakeDate() {
        return MakeDate;
    }

    public void setMakeDate(String aMakeDate) {
        MakeDate = aMakeDate;
    }

    public String getBusiNum() {
        return BusiNum;
    }

    public void setBusiNum(String aBusiNum) {
        BusiNum = aBusiNum;
    }

    public String getComCode() {
        return ComCode;
    }

    public void setComCode(String aComCode) {
        ComCode = aComCode;
    }

    public String getRiskType() {
        return RiskType;
    }

    public void setRiskType(String aRiskType) {
        RiskType = aRiskType;
    }

    public String getScanDate() {
        return ScanDate;
    }

    public void setScanDate(String aScanDate) {
        ScanDate = aScanDate;
    }

    public String getScanTime() {
        return ScanTime;
    }

    public void setScanTime(String aScanTime) {
        ScanTime = aScanTime;
    }

    public String getIsDone() {
        return IsDone;
    }

    public void setIsDone(String aIsDone) {
        IsDone = aIsDone;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String aFilePath) {
        FilePath = aFilePath;
    }

    /**
     * LSContDB.values reads the field through this exact accessor name.
     */
    public String gett1Location() {
        return t1Location;
    }

    public void sett1Location(String at1Location) {
        t1Location = at1Location;
    }

    public String getremark1() {
        return remark1;
    }

    public void setremark1(String aremark1) {
        remark1 = aremark1;
    }

    public String getremark2() {
        return remark2;
    }

    public void setremark2(String aremark2) {
        remark2 = aremark2;
    }

    public String getremark3() {
        return remark3;
    }

    public void setremark3(String aremark3) {
        remark3 = aremark3;
    }

    public String getremark4() {
        return remark4;
    }

    public void setremark4(String aremark4) {
        remark4 = aremark4;
    }

    public String getremark5() {
        return remark5;
    }

    public void setremark5(String aremark5) {
        remark5 = aremark5;
    }

    public String getremark6() {
        return remark6;
    }

    public void setremark6(String aremark6) {
        remark6 = aremark6;
    }

    public String getremark7() {
        return remark7;
    }

    public void setremark7(String aremark7) {
        remark7 = aremark7;
    }

    public String getremark8() {
        return remark8;
    }

    public void setremark8(String aremark8) {
        remark8 = aremark8;
    }

    public String getremark9() {
        return remark9;
    }

    public void setremark9(String aremark9) {
        remark9 = aremark9;
    }

    /**
     * 使用另外一个 LSContSchema 对象给 Schema 赋值
     */
    public void setSchema(LSContSchema aLSContSchema) {
        // Copies all 21 fields as String references; a later setter call on either object replaces
        // a reference and does not affect the other.
        this.ContId = aLSContSchema.getContId();
        this.Operator = aLSContSchema.getOperator();
        this.State = aLSContSchema.getState();
        this.MakeDate = aLSContSchema.getMakeDate();
        this.BusiNum = aLSContSchema.getBusiNum();
        this.ComCode = aLSContSchema.getComCode();
        this.RiskType = aLSContSchema.getRiskType();
        this.ScanDate = aLSContSchema.getScanDate();
        this.ScanTime = aLSContSchema.getScanTime();
        this.IsDone = aLSContSchema.getIsDone();
        this.FilePath = aLSContSchema.getFilePath();
        this.t1Location = aLSContSchema.gett1Location();
        this.remark1 = aLSContSchema.getremark1();
        this.remark2 = aLSContSchema.getremark2();
        this.remark3 = aLSContSchema.getremark3();
        this.remark4 = aLSContSchema.getremark4();
        this.remark5 = aLSContSchema.getremark5();
        this.remark6 = aLSContSchema.getremark6();
        this.remark7 = aLSContSchema.getremark7();
        this.remark8 = aLSContSchema.getremark8();
        this.remark9 = aLSContSchema.getremark9();
    }

    /**
     * 使用游标中的数据给 Schema 赋值，列按名称读取，字符串去掉首尾空格
     */
    public boolean setSchema(Cursor cursor, int i) {
        // Reads by column name, so column order in the query does not matter but all 21 columns
        // must be present; any failure returns false, with earlier fields already overwritten.
        boolean tReturn = true;
        try {
            // Each value is trimmed, so a stored " C001 " comes back as "C001"; a null from
            // getString stays null.
            this.ContId = trim(cursor.getString(cursor.getColumnIndex("ContId")));
            this.Operator = trim(cursor.getString(cursor.getColumnIndex("Operator")));
            this.State = trim(cursor.getString(cursor.getColumnIndex("State")));
            this.MakeDate = trim(cursor.getString(cursor.getColumnIndex("MakeDate")));
            this.BusiNum = trim(cursor.getString(cursor.getColumnIndex("BusiNum")));
            this.ComCode = trim(cursor.getString(cursor.getColumnIndex("ComCode")));
            this.RiskType = trim(cursor.getString(cursor.getColumnIndex("RiskType")));
            this.ScanDate = trim(cursor.getString(cursor.getColumnIndex("ScanDate")));
            this.ScanTime = trim(cursor.getString(cursor.getColumnIndex("ScanTime")));
            this.IsDone = trim(cursor.getString(cursor.getColumnIndex("IsDone")));
            this.FilePath = trim(cursor.getString(cursor.getColumnIndex("FilePath")));
            this.t1Location = trim(cursor.getString(cursor.getColumnIndex("t1Location")));
            this.remark1 = trim(cursor.getString(cursor.getColumnIndex("remark1")));
            this.remark2 = trim(cursor.getString(cursor.getColumnIndex("remark2")));
            this.remark3 = trim(cursor.getString(cursor.getColumnIndex("remark3")));
            this.remark4 = trim(cursor.getString(cursor.getColumnIndex("remark4")));
            this.remark5 = trim(cursor.getString(cursor.getColumnIndex("remark5")));
            this.remark6 = trim(cursor.getString(cursor.getColumnIndex("remark6")));
            this.remark7 = trim(cursor.getString(cursor.getColumnIndex("remark7")));
            this.remark8 = trim(cursor.getString(cursor.getColumnIndex("remark8")));
            this.remark9 = trim(cursor.getString(cursor.getColumnIndex("remark9")));
        } catch (Exception ex) {
            tReturn = false;
        }
        return tReturn;
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    /**
     * 返回当前 Schema 的副本
     */
    public LSContSchema getSchema() {
        // The copy is filled through setSchema(LSContSchema), so later changes to the copy leave
        // this object untouched.
        LSContSchema aLSContSchema = new LSContSchema();
        aLSContSchema.setSchema(this);
        return aLSContSchema;
    }

    public String getV(String FCode) {
        // Case-insensitive, so contid resolves to index 0 and LSContDB's lookup of the key name
        // works; an unknown name gives the text "null".
        for (int i = 0; i < FIELDNUM; i++) {
            if (FCode.equalsIgnoreCase(getFieldName(i)))
                return getV(i);
        }
        return "null";
    }

    public String getV(int nFieldIndex) {
        String strFieldValue = "";
        // Each case passes its field through StrTool.GBKToUnicode; the position numbers must match
        // those in getFieldName.
        switch (nFieldIndex) {
        case 0:
            strFieldValue = StrTool.GBKToUnicode(ContId);
            break;
        case 1:
            strFieldValue = StrTool.GBKToUnicode(Operator);
            break;
        case 2:
            strFieldValue = StrTool.GBKToUnicode(State);
            break;
        case 3:
            strFieldValue = StrTool.GBKToUnicode(MakeDate);
            break;
        case 4:
            strFieldValue = StrTool.GBKToUnicode(BusiNum);
            break;
        case 5:
            strFieldValue = StrTool.GBKToUnicode(ComCode);
            break;
        case 6:
            strFieldValue = StrTool.GBKToUnicode(RiskType);
            break;
        case 7:
            strFieldValue = StrTool.GBKToUnicode(ScanDate);
            break;
        case 8:
            strFieldValue = StrTool.GBKToUnicode(ScanTime);
            break;
        case 9:
            strFieldValue = StrTool.GBKToUnicode(IsDone);
            break;
        case 10:
            strFieldValue = StrTool.GBKToUnicode(FilePath);
            break;
        case 11:
            strFieldValue = StrTool.GBKToUnicode(t1Location);
            break;
        case 12:
            strFieldValue = StrTool.GBKToUnicode(remark1);
            break;
        case 13:
            strFieldValue = StrTool.GBKToUnicode(remark2);
            break;
        case 14:
            strFieldValue = StrTool.GBKToUnicode(remark3);
            break;
        case 15:
            strFieldValue = StrTool.GBKToUnicode(remark4);
            break;
        case 16:
            strFieldValue = StrTool.GBKToUnicode(remark5);
            break;
        case 17:
            strFieldValue = StrTool.GBKToUnicode(remark6);
            break;
        case 18:
            strFieldValue = StrTool.GBKToUnicode(remark7);
            break;
        case 19:
            strFieldValue = StrTool.GBKToUnicode(remark8);
            break;
        case 20:
            strFieldValue = StrTool.GBKToUnicode(remark9);
            break;
        default:
            strFieldValue = "";
        }
        // Empty text becomes the marker "null", which LSContDB's keyWhere treats as a missing key;
        // an index outside 0 to 20 also ends here through the default case.
        if (strFieldValue.equals(""))
            strFieldValue = "null";
        return strFieldValue;
    }

    public boolean setV(String FCode, String FValue) {
        // A field name that is blank after StrTool.cTrim is refused with false.
        if (StrTool.cTrim(FCode).equals(""))
            return false;
        // Null or empty input clears the field to null; otherwise surrounding spaces are removed,
        // so "  A  " is stored as "A", and input of spaces alone is not empty and becomes an empty
        // string rather than null.
        String v = (FValue != null && !FValue.equals("")) ? FValue.trim() : null;
        // Each name is tested separately and case-insensitively; no two names are equal ignoring
        // case, so at most one field changes per call.
        if (FCode.equalsIgnoreCase("ContId"))
            this.ContId = v;
        if (FCode.equalsIgnoreCase("Operator"))
            this.Operator = v;
        if (FCode.equalsIgnoreCase("State"))
            this.State = v;
        if (FCode.equalsIgnoreCase("MakeDate"))
            this.MakeDate = v;
        if (FCode.equalsIgnoreCase("BusiNum"))
            this.BusiNum = v;
        if (FCode.equalsIgnoreCase("ComCode"))
            this.ComCode = v;
        if (FCode.equalsIgnoreCase("RiskType"))
            this.RiskType = v;
        if (FCode.equalsIgnoreCase("ScanDate"))
            this.ScanDate = v;
        if (FCode.equalsIgnoreCase("ScanTime"))
            this.ScanTime = v;
        if (FCode.equalsIgnoreCase("IsDone"))
            this.IsDone = v;
        if (FCode.equalsIgnoreCase("FilePath"))
            this.FilePath = v;
        if (FCode.equalsIgnoreCase("t1Location"))
            this.t1Location = v;
        if (FCode.equalsIgnoreCase("remark1"))
            this.remark1 = v;
        if (FCode.equalsIgnoreCase("remark2"))
            this.remark2 = v;
        if (FCode.equalsIgnoreCase("remark3"))
            this.remark3 = v;
        if (FCode.equalsIgnoreCase("remark4"))
            this.remark4 = v;
        if (FCode.equalsIgnoreCase("remark5"))
            this.remark5 = v;
        if (FCode.equalsIgnoreCase("remark6"))
            this.remark6 = v;
        if (FCode.equalsIgnoreCase("remark7"))
            this.remark7 = v;
        if (FCode.equalsIgnoreCase("remark8"))
            this.remark8 = v;
        if (FCode.equalsIgnoreCase("remark9"))
            this.remark9 = v;
        // True means only that the name was non-blank; an unknown name such as remark10 changes
        // nothing and still returns true.
        return true;
    }

    public int getFieldCount() {
        return FIELDNUM;
    }

    public int getFieldIndex(String strFieldName) {
        // Exact-case match, unlike getV(String): remark1 gives 12, while Remark1 gives -1.
        for (int i = 0; i < FIELDNUM; i++) {
            if (strFieldName.equals(getFieldName(i)))
                return i;
        }
        return -1;
    }

    public String getFieldName(int nFieldIndex) {
        // The single list of positions: getV(String), getFieldIndex and getFieldType derive
        // positions from it, so reordering these cases changes what those methods return.
        switch (nFieldIndex) {
        case 0:
            return "ContId";
        case 1:
            return "Operator";
        case 2:
            return "State";
        case 3:
            return "MakeDate";
        case 4:
            return "BusiNum";
        case 5:
            return "ComCode";
        case 6:
            return "RiskType";
        case 7:
            return "ScanDate";
        case 8:
            return "ScanTime";
        case 9:
            return "IsDone";
        case 10:
            return "FilePath";
        case 11:
            return "t1Location";
        case 12:
            return "remark1";
        case 13:
            return "remark2";
        case 14:
            return "remark3";
        case 15:
            return "remark4";
        case 16:
            return "remark5";
        case 17:
            return "remark6";
        case 18:
            return "remark7";
        case 19:
            return "remark8";
        case 20:
            return "remark9";
        default:
            // The empty name for an out-of-range index never equals a real field name in the
            // lookups.
            return "";
        }
    }

    public int getFieldType(String strFieldName) {
        // An unknown or wrong-case name gives index -1, and so type -1.
        return getFieldType(getFieldIndex(strFieldName));
    }

    public int getFieldType(int nFieldIndex) {
        // All 21 columns are strings; -1 marks an index outside 0 to 20.
        return nFieldIndex >= 0 && nFieldIndex < FIELDNUM ? Schema.TYPE_STRING : -1;
    }
}
