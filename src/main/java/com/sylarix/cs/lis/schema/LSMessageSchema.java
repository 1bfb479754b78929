/*
 * Holds one organization row of three text fields (MsgId, Title, Type, Message) and moves it
 * between an Android Cursor row, a copy of another instance, a "|"-joined string, and name- or
 * index-based access through the Schema methods. Positions 0 to 3 follow the same order in
 * getV(int), getFieldIndex, getFieldName and getFieldType, and encode and decode use that order as
 * pieces 1 to 4. Values read from a cursor or given to setV are trimmed, while getV reports an
 * empty result as the text "null". getDB hands the current instance to an LSMessageDB.
 */
package com.sylarix.cs.lis.schema;

import android.database.Cursor;

import com.sylarix.cs.lis.db.LSMessageDB;
import com.sylarix.cs.utils.CError;
import com.sylarix.cs.utils.CErrors;
import com.sylarix.cs.utils.Schema;
import com.sylarix.cs.utils.StrTool;

import java.io.Serializable;
import java.util.Arrays;

/**
 * <p>ClassName: LSMessageSchema </p>
 * <p>Description: Schema类文件 </p>
 *
 */
public class LSMessageSchema implements Schema, Cloneable, Serializable {
    /** Msgid */
    private String MsgId;
    /** Title */
    private String Title;
    /** Type */
    private String Type;
    /** Message */
    private String Message;

    /**
     * getFieldCount returns this, so it must match the four positions handled by the index
     * switches below.
     */
    public static final int FIELDNUM = 4;    // 数据库表的字段个数
    /**
     * Static, so every instance shares one array and each constructor call replaces it; for this
     * class it is always empty.
     */
    private static String[] PK;              // 主键
    private static final long serialVersionUID = 1L;
    /**
     * Filled by decode when it fails; clone gives the copy its own cloned list.
     */
    public CErrors mErrors = new CErrors();  // 错误信息

    public LSMessageSchema() {
        PK = new String[0];
    }

    /**
     * super.clone copies field references; the String fields can be shared because strings are
     * immutable, but mErrors is replaced so errors added to the copy do not show up in the
     * original.
     */
    public Object clone() throws CloneNotSupportedException {
        LSMessageSchema cloned = (LSMessageSchema) super.clone();

        cloned.mErrors = (CErrors) mErrors.clone();
        return cloned;
    }

    public String[] getPK() {
        return PK;
    }

    public String getMsgId() {
        return MsgId;
    }

    public void setMsgId(String aMsgId) {
        MsgId = aMsgId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String aTitle) {
        Title = aTitle;
    }

    public String getType() {
        return Type;
    }

    public void setType(String aType) {
        Type = aType;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String aMessage) {
        Message = aMessage;
    }

    /**
     * 使用另外一个 LSMessageSchema 对象给 Schema 赋值
     * @param: aLSMessageSchema LSMessageSchema
     **/
    public void setSchema(LSMessageSchema aLSMessageSchema) {
        // Copies the four references one by one; a null argument throws NullPointerException on
        // the first line, before any field changes.
        this.MsgId = aLSMessageSchema.getMsgId();
        this.Title = aLSMessageSchema.getTitle();
        this.Type = aLSMessageSchema.getType();
        this.Message = aLSMessageSchema.getMessage();
    }

