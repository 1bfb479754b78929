/*
 * Reads and writes LSAppnt rows from the schema fields this object inherits. insert and update
 * bind values() in column order, and getInfo and update build their WHERE clause from the filled
 * primary-key fields. Failures are recorded in mErrors, along with DBOper's errors, instead of
 * being thrown. Each method fetches the SQLiteDatabase from DBOper again before use, and getInfo
 * does so unless mflag is set.
 */
package com.sylarix.cs.lis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylarix.cs.lis.schema.LSAppntSchema;
import com.sylarix.cs.lis.vschema.LSAppntSet;
import com.sylarix.cs.utils.CError;
import com.sylarix.cs.utils.CErrors;
import com.sylarix.cs.utils.DBOper;

import java.util.ArrayList;

/**
 * 投保人表 LSAppnt 的数据库操作类，主键 ContNo+AppntNo
 */
public class LSAppntDB extends LSAppntSchema {

    private boolean mflag = false;
    public CErrors mErrors = new CErrors();
    /**
     * Bound to the LSAppnt table; addError merges its mErrors into this object's.
     */
    private DBOper db;
    private SQLiteDatabase sqlitedb;
    private Context context;

    public LSAppntDB() {
        mflag = false;
        db = new DBOper("LSAppnt");
        sqlitedb = db.getDB();
    }

    public LSAppntDB(Context context) {
        this();
        this.context = context;
    }

    /**
     * null 或 "null" 视为空，存为空字符串
     */
    private static String val(String value) {
        return (value == null || value.equals("null")) ? "" : value;
    }

    /** 当前 Schema 各字段的值，按表的列顺序 */
    private Object[] values() {
        // The order must match the column lists in insert and update, from ContNo first to
        // ModifyTime last. AppntAge is passed as it is, without val.
        return new Object[]{val(this.getContNo()),
                val(this.getAppntNo()),
                val(this.getAppntName()),
                val(this.getAppntSex()),
                val(this.getAppntBirthday()),
                this.getAppntAge(),
                val(this.getIDType()),
                val(this.getIDNo()),
                val(this.getAddressNo()),
                val(this.getModifyTime())};
    }

    /**
     * 主键条件：只加入有值的主键字段
     */
    private String keyWhere(ArrayList<Object> args) {
        // Starts with 1=1 so each key can be appended with "and". If no key is filled, the
        // condition matches every row.
        StringBuffer sql = new StringBuffer("1=1");
        String[] pk = getPK();
        for (int i = 0; i < pk.length; i++) {
            String v = getV(pk[i]);
            // Key fields whose value reads as "null" are left out. For example, with ContNo set
            // and AppntNo unset, the result is "1=1 and ContNo = ?" and args gains one value.
            if (!v.equals("null")) {
                sql.append(" and " + pk[i] + " = ?");
                // Key values are appended after anything args already holds, which lets update put
                // the SET values first and the WHERE values after them.
                args.add(v);
            }
        }
        return sql.toString();
    }

    /**
     * Copies DBOper's errors in first, then adds this class's own error naming the function that
     * failed.
     */
    private void addError(String functionName, String message) {
        this.mErrors.copyAllErrors(db.mErrors);
        CError tError = new CError();
        tError.moduleName = "LSAppntDB";
        tError.functionName = functionName;
        tError.errorMessage = message;
        this.mErrors.addOneError(tError);
    }

    /**
     * 按主键更新记录的全部字段
     */
    public boolean update() {
        sqlitedb = db.getDB();
        try {
            // The ten column values fill the SET placeholders, and keyWhere appends the key values
            // for WHERE. With both keys set, the array holds 12 arguments.
            ArrayList<Object> args = new ArrayList<Object>(java.util.Arrays.asList(values()));
            String where = keyWhere(args);
            sqlitedb.execSQL("UPDATE LSAppnt SET ContNo = ?, AppntNo = ?, AppntName = ?, AppntSex = ?, AppntBirthday = ?, AppntAge = ?, IDType = ?, IDNo = ?, AddressNo = ?, ModifyTime = ? WHERE " + where, args.toArray());
        } catch (Exception ex) {
            addError("update()", ex.toString());
            // Any exception, including a SQL error, is recorded and reported as false; nothing is
            // thrown to the caller.
            return false;
        }
        return true;
    }

    /**
     * 插入当前 Schema 的记录
     */
    public boolean insert() {
        sqlitedb = db.getDB();
        try {
            Object[] args = values();
            // Values bind by position, so the order of values() must match this column list.
            sqlitedb.execSQL("INSERT INTO LSAppnt (ContNo,AppntNo,AppntName,AppntSex,AppntBirthday,AppntAge,IDType,IDNo,AddressNo,ModifyTime) values (?,?,?,?,?,?,?,?,?,?)", args);
        } catch (Exception ex) {
            addError("insert()", ex.toString());
            return false;
        }
        return true;
    }

    /**
     * 按主键查询，第一条记录读入当前对象；没有记录返回 false
     */
    public boolean getInfo() {
        if (!mflag) {
            sqlitedb = db.getDB();
        }
        Cursor cursor = null;
        try {
            ArrayList<Object> args = new ArrayList<Object>();
            String where = keyWhere(args);
            // A null column list selects all columns; key values bind as strings, one for each
            // placeholder keyWhere added.
            cursor = sqlitedb.query("LSAppnt", null, where, args.toArray(new String[0]), null, null, null);
            // No matching row is not an error: false is returned and nothing is added to mErrors.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return false;
            }
            // Only the first row is read into this object; if the key was partial, any later
            // matching rows are ignored.
            if (!setSchema(cursor, 1)) {
                addError("getInfo", "取数失败!");
                cursor.close();
                return false;
            }
            cursor.close();
        } catch (Exception ex) {
            addError("getInfo", ex.toString());
            // The cursor is still null if the query itself threw.
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
        return true;
    }

    /**
     * 执行查询语句，每行一个 Schema
     */
    public LSAppntSet executeQuery(String sql) {
        LSAppntSet aLSAppntSet = new LSAppntSet();
        Cursor cursor = null;
        sqlitedb = db.getDB();
        try {
            // The SQL runs exactly as given, with no bind arguments.
            cursor = sqlitedb.rawQuery(sql, null);
            int i = 0;
            while (cursor.moveToNext()) {
                // Counts rows from 1 and passes the count to setSchema along with the cursor.
                i++;
                LSAppntSchema s1 = new LSAppntSchema();
                // A row that setSchema rejects is logged to mErrors but still added, so the set
                // keeps one entry per row read.
                if (!s1.setSchema(cursor, i)) {
                    addError("executeQuery", "sql语句有误，请查看表名及字段名信息!");
                }
                aLSAppntSet.add(s1);
            }
        } catch (Exception ex) {
            // On an exception the rows read so far are still returned, so callers must check
            // mErrors to tell a partial result from a complete one.
            addError("executeQuery", ex.toString());
        }
        // Closed after the try, so the cursor is released on both the normal and the failing path.
        if (cursor != null) {
            cursor.close();
        }
        return aLSAppntSet;
    }
}
