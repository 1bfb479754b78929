/*
 * Reads and writes rows of the SQLite table LSCont, using the field values held in the inherited
 * LSContSchema. A caller fills the schema's fields, then calls insert, update, delete or getInfo.
 * The key condition for delete, update and getInfo comes from keyWhere, which reads the primary
 * key through getPK and getV. values() supplies the 21 column values in the same order as the
 * column lists in the insert and update statements. Each operation fetches the database from the
 * DBOper built for LSCont, and reports failure by returning false (or a possibly empty set) while
 * adding a CError to mErrors.
 */
package com.sylarix.cs.lis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylarix.cs.lis.schema.LSContSchema;
import com.sylarix.cs.lis.vschema.LSContSet;
import com.sylarix.cs.utils.CError;
import com.sylarix.cs.utils.CErrors;
import com.sylarix.cs.utils.DBOper;

import java.util.ArrayList;

/**
 * 保单表 LSCont 的数据库操作类，主键 ContId
 */
public class LSContDB extends LSContSchema {

    /**
     * When false, getInfo fetches the database from db again before it queries; the constructor
     * sets it to false.
     */
    private boolean mflag = false;
    /**
     * Collects the errors of failed operations; addError also copies db's own errors into it.
     */
    public CErrors mErrors = new CErrors();
    private DBOper db;
    private SQLiteDatabase sqlitedb;
    private Context context;

    public LSContDB() {
        mflag = false;
        db = new DBOper("LSCont");
        sqlitedb = db.getDB();
    }

    public LSContDB(Context context) {
        this();
        this.context = context;
    }

    /**
     * null 或 "null" 视为空，存为空字符串
     */
    private static String val(String value) {
        // For example, a field set to null or to the text "null" is bound as an empty string, so
        // insert and update never bind SQL NULL.
        return (value == null || value.equals("null")) ? "" : value;
    }

    /** 当前 Schema 各字段的值，按表的列顺序 */
    private Object[] values() {
        // The order here must match the column lists in the update and insert statements, because
        // arguments bind to the ? marks by position.
        return new Object[]{val(this.getContId()),
                val(this.getOperator()),
                val(this.getState()),
                val(this.getMakeDate()),
                val(this.getBusiNum()),
                val(this.getComCode()),
                val(this.getRiskType()),
                val(this.getScanDate()),
                val(this.getScanTime()),
                val(this.getIsDone()),
                val(this.getFilePath()),
                val(this.gett1Location()),
                val(this.getremark1()),
                val(this.getremark2()),
                val(this.getremark3()),
                val(this.getremark4()),
                val(this.getremark5()),
                val(this.getremark6()),
                val(this.getremark7()),
                val(this.getremark8()),
                val(this.getremark9())};
    }

    /**
     * 主键条件：只加入有值的主键字段
     */
    private String keyWhere(ArrayList<Object> args) {
        // Starting from 1=1 lets each key clause be appended with "and": with ContId set to C001
        // the result is "1=1 and ContId = ?" and args gains C001.
        StringBuffer sql = new StringBuffer("1=1");
        String[] pk = getPK();
        for (int i = 0; i < pk.length; i++) {
            String v = getV(pk[i]);
            // A key whose getV text is "null", the marker getV returns for an empty value, is left
            // out of the condition and adds no argument.
            if (!v.equals("null")) {
                sql.append(" and " + pk[i] + " = ?");
                args.add(v);
            }
        }
        return sql.toString();
    }

    private void addError(String functionName, String message) {
        // The errors gathered by db come first, followed by one entry naming this module and the
        // given function.
        this.mErrors.copyAllErrors(db.mErrors);
        CError tError = new CError();
        tError.moduleName = "LSContDB";
        tError.functionName = functionName;
        tError.errorMessage = message;
        this.mErrors.addOneError(tError);
    }