    /**
     * The index parameter is not read: columns are looked up by name in the cursor's current row,
     * so the caller must position the cursor first. Each column is fetched twice, once to test for
     * null and once to trim it.
     */
    public boolean setSchema(Cursor cursor, int index) {
        try {
            if (cursor.getString(cursor.getColumnIndex("MsgId")) == null) {
                MsgId = null;
            } else {
                MsgId = cursor.getString(cursor.getColumnIndex("MsgId"))
                        .trim();
            }

            if (cursor.getString(cursor.getColumnIndex("Title")) == null) {
                Title = null;
            } else {
                Title = cursor.getString(cursor.getColumnIndex("Title")).trim();
            }

            if (cursor.getString(cursor.getColumnIndex("Type")) == null) {
                Type = null;
            } else {
                Type = cursor.getString(cursor.getColumnIndex("Type")).trim();
            }

            if (cursor.getString(cursor.getColumnIndex("Message")) == null) {
                Message = null;
            } else {
                Message = cursor.getString(cursor.getColumnIndex("Message"))
                        .trim();
            }


        } catch (Exception e) {
            // Any exception, such as one from a column the cursor cannot supply, gives false;
            // fields assigned before the failure keep their new values.
            return false;
        }

        return true;
    }

    /**
     * 得到 LSMessageSchema 对象
     * @return: LSMessageSchema LSMessageSchema
     **/
    public LSMessageSchema getSchema() {
        // Returns a new instance holding the same values, not this object.
        LSMessageSchema aLSMessageSchema = new LSMessageSchema();
        aLSMessageSchema.setSchema(this);
        return aLSMessageSchema;
    }

    public LSMessageDB getDB() {
        LSMessageDB aDBOper = new LSMessageDB();
        aDBOper.setSchema(this);
        return aDBOper;
    }

    /**
     * 字符串拼接
     * @return String
     **/
    public String encode() {
        // Joins the fields in declared order with "|": MsgId "7", Title "Hi", Type "A" and Message
        // "x" give "7|Hi|A|x".
        StringBuffer strReturn = new StringBuffer(256);
        strReturn.append(StrTool.cTrim(MsgId));
        strReturn.append("|");
        strReturn.append(StrTool.cTrim(Title));
        strReturn.append("|");
        strReturn.append(StrTool.cTrim(Type));
        strReturn.append("|");
        strReturn.append(StrTool.cTrim(Message));
        return strReturn.toString();
    }

