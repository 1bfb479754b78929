/*
 * Holds one row of the LSRecord table as 22 string fields and converts it between several forms:
 * an Android Cursor row, another instance, a pipe-separated string, and access by field name or
 * index. Column order is written out separately in encode, decode, getV(int), getFieldIndex,
 * getFieldName and getFieldType, and all of them must agree: index 0 is FileId and index 21 is
 * remark9. Loading from a Cursor keeps SQL NULL as null and trims other text. setV stores null for
 * null or empty input and trimmed text otherwise. Both getV methods return the literal string
 * "null" when their result would be empty. decode records a caught NumberFormatException in the
 * mErrors list, while the Cursor load reports failure only through its boolean result.
 */
package com.sylarix.cs.lis.schema;

import android.database.Cursor;

import com.sylarix.cs.lis.db.LSRecordDB;
import com.sylarix.cs.utils.CError;
import com.sylarix.cs.utils.CErrors;
import com.sylarix.cs.utils.Schema;
import com.sylarix.cs.utils.StrTool;

import java.io.Serializable;

/**
 * <p>ClassName: LSRecordSchema </p>
 * <p>Description: LSRecord数据模型 </p>
 * <p>Table: LSRecord </p>
 */
public class LSRecordSchema implements Schema, Cloneable, Serializable {
    /**
     * Must equal the number of data fields and the number of cases handled by getV(int),
     * getFieldName and getFieldType(int); getFieldCount returns it so callers can loop over
     * indices 0 to FIELDNUM - 1, that is 0 to 21.
     */
    public static final int FIELDNUM = 22; // 数据库表的字段个数

    /**
     * Static, so it is shared by every instance; each constructor call reassigns it, and no other
     * code in the class writes to it.
     */
    private static String[] PK; // 主键

    /**
     * Every construction replaces the shared PK array with a fresh one-element array holding
     * FileId; all data fields start as null, and mErrors starts as a new CErrors from its field
     * initializer.
     */
    public LSRecordSchema() {
        String[] pk = { "FileId" };
        PK = pk;
    }

    private static final long serialVersionUID = 1L;

    /** 录音录像ID */
    private String FileId;

    /** 保单号 */
    private String ContId;

    /** 录音录像件存放路径 */
    private String FilePath;

    /** 文件类型 */
    private String FileType;

    /** 操作类型 */
    private String OperationType;

    /** 录音录像开始时间 */
    private String RecordStartTiem;

    /** 录音录像时长 */
    private String RecordDuration;

    /** 文件名称 */
    private String FileName;

    /** 音频视频文件唯一识别号 */
    private String VodFileId;

    /** 服务器录音查询信息 */
    private String SelectInfo;

    /** 服务器录音选择时间段 */
    private String SelectTimePoint;

    /** 是否保存到本地 */
    private String IsLocal;

    /** 服务器录音请求码 */
    private String VodRequestCode;

    /** 备用1 */
    private String remark1;

    /** 备用2 */
    private String remark2;

    /** 备用3 */
    private String remark3;

    /** 备用4 */
    private String remark4;

    /** 备用5 */
    private String remark5;

    /** 备用6 */
    private String remark6;

    /** 备用7 */
    private String remark7;

    /** 备用8 */
    private String remark8;

    /** 备用9 */
    private String remark9;

    /**
     * Receives CError entries from decode. getSchema's copy starts with its own new CErrors
     * because setSchema does not touch this field, and clone replaces the reference in the copy.
     */
    public CErrors mErrors = new CErrors();// 错误类

    /**
     * Object.clone copies every String field by reference, which is enough because String is
     * immutable; mErrors is then swapped for its own clone so the original and the copy do not
     * hold the same CErrors reference.
     */
    public Object clone() throws CloneNotSupportedException {
        LSRecordSchema cloned = (LSRecordSchema) super.clone();
        cloned.mErrors = (CErrors) mErrors.clone();
        return cloned;
    }

    /**
     * This is an instance method, so at least one constructor has run before it can be called, and
     * PK then holds the single key column FileId.
     */
    public String[] getPK() {
        return PK;
    }

    public String getFileId() {
        return FileId;
    }

    public void setFileId(String aFileId) {
        FileId = aFileId;
    }

    public String getContId() {
        return ContId;
    }

    public void setContId(String aContId) {
        ContId = aContId;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String aFilePath) {
        FilePath = aFilePath;
    }

    public String getFileType() {
        return FileType;
    }

    public void setFileType(String aFileType) {
        FileType = aFileType;
    }

    public String getOperationType() {
        return OperationType;
    }

    public void setOperationType(String aOperationType) {
        OperationType = aOperationType;
    }

    public String getRecordStartTiem() {
        return RecordStartTiem;
    }

    public void setRecordStartTiem(String aRecordStartTiem) {
        RecordStartTiem = aRecordStartTiem;
    }