    /**
     * 按主键删除记录
     */
    public boolean delete() {
        sqlitedb = db.getDB();
        try {
            ArrayList<Object> args = new ArrayList<Object>();
            String where = keyWhere(args);
            // With no key argument the condition would be only 1=1 and the delete would match
            // every row, so no statement is run.
            if (args.isEmpty()) {
                addError("delete()", "主键为空!");
                return false;
            }
            sqlitedb.execSQL("DELETE FROM LSCont WHERE " + where, args.toArray());
        } catch (Exception ex) {
            addError("delete()", ex.toString());
            return false;
        }
        return true;
    }

    /**
     * 按主键更新记录的全部字段
     */
    public boolean update() {
        sqlitedb = db.getDB();
        try {
            // The 21 column values go first so they bind to the SET placeholders; keyWhere then
            // appends the key values for the WHERE placeholders.
            ArrayList<Object> args = new ArrayList<Object>(java.util.Arrays.asList(values()));
            int valueCount = args.size();
            String where = keyWhere(args);
            // If keyWhere added nothing (21 arguments before and still 21 after), no key was set,
            // and the update is refused rather than rewriting every row.
            if (args.size() == valueCount) {
                addError("update()", "主键为空!");
                return false;
            }
            sqlitedb.execSQL("UPDATE LSCont SET ContId = ?, Operator = ?, State = ?, MakeDate = ?, BusiNum = ?, ComCode = ?, RiskType = ?, ScanDate = ?, ScanTime = ?, IsDone = ?, FilePath = ?, t1Location = ?, remark1 = ?, remark2 = ?, remark3 = ?, remark4 = ?, remark5 = ?, remark6 = ?, remark7 = ?, remark8 = ?, remark9 = ? WHERE " + where, args.toArray());
        } catch (Exception ex) {
            addError("update()", ex.toString());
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
            // Any SQL error thrown by execSQL is caught below, recorded, and turned into a false
            // result.
            Object[] args = values();
            sqlitedb.execSQL("INSERT INTO LSCont (ContId,Operator,State,MakeDate,BusiNum,ComCode,RiskType,ScanDate,ScanTime,IsDone,FilePath,t1Location,remark1,remark2,remark3,remark4,remark5,remark6,remark7,remark8,remark9) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", args);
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
            // Unlike delete and update, an empty key is not rejected here, so with no key set the
            // condition is 1=1 and the first row of the table is read.
            String where = keyWhere(args);
            // keyWhere adds only String values, so the arguments convert to the String[] that
            // query expects; a null column list selects all columns.
            cursor = sqlitedb.query("LSCont", null, where, args.toArray(new String[0]), null, null, null);
            if (!cursor.moveToFirst()) {
                cursor.close();
                return false;
            }
            // A failed read is recorded in mErrors, but the method still returns true, so callers
            // should check mErrors as well as the result.
            if (!setSchema(cursor, 1)) {
                addError("getInfo", "取数失败!");
            }
            cursor.close();
        } catch (Exception ex) {
            addError("getInfo", ex.toString());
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
    public LSContSet executeQuery(String sql) {
        // Runs the caller's SQL with no bound arguments; each row becomes a new LSContSchema,
        // numbered from 1, and is added even when setSchema could not read it.
        LSContSet aLSContSet = new LSContSet();
        Cursor cursor = null;
        sqlitedb = db.getDB();
        try {
            cursor = sqlitedb.rawQuery(sql, null);
            int i = 0;
            while (cursor.moveToNext()) {
                i++;
                LSContSchema s1 = new LSContSchema();
                if (!s1.setSchema(cursor, i)) {
                    addError("executeQuery", "sql语句有误，请查看表名及字段名信息!");
                }
                aLSContSet.add(s1);
            }
        } catch (Exception ex) {
            // An exception ends the loop, and rows read before it stay in the returned set, so a
            // failure yields a partial or empty set, never null.
            addError("executeQuery", ex.toString());
        }
        if (cursor != null) {
            cursor.close();
        }
        return aLSContSet;
    }
}