    /**
     * 字符串解码返回该类
     * @param strMessage String
     * @return boolean
     **/
    public boolean decode(String strMessage) {
        try {
            // Pieces are counted from 1, so piece 1 goes to MsgId and piece 4 to Message; the
            // input is converted again for each field.
            MsgId = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 1, "|");
            Title = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 2, "|");
            Type = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 3, "|");
            Message = StrTool.getStr(StrTool.GBKToUnicode(strMessage), 4, "|");

        } catch (NumberFormatException ex) {
            // Only NumberFormatException is caught and recorded here; fields assigned before it
            // keep their new values, and other exceptions reach the caller.
            CError tError = new CError();
            tError.moduleName = "LSMessageSchema";
            tError.functionName = "decode";
            tError.errorMessage = ex.toString();
            this.mErrors.addOneError(tError);
            return false;
        }
        return true;
    }

    /**
     * Names match without regard to case. String.valueOf turns a null field into the text "null"
     * before conversion, and an unknown name leaves strReturn empty.
     */
    public String getV(String FCode) {
        String strReturn = "";
        if (FCode.equalsIgnoreCase("MsgId")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(MsgId));
        }
        if (FCode.equalsIgnoreCase("Title")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(Title));
        }
        if (FCode.equalsIgnoreCase("Type")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(Type));
        }
        if (FCode.equalsIgnoreCase("Message")) {
            strReturn = StrTool.GBKToUnicode(String.valueOf(Message));
        }

        // An empty result, including one from an unknown name, comes back as the text "null", so
        // callers cannot tell it apart from a stored "null".
        if (strReturn.equals(""))
            strReturn = "null";

        return strReturn;
    }

    /**
     * Unlike getV(String), the field is passed to GBKToUnicode without String.valueOf. An index
     * outside 0 to 3 falls to the default and returns "null".
     */
    public String getV(int nFieldIndex) {
        String strFieldValue = "";
        switch (nFieldIndex) {
        case 0:
            strFieldValue = StrTool.GBKToUnicode(MsgId);
            break;
        case 1:
            strFieldValue = StrTool.GBKToUnicode(Title);
            break;
        case 2:
            strFieldValue = StrTool.GBKToUnicode(Type);
            break;
        case 3:
            strFieldValue = StrTool.GBKToUnicode(Message);
            break;
        default:
            strFieldValue = "";
        }

        if (strFieldValue.equals(""))
            strFieldValue = "null";

        return strFieldValue;
    }

    /**
     * Returns false only when StrTool.cTrim(FCode) is empty; an unknown name still returns true
     * and changes nothing. A null or empty value stores null, and any other value is stored
     * trimmed, so setV("title", " Hi ") stores "Hi" and "  " stores "".
     */
    public boolean setV(String FCode, String FValue) {
        if (StrTool.cTrim(FCode).equals("")) {
            return false;
        }
        if (FCode.equalsIgnoreCase("MsgId"))
        {
            if( FValue != null && !FValue.equals(""))
            {
                MsgId = FValue.trim();
            }
            else
                MsgId = null;
        }
        if (FCode.equalsIgnoreCase("Title"))
        {
            if( FValue != null && !FValue.equals(""))
            {
                Title = FValue.trim();
            }
            else
                Title = null;
        }
        if (FCode.equalsIgnoreCase("Type"))
        {
            if( FValue != null && !FValue.equals(""))
            {
                Type = FValue.trim();
            }
            else
                Type = null;
        }
        if (FCode.equalsIgnoreCase("Message"))
        {
            if( FValue != null && !FValue.equals(""))
            {
                Message = FValue.trim();
            }
            else
                Message = null;
        }
        return true;
    }


    /**
     * The exact class must match, so a subclass instance is never equal. The four fields are
     * compared null-safely and mErrors is ignored; hashCode hashes the same four fields, so equal
     * objects get equal hashes.
     */
    public boolean equals(Object otherObject) {
        if (this == otherObject)
            return true;
        if (otherObject == null)
            return false;
        if (getClass() != otherObject.getClass())
            return false;
        LSMessageSchema other = (LSMessageSchema) otherObject;
        return
                eq(MsgId, other.getMsgId())
                        && eq(Title, other.getTitle())
                        && eq(Type, other.getType())
                        && eq(Message, other.getMessage());
    }

    /**
     * Two nulls are equal; a null and a non-null value are not.
     */
    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public int hashCode() {
        return Arrays.hashCode(new Object[] { MsgId, Title, Type, Message });
    }


    public int getFieldCount() {
        return FIELDNUM;
    }

    /**
     * Matching here is case-sensitive, unlike getV and setV: "msgid" gives -1 here although
     * getV("msgid") finds the field.
     */
    public int getFieldIndex(String strFieldName) {
        if (strFieldName.equals("MsgId")) {
            return 0;
        }
        if (strFieldName.equals("Title")) {
            return 1;
        }
        if (strFieldName.equals("Type")) {
            return 2;
        }
        if (strFieldName.equals("Message")) {
            return 3;
        }
        return -1;
    }

    public String getFieldName(int nFieldIndex) {
        String strFieldName = "";
        switch (nFieldIndex) {
        case 0:
            strFieldName = "MsgId";
            break;
        case 1:
            strFieldName = "Title";
            break;
        case 2:
            strFieldName = "Type";
            break;
        case 3:
            strFieldName = "Message";
            break;
        default:
            strFieldName = "";
        }

        return strFieldName;
    }

    /**
     * Every known field reports 0 and an unknown name reports -1; getFieldType(int) gives the same
     * answers by position.
     */
    public int getFieldType(String strFieldName) {
        if (strFieldName.equals("MsgId")) {
            return 0;
        }
        if (strFieldName.equals("Title")) {
            return 0;
        }
        if (strFieldName.equals("Type")) {
            return 0;
        }
        if (strFieldName.equals("Message")) {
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
        case 3:
            nFieldType = 0;
            break;
        default:
            nFieldType = -1;
        }

        return nFieldType;
    }
}