    public String getRecordDuration() {
        return RecordDuration;
    }

    public void setRecordDuration(String aRecordDuration) {
        RecordDuration = aRecordDuration;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String aFileName) {
        FileName = aFileName;
    }

    public String getVodFileId() {
        return VodFileId;
    }

    public void setVodFileId(String aVodFileId) {
        VodFileId = aVodFileId;
    }

    public String getSelectInfo() {
        return SelectInfo;
    }

    public void setSelectInfo(String aSelectInfo) {
        SelectInfo = aSelectInfo;
    }

    public String getSelectTimePoint() {
        return SelectTimePoint;
    }

    public void setSelectTimePoint(String aSelectTimePoint) {
        SelectTimePoint = aSelectTimePoint;
    }

    public String getIsLocal() {
        return IsLocal;
    }

    public void setIsLocal(String aIsLocal) {
        IsLocal = aIsLocal;
    }

    public String getVodRequestCode() {
        return VodRequestCode;
    }

    public void setVodRequestCode(String aVodRequestCode) {
        VodRequestCode = aVodRequestCode;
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
     * 使用另外一个 LSRecordSchema 对象给 Schema 赋值
     * @param: aLSRecordSchema LSRecordSchema
     **/
    public void setSchema(LSRecordSchema aLSRecordSchema) {
        // Copies all 22 data fields through the source's getters in column order; mErrors is left
        // as it was, and a null source throws NullPointerException at the first getter.
        this.FileId = aLSRecordSchema.getFileId();
        this.ContId = aLSRecordSchema.getContId();
        this.FilePath = aLSRecordSchema.getFilePath();
        this.FileType = aLSRecordSchema.getFileType();
        this.OperationType = aLSRecordSchema.getOperationType();
        this.RecordStartTiem = aLSRecordSchema.getRecordStartTiem();
        this.RecordDuration = aLSRecordSchema.getRecordDuration();
        this.FileName = aLSRecordSchema.getFileName();
        this.VodFileId = aLSRecordSchema.getVodFileId();
        this.SelectInfo = aLSRecordSchema.getSelectInfo();
        this.SelectTimePoint = aLSRecordSchema.getSelectTimePoint();
        this.IsLocal = aLSRecordSchema.getIsLocal();
        this.VodRequestCode = aLSRecordSchema.getVodRequestCode();
        this.remark1 = aLSRecordSchema.getremark1();
        this.remark2 = aLSRecordSchema.getremark2();
        this.remark3 = aLSRecordSchema.getremark3();
        this.remark4 = aLSRecordSchema.getremark4();
        this.remark5 = aLSRecordSchema.getremark5();
        this.remark6 = aLSRecordSchema.getremark6();
        this.remark7 = aLSRecordSchema.getremark7();
        this.remark8 = aLSRecordSchema.getremark8();
        this.remark9 = aLSRecordSchema.getremark9();
    }

    /**
     * 使用 Cursor 的当前行给 Schema 赋值
     * @param: rs Cursor
     * @param: i int
     * @return: boolean
     **/
    public boolean setSchema(Cursor rs, int i) {
        // Values come from the row the cursor is currently positioned on, so the caller must move
        // the cursor to a row first; each column is found by name through getColumnIndex, so
        // column order in the query does not matter.
        try {
            // SQL NULL stays null and does not become an empty string; non-null text is trimmed,
            // so a stored " A1 " loads as "A1". getString is called once for the null test and
            // again for the value, and both calls read the same row.
            if (rs.getString(rs.getColumnIndex("FileId")) == null) {
                this.FileId = null;
            } else {
                this.FileId = rs.getString(rs.getColumnIndex("FileId")).trim();
            }

            if (rs.getString(rs.getColumnIndex("ContId")) == null) {
                this.ContId = null;
            } else {
                this.ContId = rs.getString(rs.getColumnIndex("ContId")).trim();
            }

            if (rs.getString(rs.getColumnIndex("FilePath")) == null) {
                this.FilePath = null;
            } else {
                this.FilePath = rs.getString(rs.getColumnIndex("FilePath")).trim();
            }

            if (rs.getString(rs.getColumnIndex("FileType")) == null) {
                this.FileType = null;
            } else {
                this.FileType = rs.getString(rs.getColumnIndex("FileType")).trim();
            }

            if (rs.getString(rs.getColumnIndex("OperationType")) == null) {
                this.OperationType = null;
            } else {
                this.OperationType = rs.getString(rs.getColumnIndex("OperationType")).trim();
            }

            if (rs.getString(rs.getColumnIndex("RecordStartTiem")) == null) {
                this.RecordStartTiem = null;
            } else {
                this.RecordStartTiem = rs.getString(rs.getColumnIndex("RecordStartTiem")).trim();
            }

            if (rs.getString(rs.getColumnIndex("RecordDuration")) == null) {
                this.RecordDuration = null;
            } else {
                this.RecordDuration = rs.getString(rs.getColumnIndex("RecordDuration")).trim();
            }

            if (rs.getString(rs.getColumnIndex("FileName")) == null) {
                this.FileName = null;
            } else {
                this.FileName = rs.getString(rs.getColumnIndex("FileName")).trim();
            }

            if (rs.getString(rs.getColumnIndex("VodFileId")) == null) {
                this.VodFileId = null;
            } else {
                this.VodFileId = rs.getString(rs.getColumnIndex("VodFileId")).trim();
            }

            if (rs.getString(rs.getColumnIndex("SelectInfo")) == null) {
                this.SelectInfo = null;
            } else {
                this.SelectInfo = rs.getString(rs.getColumnIndex("SelectInfo")).trim();
            }

            if (rs.getString(rs.getColumnIndex("SelectTimePoint")) == null) {
                this.SelectTimePoint = null;
            } else {
                this.SelectTimePoint = rs.getString(rs.getColumnIndex("SelectTimePoint")).trim();
            }

            if (rs.getString(rs.getColumnIndex("IsLocal")) == null) {
                this.IsLocal = null;
            } else {
                this.IsLocal = rs.getString(rs.getColumnIndex("IsLocal")).trim();
            }

            if (rs.getString(rs.getColumnIndex("VodRequestCode")) == null) {
                this.VodRequestCode = null;
            } else {
                this.VodRequestCode = rs.getString(rs.getColumnIndex("VodRequestCode")).trim();
            }

            if (rs.getString(rs.getColumnIndex("remark1")) == null) {
                this.remark1 = null;
            } else {
                this.remark1 = rs.getString(rs.getColumnIndex("remark1")).trim();
            }

            if (rs.getString(rs.getColumnIndex("remark2")) == null) {
                this.remark2 = null;
            } else {
                this.remark2 = rs.getString(rs.getColumnIndex("remark2")).trim();
            }

            if (rs.getString(rs.getColumnIndex("remark3")) == null) {
                this.remark3 = null;
            } else {
                this.remark3 = rs.getString(rs.getColumnIndex("remark3")).trim();
            }

            if (rs.getString(rs.getColumnIndex("remark4")) == null) {
                this.remark4 = null;
            } else {
                this.remark4 = rs.getString(rs.getColumnIndex("remark4")).trim();
            }

            if (rs.getString(rs.getColumnIndex("remark5")) == null) {
                this.remark5 = null;
            } else {
                this.remark5 = rs.getString(rs.getColumnIndex("remark5")).trim();
            }

            if (rs.getString(rs.getColumnIndex("remark6")) == null) {
                this.remark6 = null;
            } else {
                this.remark6 = rs.getString(rs.getColumnIndex("remark6")).trim();
            }

            if (rs.getString(rs.getColumnIndex("remark7")) == null) {
                this.remark7 = null;
            } else {
                this.remark7 = rs.getString(rs.getColumnIndex("remark7")).trim();
            }

            if (rs.getString(rs.getColumnIndex("remark8")) == null) {
                this.remark8 = null;
            } else {
                this.remark8 = rs.getString(rs.getColumnIndex("remark8")).trim();
            }

            if (rs.getString(rs.getColumnIndex("remark9")) == null) {
                this.remark9 = null;
            } else {
                this.remark9 = rs.getString(rs.getColumnIndex("remark9")).trim();
            }

        } catch (Exception ex) {
            // Any exception ends the load and returns false without adding anything to mErrors;
            // columns read before the failing one keep their new values, and later fields keep
            // whatever they held before.
            return false;
        }
        return true;
    }

    /**
     * 取得与当前对象关联的 LSRecordSchema 对象
     * @param:
     * @return: LSRecordSchema
     **/
    public LSRecordSchema getSchema() {
        // Builds a detached copy: a new instance receives the 22 field values through setSchema
        // but keeps its own new mErrors, so errors recorded on this object are not carried over.
        LSRecordSchema aLSRecordSchema = new LSRecordSchema();
        aLSRecordSchema.setSchema(this);
        return aLSRecordSchema;
    }

    /**
     * 取得与当前对象关联的 LSRecordDB 对象
     * @param:
     * @return: LSRecordDB
     **/
    public LSRecordDB getDB() {
        // Wraps this schema in a new LSRecordDB by passing it to that object's setSchema; what
        // LSRecordDB keeps from it is decided in that class.
        LSRecordDB aDBOper = new LSRecordDB();
        aDBOper.setSchema(this);
        return aDBOper;
    }

    /**
     * 按照默认顺序（与建表语句对应）返回字段值
     * @param:
     * @return: String
     **/
    public String encode() {
        // 256 is only the starting capacity; StringBuffer grows as needed for longer records.
        StringBuffer strReturn = new StringBuffer(256);
        // Values are written in table column order with "|" between neighbours and none at either
        // end, so there are 22 values and 21 separators; FileId "A1" and ContId "C9" make the
        // string start with "A1|C9|". decode reads the same positions back, so a value that itself
        // contains "|" would move every later field by one position.
        strReturn.append(StrTool.cTrim(FileId));
        strReturn.append("|");
        strReturn.append(StrTool.cTrim(ContId));
        strReturn.append("|");
        strReturn.append(StrTool.cTrim(FilePath));
        strReturn.append("|");
        strReturn.append(StrTool.cTrim(FileType));
        strReturn.append("|");
        strReturn.append(StrTool.cTrim(OperationType));
        strReturn.append("|");
        strReturn.append(StrTool.cTrim(RecordStartTiem));
        strReturn.append("|");
        strReturn.append(StrTool.cTrim(RecordDuration));
        strReturn.append("|");
        strReturn.append(StrTool.cTrim(FileName));
        strReturn.append("|");
        strReturn.append(StrTool.cTrim(VodFileId));
        strReturn.append("|");
        strReturn.append(StrTool.cTrim(SelectInfo));
        strReturn.append("|");
        strReturn.append(StrTool.cTrim(SelectTimePoint));
        strReturn.append("|");
        strReturn.append(StrTool.cTrim(IsLocal));
        strReturn.append("|");
        strReturn.append(StrTool.cTrim(VodRequestCode));
        strReturn.append("|");
        strReturn.append(StrTool.cTrim(remark1));
        strReturn.append("|");
        strReturn.append(StrTool.cTrim(remark2));
        strReturn.append("|");
        strReturn.append(StrTool.cTrim(remark3));
        strReturn.append("|");
        strReturn.append(StrTool.cTrim(remark4));
        strReturn.append("|");
        strReturn.append(StrTool.cTrim(remark5));
        strReturn.append("|");
        strReturn.append(StrTool.cTrim(remark6));
        strReturn.append("|");
        strReturn.append(StrTool.cTrim(remark7));
        strReturn.append("|");
        strReturn.append(StrTool.cTrim(remark8));
        strReturn.append("|");
        strReturn.append(StrTool.cTrim(remark9));
        return strReturn.toString();
    }

    /**
     * 按照默认顺序（与建表语句对应）解析字串，并赋值给相应字段值
     * @param: strMessage String
     * @return: boolean
     **/
    public boolean decode(String strMessage) {
        try {
            // Positions are 1-based, so 1 is FileId and 22 is remark9, matching the order encode
            // writes; getV(int) and getFieldIndex count from 0 instead. The whole message goes
            // through GBKToUnicode again for each field before StrTool.getStr picks out the
            // requested "|"-separated part.
            FileId = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 1, "|");
            ContId = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 2, "|");
            FilePath = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 3, "|");
            FileType = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 4, "|");
            OperationType = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 5, "|");
            RecordStartTiem = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 6, "|");
            RecordDuration = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 7, "|");
            FileName = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 8, "|");
            VodFileId = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 9, "|");
            SelectInfo = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 10, "|");
            SelectTimePoint = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 11, "|");
            IsLocal = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 12, "|");
            VodRequestCode = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 13, "|");
            remark1 = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 14, "|");
            remark2 = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 15, "|");
            remark3 = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 16, "|");
            remark4 = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 17, "|");
            remark5 = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 18, "|");
            remark6 = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 19, "|");
            remark7 = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 20, "|");
            remark8 = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 21, "|");
            // Position 22 is the last value, since encode writes no separator after remark9.
            remark9 = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 22, "|");
        } catch (NumberFormatException ex) {
            // Only NumberFormatException is caught: it becomes a CError naming this class and
            // method with the exception text, is appended to mErrors, and decode returns false.
            // Fields assigned before the failure stay changed, and other exception types propagate
            // to the caller.
            CError tError = new CError();
            tError.moduleName = "LSRecordSchema";
            tError.functionName = "decode";
            tError.errorMessage = ex.toString();
            this.mErrors.addOneError(tError);
            return false;
        }
        return true;
    }

    /**
     * 取得对应传入参数的String形式的字段值
     * @param: FCode String
     * @return: String
     **/
    public String getV(String FCode) {
        // Matching ignores case, so "fileid" and "FILEID" both select FileId. Every test runs, but
        // the 22 names are distinct, so at most one assigns a value. String.valueOf turns a null
        // field into the text "null" before GBKToUnicode, and a null FCode throws
        // NullPointerException at the first comparison.
        String strReturn = "";
        if (FCode.equalsIgnoreCase("FileId")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(FileId));
        }
        if (FCode.equalsIgnoreCase("ContId")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(ContId));
        }
        if (FCode.equalsIgnoreCase("FilePath")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(FilePath));
        }
        if (FCode.equalsIgnoreCase("FileType")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(FileType));
        }
        if (FCode.equalsIgnoreCase("OperationType")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(OperationType));
        }
        if (FCode.equalsIgnoreCase("RecordStartTiem")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(RecordStartTiem));
        }
        if (FCode.equalsIgnoreCase("RecordDuration")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(RecordDuration));
        }
        if (FCode.equalsIgnoreCase("FileName")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(FileName));
        }
        if (FCode.equalsIgnoreCase("VodFileId")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(VodFileId));
        }
        if (FCode.equalsIgnoreCase("SelectInfo")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(SelectInfo));
        }
        if (FCode.equalsIgnoreCase("SelectTimePoint")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(SelectTimePoint));
        }
        if (FCode.equalsIgnoreCase("IsLocal")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(IsLocal));
        }
        if (FCode.equalsIgnoreCase("VodRequestCode")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(VodRequestCode));
        }
        if (FCode.equalsIgnoreCase("remark1")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(remark1));
        }
        if (FCode.equalsIgnoreCase("remark2")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(remark2));
        }
        if (FCode.equalsIgnoreCase("remark3")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(remark3));
        }
        if (FCode.equalsIgnoreCase("remark4")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(remark4));
        }
        if (FCode.equalsIgnoreCase("remark5")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(remark5));
        }
        if (FCode.equalsIgnoreCase("remark6")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(remark6));
        }
        if (FCode.equalsIgnoreCase("remark7")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(remark7));
        }
        if (FCode.equalsIgnoreCase("remark8")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(remark8));
        }
        if (FCode.equalsIgnoreCase("remark9")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(remark9));
        }
        // An unknown name leaves strReturn empty, and a field holding "" also yields an empty
        // result, so both come back as "null" just like a null field; callers cannot tell these
        // three cases apart.
        if (strReturn.equals(""))
            strReturn = "null";
        return strReturn;
    }

    /**
     * 取得Schema中指定索引值所对应的字段值
     * @param: nFieldIndex int
     * @return: String
     **/
    public String getV(int nFieldIndex) {
        // Indices are 0-based in table column order, 0 for FileId through 21 for remark9; unlike
        // getV(String), the raw field is passed to GBKToUnicode without String.valueOf.
        String strFieldValue = "";
        switch (nFieldIndex) {
            case 0:
                strFieldValue = StrTool.GBKToUnicode(FileId);
                break;
            case 1:
                strFieldValue = StrTool.GBKToUnicode(ContId);
                break;
            case 2:
                strFieldValue = StrTool.GBKToUnicode(FilePath);
                break;
            case 3:
                strFieldValue = StrTool.GBKToUnicode(FileType);
                break;
            case 4:
                strFieldValue = StrTool.GBKToUnicode(OperationType);
                break;
            case 5:
                strFieldValue = StrTool.GBKToUnicode(RecordStartTiem);
                break;
            case 6:
                strFieldValue = StrTool.GBKToUnicode(RecordDuration);
                break;
            case 7:
                strFieldValue = StrTool.GBKToUnicode(FileName);
                break;
            case 8:
                strFieldValue = StrTool.GBKToUnicode(VodFileId);
                break;
            case 9:
                strFieldValue = StrTool.GBKToUnicode(SelectInfo);
                break;
            case 10:
                strFieldValue = StrTool.GBKToUnicode(SelectTimePoint);
                break;
            case 11:
                strFieldValue = StrTool.GBKToUnicode(IsLocal);
                break;
            case 12:
                strFieldValue = StrTool.GBKToUnicode(VodRequestCode);
                break;
            case 13:
                strFieldValue = StrTool.GBKToUnicode(remark1);
                break;
            case 14:
                strFieldValue = StrTool.GBKToUnicode(remark2);
                break;
            case 15:
                strFieldValue = StrTool.GBKToUnicode(remark3);
                break;
            case 16:
                strFieldValue = StrTool.GBKToUnicode(remark4);
                break;
            case 17:
                strFieldValue = StrTool.GBKToUnicode(remark5);
                break;
            case 18:
                strFieldValue = StrTool.GBKToUnicode(remark6);
                break;
            case 19:
                strFieldValue = StrTool.GBKToUnicode(remark7);
                break;
            case 20:
                strFieldValue = StrTool.GBKToUnicode(remark8);
                break;
            case 21:
                strFieldValue = StrTool.GBKToUnicode(remark9);
                break;
            // Any index outside 0 to 21, including negative ones, lands here and is returned as
            // "null" by the check below.
            default:
                strFieldValue = "";
        }
        ;
        // Empty results become the string "null", matching getV(String), so an unknown index and
        // an empty field give the same answer.
        if (strFieldValue.equals(""))
            strFieldValue = "null";
        return strFieldValue;
    }

    /**
     * 设置对应传入参数的String形式的字段值
     * @param: FCode String 需要赋值的对象
     * @param: FValue String 要赋的值
     * @return: boolean
     **/
    public boolean setV(String FCode, String FValue) {
        // A name that cTrim reduces to empty returns false before any field changes, and this is
        // the only path that returns false.
        if (StrTool.cTrim(FCode).equals(""))
            return false;
        // Names match ignoring case, as in getV(String). null or "" clears the field to null;
        // anything else is stored trimmed, so " C9 " becomes "C9", while "  " becomes "" rather
        // than null because it is not equal to "" before trimming.
        if (FCode.equalsIgnoreCase("FileId")) {
            if (FValue != null && !FValue.equals("")) {
                FileId = FValue.trim();
            } else
                FileId = null;
        }
        if (FCode.equalsIgnoreCase("ContId")) {
            if (FValue != null && !FValue.equals("")) {
                ContId = FValue.trim();
            } else
                ContId = null;
        }
        if (FCode.equalsIgnoreCase("FilePath")) {
            if (FValue != null && !FValue.equals("")) {
                FilePath = FValue.trim();
            } else
                FilePath = null;
        }
        if (FCode.equalsIgnoreCase("FileType")) {
            if (FValue != null && !FValue.equals("")) {
                FileType = FValue.trim();
            } else
                FileType = null;
        }
        if (FCode.equalsIgnoreCase("OperationType")) {
            if (FValue != null && !FValue.equals("")) {
                OperationType = FValue.trim();
            } else
                OperationType = null;
        }
        if (FCode.equalsIgnoreCase("RecordStartTiem")) {
            if (FValue != null && !FValue.equals("")) {
                RecordStartTiem = FValue.trim();
            } else
                RecordStartTiem = null;
        }
        if (FCode.equalsIgnoreCase("RecordDuration")) {
            if (FValue != null && !FValue.equals("")) {
                RecordDuration = FValue.trim();
            } else
                RecordDuration = null;
        }
        if (FCode.equalsIgnoreCase("FileName")) {
            if (FValue != null && !FValue.equals("")) {
                FileName = FValue.trim();
            } else
                FileName = null;
        }
        if (FCode.equalsIgnoreCase("VodFileId")) {
            if (FValue != null && !FValue.equals("")) {
                VodFileId = FValue.trim();
            } else
                VodFileId = null;
        }
        if (FCode.equalsIgnoreCase("SelectInfo")) {
            if (FValue != null && !FValue.equals("")) {
                SelectInfo = FValue.trim();
            } else
                SelectInfo = null;
        }
        if (FCode.equalsIgnoreCase("SelectTimePoint")) {
            if (FValue != null && !FValue.equals("")) {
                SelectTimePoint = FValue.trim();
            } else
                SelectTimePoint = null;
        }
        if (FCode.equalsIgnoreCase("IsLocal")) {
            if (FValue != null && !FValue.equals("")) {
                IsLocal = FValue.trim();
            } else
                IsLocal = null;
        }
        if (FCode.equalsIgnoreCase("VodRequestCode")) {
            if (FValue != null && !FValue.equals("")) {
                VodRequestCode = FValue.trim();
            } else
                VodRequestCode = null;
        }
        if (FCode.equalsIgnoreCase("remark1")) {
            if (FValue != null && !FValue.equals("")) {
                remark1 = FValue.trim();
            } else
                remark1 = null;
        }
        if (FCode.equalsIgnoreCase("remark2")) {
            if (FValue != null && !FValue.equals("")) {
                remark2 = FValue.trim();
            } else
                remark2 = null;
        }
        if (FCode.equalsIgnoreCase("remark3")) {
            if (FValue != null && !FValue.equals("")) {
                remark3 = FValue.trim();
            } else
                remark3 = null;
        }
        if (FCode.equalsIgnoreCase("remark4")) {
            if (FValue != null && !FValue.equals("")) {
                remark4 = FValue.trim();
            } else
                remark4 = null;
        }
        if (FCode.equalsIgnoreCase("remark5")) {
            if (FValue != null && !FValue.equals("")) {
                remark5 = FValue.trim();
            } else
                remark5 = null;
        }
        if (FCode.equalsIgnoreCase("remark6")) {
            if (FValue != null && !FValue.equals("")) {
                remark6 = FValue.trim();
            } else
                remark6 = null;
        }
        if (FCode.equalsIgnoreCase("remark7")) {
            if (FValue != null && !FValue.equals("")) {
                remark7 = FValue.trim();
            } else
                remark7 = null;
        }
        if (FCode.equalsIgnoreCase("remark8")) {
            if (FValue != null && !FValue.equals("")) {
                remark8 = FValue.trim();
            } else
                remark8 = null;
        }
        if (FCode.equalsIgnoreCase("remark9")) {
            if (FValue != null && !FValue.equals("")) {
                remark9 = FValue.trim();
            } else
                remark9 = null;
        }
        // Reached for every non-blank name, so an unrecognised name such as "Foo" also returns
        // true even though no field changed.
        return true;
    }

    /**
     * @param: otherObject Object
     * @return: boolean
     **/
    public boolean equals(Object otherObject) {
        // getClass is compared exactly, so a subclass instance never equals an LSRecordSchema,
        // even with identical field values.
        if (this == otherObject)
            return true;
        if (otherObject == null)
            return false;
        if (getClass() != otherObject.getClass())
            return false;
        // All 22 data fields are compared with the null-safe eqField; mErrors and PK play no part,
        // so two records that differ only in their recorded errors are still equal.
        LSRecordSchema other = (LSRecordSchema) otherObject;
        return (eqField(FileId, other.getFileId()) && eqField(ContId, other.getContId()) && eqField(FilePath, other
                .getFilePath())
                && eqField(FileType, other.getFileType())
                && eqField(OperationType, other.getOperationType())
                && eqField(RecordStartTiem, other.getRecordStartTiem())
                && eqField(RecordDuration, other.getRecordDuration()) && eqField(FileName, other.getFileName())
                && eqField(VodFileId, other.getVodFileId()) && eqField(SelectInfo, other.getSelectInfo())
                && eqField(SelectTimePoint, other.getSelectTimePoint()) && eqField(IsLocal, other.getIsLocal())
                && eqField(VodRequestCode, other.getVodRequestCode()) && eqField(remark1, other.getremark1())
                && eqField(remark2, other.getremark2()) && eqField(remark3, other.getremark3())
                && eqField(remark4, other.getremark4()) && eqField(remark5, other.getremark5())
                && eqField(remark6, other.getremark6()) && eqField(remark7, other.getremark7())
                && eqField(remark8, other.getremark8()) && eqField(remark9, other.getremark9()));
    }

    public int hashCode() {
        // Hashes the same 22 fields in the same order that equals compares, so equal records get
        // equal hashes; Arrays.hashCode treats a null element as 0, so unset fields are handled.
        return java.util.Arrays.hashCode(new Object[] { FileId, ContId, FilePath, FileType, OperationType,
                RecordStartTiem, RecordDuration, FileName, VodFileId, SelectInfo, SelectTimePoint, IsLocal,
                VodRequestCode, remark1, remark2, remark3, remark4, remark5, remark6, remark7, remark8, remark9 });
    }

    /**
     * Two nulls count as equal, and null against any string counts as unequal; otherwise
     * String.equals decides, which is case-sensitive, unlike name matching in getV(String) and
     * setV.
     */
    private static boolean eqField(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 取得Schema拥有的字段个数
     * @param:
     * @return: int
     **/
    public int getFieldCount() {
        // Returns the constant, not the number of fields that are set, so it is 22 even when every
        // field is null.
        return FIELDNUM;
    }

    /**
     * 取得Schema中指定字段名的索引值
     * @param: strFieldName String
     * @return: int
     **/
    public int getFieldIndex(String strFieldName) {
        // Names must match exactly, case included, unlike in getV(String) and setV: "fileid" gives
        // -1 here although getV("fileid") finds FileId. The result is the index that getV(int) and
        // getFieldName use; unknown names give -1, and a null name throws NullPointerException.
        if (strFieldName.equals("FileId")) {
            return 0;
        }
        if (strFieldName.equals("ContId")) {
            return 1;
        }
        if (strFieldName.equals("FilePath")) {
            return 2;
        }
        if (strFieldName.equals("FileType")) {
            return 3;
        }
        if (strFieldName.equals("OperationType")) {
            return 4;
        }
        if (strFieldName.equals("RecordStartTiem")) {
            return 5;
        }
        if (strFieldName.equals("RecordDuration")) {
            return 6;
        }
        if (strFieldName.equals("FileName")) {
            return 7;
        }
        if (strFieldName.equals("VodFileId")) {
            return 8;
        }
        if (strFieldName.equals("SelectInfo")) {
            return 9;
        }
        if (strFieldName.equals("SelectTimePoint")) {
            return 10;
        }
        if (strFieldName.equals("IsLocal")) {
            return 11;
        }
        if (strFieldName.equals("VodRequestCode")) {
            return 12;
        }
        if (strFieldName.equals("remark1")) {
            return 13;
        }
        if (strFieldName.equals("remark2")) {
            return 14;
        }
        if (strFieldName.equals("remark3")) {
            return 15;
        }
        if (strFieldName.equals("remark4")) {
            return 16;
        }
        if (strFieldName.equals("remark5")) {
            return 17;
        }
        if (strFieldName.equals("remark6")) {
            return 18;
        }
        if (strFieldName.equals("remark7")) {
            return 19;
        }
        if (strFieldName.equals("remark8")) {
            return 20;
        }
        if (strFieldName.equals("remark9")) {
            return 21;
        }
        return -1;
    }

    /**
     * 取得Schema中指定索引值的字段名
     * @param: nFieldIndex int
     * @return: String
     **/
    public String getFieldName(int nFieldIndex) {
        // Inverse of getFieldIndex: for any n from 0 to 21, getFieldIndex(getFieldName(n)) returns
        // n.
        String strFieldName = "";
        switch (nFieldIndex) {
            case 0:
                strFieldName = "FileId";
                break;
            case 1:
                strFieldName = "ContId";
                break;
            case 2:
                strFieldName = "FilePath";
                break;
            case 3:
                strFieldName = "FileType";
                break;
            case 4:
                strFieldName = "OperationType";
                break;
            case 5:
                strFieldName = "RecordStartTiem";
                break;
            case 6:
                strFieldName = "RecordDuration";
                break;
            case 7:
                strFieldName = "FileName";
                break;
            case 8:
                strFieldName = "VodFileId";
                break;
            case 9:
                strFieldName = "SelectInfo";
                break;
            case 10:
                strFieldName = "SelectTimePoint";
                break;
            case 11:
                strFieldName = "IsLocal";
                break;
            case 12:
                strFieldName = "VodRequestCode";
                break;
            case 13:
                strFieldName = "remark1";
                break;
            case 14:
                strFieldName = "remark2";
                break;
            case 15:
                strFieldName = "remark3";
                break;
            case 16:
                strFieldName = "remark4";
                break;
            case 17:
                strFieldName = "remark5";
                break;
            case 18:
                strFieldName = "remark6";
                break;
            case 19:
                strFieldName = "remark7";
                break;
            case 20:
                strFieldName = "remark8";
                break;
            case 21:
                strFieldName = "remark9";
                break;
            // Indices outside 0 to 21 give the empty string here, whereas getV(int) returns "null"
            // for the same indices.
            default:
                strFieldName = "";
        }
        ;
        return strFieldName;
    }

    /**
     * 取得Schema中指定字段名所对应的数据类型
     * @param: strFieldName String
     * @return: int
     **/
    public int getFieldType(String strFieldName) {
        // All 22 column names report the same code 0; a name that does not match exactly, case
        // included, falls through to -1.
        if (strFieldName.equals("FileId")) {
            return 0;
        }
        if (strFieldName.equals("ContId")) {
            return 0;
        }
        if (strFieldName.equals("FilePath")) {
            return 0;
        }
        if (strFieldName.equals("FileType")) {
            return 0;
        }
        if (strFieldName.equals("OperationType")) {
            return 0;
        }
        if (strFieldName.equals("RecordStartTiem")) {
            return 0;
        }
        if (strFieldName.equals("RecordDuration")) {
            return 0;
        }
        if (strFieldName.equals("FileName")) {
            return 0;
        }
        if (strFieldName.equals("VodFileId")) {
            return 0;
        }
        if (strFieldName.equals("SelectInfo")) {
            return 0;
        }
        if (strFieldName.equals("SelectTimePoint")) {
            return 0;
        }
        if (strFieldName.equals("IsLocal")) {
            return 0;
        }
        if (strFieldName.equals("VodRequestCode")) {
            return 0;
        }
        if (strFieldName.equals("remark1")) {
            return 0;
        }
        if (strFieldName.equals("remark2")) {
            return 0;
        }
        if (strFieldName.equals("remark3")) {
            return 0;
        }
        if (strFieldName.equals("remark4")) {
            return 0;
        }
        if (strFieldName.equals("remark5")) {
            return 0;
        }
        if (strFieldName.equals("remark6")) {
            return 0;
        }
        if (strFieldName.equals("remark7")) {
            return 0;
        }
        if (strFieldName.equals("remark8")) {
            return 0;
        }
        if (strFieldName.equals("remark9")) {
            return 0;
        }
        return -1;
    }

    /**
     * 取得Schema中指定索引值所对应的字段类型
     * @param: nFieldIndex int
     * @return: int
     **/
    public int getFieldType(int nFieldIndex) {
        // Starts at -1 so that only indices 0 to 21 report 0. The by-name and by-index forms agree
        // for each column: getFieldType("IsLocal") and getFieldType(11) both return 0.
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
            case 6:
                nFieldType = 0;
                break;
            case 7:
                nFieldType = 0;
                break;
            case 8:
                nFieldType = 0;
                break;
            case 9:
                nFieldType = 0;
                break;
            case 10:
                nFieldType = 0;
                break;
            case 11:
                nFieldType = 0;
                break;
            case 12:
                nFieldType = 0;
                break;
            case 13:
                nFieldType = 0;
                break;
            case 14:
                nFieldType = 0;
                break;
            case 15:
                nFieldType = 0;
                break;
            case 16:
                nFieldType = 0;
                break;
            case 17:
                nFieldType = 0;
                break;
            case 18:
                nFieldType = 0;
                break;
            case 19:
                nFieldType = 0;
                break;
            case 20:
                nFieldType = 0;
                break;
            case 21:
                nFieldType = 0;
                break;
            default:
                nFieldType = -1;
        }
        ;
        return nFieldType;
    }

}
