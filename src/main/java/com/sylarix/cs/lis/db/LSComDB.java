/*
 * Maps rows of the LSCom table (ComCode, ComName, ComType, ComLogo, ComIntroduce) between an
 * Android SQLite database and the schema fields inherited from LSComSchema. Most operations first
 * take a database handle from the DBOper helper built in the constructor, then write SQL text from
 * the current field values, from SQLString or from caller-supplied parts, and run it. Failures are
 * reported by a false, -1, null or partly filled result, plus CError entries appended to mErrors.
 * Single-row writes and getInfo key on ComCode, while query filters on whatever SQLString produces
 * for the current schema. The prepareData, hasMoreData, getData and closeData group works on the
 * JDBC fields mResultSet and mStatement instead of the SQLite handle, and closeDB hands the cached
 * handle back to DBOper.
 */
package com.sylarix.cs.lis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylarix.cs.lis.schema.LSComSchema;
import com.sylarix.cs.lis.vschema.LSComSet;
import com.sylarix.cs.utils.CError;
import com.sylarix.cs.utils.CErrors;
import com.sylarix.cs.utils.DBOper;
import com.sylarix.cs.utils.SQLString;
import com.sylarix.cs.utils.Schema;
import com.sylarix.cs.utils.SchemaSet;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * The same object holds both the row values and the operations on them: callers fill fields with
 * the inherited setters, then call insert, update, delete or getInfo, which read those fields.
 */
public class LSComDB extends LSComSchema {

    /**
     * When false, delete, getInfo, query and the two stub overloads fetch a fresh handle from db
     * before running; the only assignments in this class set it to false, so they always re-fetch.
     */
    private boolean mflag = false;
    /**
     * Collects CError entries from failed calls; failures that go through db also copy db.mErrors
     * in first, so one failure can add several entries.
     */
    public CErrors mErrors = new CErrors();
    /**
     * Read only by the prepareData/hasMoreData/getData/closeData group; the only assignments in
     * this class set it and mStatement to null.
     */
    private ResultSet mResultSet = null;
    private Statement mStatement = null;
    /**
     * Helper bound to the table name "LSCom"; it supplies every SQLite handle used here, and its
     * mErrors are copied on several failure paths.
     */
    private DBOper db;
    /**
     * Last handle returned by db.getDB(); most methods overwrite it before use, and closeDB passes
     * it back to db.
     */
    private SQLiteDatabase sqlitedb;
    /**
     * Stored only by the Context constructor; no method in this class reads it.
     */
    private Context context;

    /**
     * Opens the helper for "LSCom" and caches its handle at once, so the object is usable without
     * a Context.
     */
    public LSComDB() {
        mflag = false;
        // 创建数据库文件，建立连线

        db = new DBOper("LSCom");
        // 获得数据库
        sqlitedb = db.getDB();
    }

    /**
     * Same setup as the no-argument constructor, additionally keeping the caller's Context.
     */
    public LSComDB(Context context) {
        mflag = false;
        // 创建数据库文件，建立连线
        db = new DBOper("LSCom");
        // 获得数据库
        sqlitedb = db.getDB();
        this.context = context;
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeSql(String value) {
        // Doubling a quote is how SQL writes a quote inside a quoted literal, e.g. it's becomes
        // it''s inside '...'. A null value would throw, so every caller checks for null before
        // calling.
        return value.replace("'", "''");
    }

    /**
     * 删除LSCom表中的数据
     *
     * @return
     */
    public boolean deleteSQL() {
        // Passes the whole current schema to DBOper's own deleteSQL; on failure db's errors are
        // copied before this class adds its generic "操作失败!" entry.
        LSComSchema tSchema = this.getSchema();
        if (db.deleteSQL(tSchema)) {
            return true;
        }
        this.mErrors.copyAllErrors(db.mErrors);
        CError tError = new CError();
        tError.moduleName = "LSComDB";
        tError.functionName = "deleteSQL";
        tError.errorMessage = "操作失败!";
        this.mErrors.addOneError(tError);
        return false;
    }

    /**
     * 得到LSCom表的记录数
     *
     * @return
     */
    public int getCount() {
        // Counts by reading every row of "select * from LSCom" and taking the cursor size, e.g. 3
        // rows gives 3.
        sqlitedb = db.getDB();
        Cursor tCursor = sqlitedb.rawQuery("select * from LSCom", null);
        int tCount = -1;
        if (tCursor != null) {
            tCount = tCursor.getCount();
            tCursor.close();
        }

        // tCount stays -1 only when rawQuery returned null, which is the single case that records
        // an error and returns -1.
        if (tCount < 0) {
            this.mErrors.copyAllErrors(db.mErrors);
            CError tError = new CError();
            tError.moduleName = "LSComDB";
            tError.functionName = "getCount";
            tError.errorMessage = "操作失败!";
            this.mErrors.addOneError(tError);
            return -1;
        }

        return tCount;
    }

    /**
     * 从Schema中删除记录
     *
     * @return
     */
    public boolean delete() {
        // Re-fetch the handle, since mflag is never true.
        if (!mflag) {
            sqlitedb = db.getDB();
        }
        try {
            StringBuffer sql = new StringBuffer();
            // The 1=1 base lets every condition be appended with " and ". With no ComCode, or the
            // text "null", " and 1=0" is appended and the DELETE matches no row.
            sql.append("DELETE FROM LSCom  WHERE 1=1 ");

            if (this.getComCode() != null && !this.getComCode().equals("null")) {
                // Escaping keeps a code containing a quote inside the literal, e.g. A'1 is written
                // as 'A''1'.
                sql.append(" and  ComCode ='" + escapeSql(this.getComCode()) + "'");
            } else {
                sql.append(" and 1=0 ");
            }

            // execSQL returns nothing, so true below means the statement ran, not that any row was
            // removed; a ComCode matching no row still returns true.
            sqlitedb.execSQL(sql.toString());
        } catch (Exception ex) {
            // @@错误处理
            this.mErrors.copyAllErrors(db.mErrors);
            // Any exception lands here, including one from building the SQL; the message text
            // becomes the error entry.
            CError tError = new CError();
            tError.moduleName = "LSComDB";
            tError.functionName = "delete()";
            tError.errorMessage = ex.toString();
            this.mErrors.addOneError(tError);
            return false;
        }

        return true;
    }

    /**
     * 更新从Schema中的记录,同步到LSCom表
     *
     * @return
     */
    public boolean update() {
        sqlitedb = db.getDB();
        try {

            StringBuffer sql = new StringBuffer();
            // Each column set to null or the text "null" is written as a value of two spaces, not
            // SQL NULL. For example ComCode C1 with ComName null gives ComCode = 'C1',ComName = '
            // ' ,... so blank fields overwrite stored values.
            sql.append("UPDATE LSCom SET  ");
            sql.append("ComCode = '");
            // ComCode is also the key used in the WHERE clause, so assigning it its own value
            // leaves the key unchanged.
            if (this.getComCode() != null && !this.getComCode().equals("null")) {
                sql.append(escapeSql(this.getComCode()) + "',");
            } else {
                sql.append("  ' ,");
            }
            sql.append("ComName = '");
            if (this.getComName() != null && !this.getComName().equals("null")) {
                sql.append(escapeSql(this.getComName()) + "',");
            } else {
                sql.append("  ' ,");
            }
            sql.append("ComType = '");
            if (this.getComType() != null && !this.getComType().equals("null")) {
                sql.append(escapeSql(this.getComType()) + "',");
            } else {
                sql.append("  ' ,");
            }
            sql.append("ComLogo = '");
            if (this.getComLogo() != null && !this.getComLogo().equals("null")) {
                sql.append(escapeSql(this.getComLogo()) + "',");
            } else {
                sql.append("  ' ,");
            }
            sql.append("ComIntroduce = '");
            if (this.getComIntroduce() != null && !this.getComIntroduce().equals("null")) {
                // The last SET item ends without a comma so the WHERE clause can follow; a new
                // column added after it must move the comma.
                sql.append(escapeSql(this.getComIntroduce()) + "' ");
            } else {
                sql.append("  ' ");
            }

            // As in delete(), the key condition is added only when ComCode is present; without it
            // the SET matches no row.
            sql.append(" where 1=1 ");

            if (this.getComCode() != null && !this.getComCode().equals("null")) {
                sql.append(" and  ComCode ='" + escapeSql(this.getComCode()) + "'");
            } else {
                sql.append(" and 1=0 ");
            }

            sqlitedb.execSQL(sql.toString());
        } catch (Exception ex) {
            // @@错误处理
            this.mErrors.copyAllErrors(db.mErrors);
            // Same error shape as delete(): db's errors first, then one entry holding the
            // exception text.
            CError tError = new CError();
            tError.moduleName = "LSComDB";
            tError.functionName = "update()";
            tError.errorMessage = ex.toString();
            this.mErrors.addOneError(tError);
            return false;
        }
        return true;
    }

    /**
     * 插入从Schema中的记录,同步到LSCom表
     *
     * @return
     */
    public boolean insert() {
        sqlitedb = db.getDB();
        try {

            StringBuffer sql = new StringBuffer();
            // Values are appended in the column-list order; the first has no leading comma and
            // each later one starts with one. Missing values become an empty string '' here,
            // unlike the two spaces update() writes. Example: C1 and name X with the rest null
            // gives values ( 'C1' ,'X' ,'','','').
            sql.append("INSERT INTO  LSCom (ComCode,ComName,ComType,ComLogo,ComIntroduce) values (");
            if (this.getComCode() != null && !this.getComCode().equals("null")) {
                sql.append(" '" + escapeSql(this.getComCode()) + "' ");
            } else {
                sql.append(" ''");
            }

            if (this.getComName() != null && !this.getComName().equals("null")) {
                sql.append(",'" + escapeSql(this.getComName()) + "' ");
            } else {
                sql.append(",''");
            }

            if (this.getComType() != null && !this.getComType().equals("null")) {
                sql.append(",'" + escapeSql(this.getComType()) + "' ");
            } else {
                sql.append(",''");
            }

            if (this.getComLogo() != null && !this.getComLogo().equals("null")) {
                sql.append(",'" + escapeSql(this.getComLogo()) + "' ");
            } else {
                sql.append(",''");
            }

            if (this.getComIntroduce() != null && !this.getComIntroduce().equals("null")) {
                sql.append(",'" + escapeSql(this.getComIntroduce()) + "' ");
            } else {
                sql.append(",''");
            }

            sql.append(")");
            sqlitedb.execSQL(sql.toString());
        } catch (Exception ex) {
            // @@错误处理
            this.mErrors.copyAllErrors(db.mErrors);
            // An exception from execSQL, such as a constraint failure on a repeated key, returns
            // false after recording db's errors and the exception text.
            CError tError = new CError();
            tError.moduleName = "LSComDB";
            tError.functionName = "update()";
            tError.errorMessage = ex.toString();
            this.mErrors.addOneError(tError);
            return false;
        }
        return true;
    }

    /**
     * 查询符合条件的语句
     *
     * @return
     */
    public boolean getInfo() {
        if (!mflag) {
            sqlitedb = db.getDB();
        }
        Cursor cursor;
        try {
            StringBuffer sql = new StringBuffer();
            // SQLiteDatabase.query adds the WHERE keyword itself, so only the condition is built.
            // Without a ComCode the condition is just 1=1, which matches every row, and the first
            // row returned is loaded.
            sql.append("1=1");
            if (this.getComCode() != null && !this.getComCode().equals("null")) {
                sql.append(" and  ComCode ='" + escapeSql(this.getComCode()) + "'");
            } else {
                sql.append(" ");
            }
            cursor = sqlitedb.query(" LSCom", null, sql.toString(), null, null, null, null);


            // No matching row returns false without adding any error entry, so callers can tell
            // "not found" from a failure by checking mErrors.
            if (cursor.getCount() == 0) {
                cursor.close();
                return false;
            }
            {
                int i = 0;
                // Only the first matching row is loaded, passed to setSchema as row number 1;
                // further matches are ignored.
                if (cursor.moveToNext()) {
                    i++;
                    // 取得一条数据放到数据库表对应的javaschema中

                    boolean tupdateflag = setSchema(cursor, i);
                    // The cursor is closed here before returning, because this path does not reach
                    // the close at the end of the method.
                    if (tupdateflag == false) {
                        // @@错误处理
                        CError tError = new CError();
                        tError.moduleName = "LSComDB";
                        tError.functionName = "getInfo";
                        tError.errorMessage = "取数失败!";
                        this.mErrors.addOneError(tError);
                        cursor.close();
                        return false;
                    }
                }
            }

        } catch (Exception ex) {
            // @@错误处理
            CError tError = new CError();
            tError.moduleName = "LSComDB";
            tError.functionName = "getInfo";
            tError.errorMessage = ex.toString();
            this.mErrors.addOneError(tError);
            return false;
        }
        // A failure while closing the cursor is ignored, since the row has already been loaded.
        try {
            cursor.close();
        } catch (Exception ex2) {
        }



        return true;
    }

    /**
     * 得到sql查询的单个值
     *
     * @return
     */
    public String getoneValue(String sql) {
        // Returns the first column of the first row as text, or "" when there are no rows or any
        // exception occurs. For example, select count(*) from LSCom on 3 rows gives "3".
        String result = "";
        Cursor rs = null;

        sqlitedb = db.getDB();
        try {
            rs = sqlitedb.rawQuery(sql, null);//查询
            // The cursor is positioned on the first row before the count check, so getString only
            // runs when that row exists.
            rs.moveToNext();
            if (rs != null && rs.getCount() > 0) {
                result = rs.getString(0);
            }
        } catch (Exception e) {
            try {
                rs.close();
            } catch (Exception e2) {
            }
            return result;
        }
        try {
            rs.close();
        } catch (Exception e2) {
        }
        return result;
    }

    /**
     * 查询符合条件的语句
     *
     * @return
     */
    public LSComSet query() {

        LSComSet aLSComSet = new LSComSet();
        if (!mflag) {
            sqlitedb = db.getDB();
        }

        Cursor cursor = null;
        try {
            // SQLString's text is split once on the first lowercase "where". The part after it
            // becomes the selection for SQLiteDatabase.query, e.g. ... where ComCode='C1' gives
            // the selection ComCode='C1'. With no "where", the selection is null and all rows are
            // returned.
            SQLString sqlObj = new SQLString("LSCom");
            LSComSchema aSchema = this.getSchema();
            sqlObj.setSQL(5, aSchema);
            String[] whers=sqlObj.getSQL().split("where", 2);
            cursor = sqlitedb.query("LSCom", null, (whers.length==1) ? null:whers[1], null, null, null, null);
            StringBuffer message = new StringBuffer();
            // An empty result gives an empty set; only an exception makes this method return null.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    LSComSchema schema = new LSComSchema();
                    // Columns are read by name, so their order in the table does not matter. A
                    // missing column makes getString fail, and the catch below returns null.
                    schema.setComCode(cursor.getString(cursor.getColumnIndex("ComCode")));
                    schema.setComName(cursor.getString(cursor.getColumnIndex("ComName")));
                    schema.setComType(cursor.getString(cursor.getColumnIndex("ComType")));
                    schema.setComLogo(cursor.getString(cursor.getColumnIndex("ComLogo")));
                    schema.setComIntroduce(cursor.getString(cursor.getColumnIndex("ComIntroduce")));
                    aLSComSet.add(schema);
                }
            }
        } catch (Exception ex) {
            // @@错误处理
            CError tError = new CError();
            tError.moduleName = "LSComDB";
            tError.functionName = "query";
            tError.errorMessage = ex.toString();
            this.mErrors.addOneError(tError);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return aLSComSet;
    }

    /**
     * 查询sql语句
     *
     * @return
     */
    public LSComSet executeQuery(String sql) {
        // Runs the caller's full SQL as given, with no escaping added, and builds one schema per
        // row through setSchema with 1-based row numbers.
        LSComSet aLSComSet = new LSComSet();
        Cursor cursor = null;
        sqlitedb = db.getDB();

        try {
            cursor = sqlitedb.rawQuery(sql, null);

            {
                int i = 0;
                while (cursor.moveToNext()) {
                    i++;
                    LSComSchema s1 = new LSComSchema();
                    // 取得一条数据放到数据库表对应的schema中

                    boolean tupdateflag = s1.setSchema(cursor, i);
                    // A row that setSchema rejects is still added to the set; the error entry is
                    // the only sign it is incomplete.
                    if (tupdateflag == false) {
                        // @@错误处理
                        CError tError = new CError();
                        tError.moduleName = "LSComDB";
                        tError.functionName = "executeQuery";
                        tError.errorMessage = "sql语句有误，请查看表名及字段名信息!";
                        this.mErrors.addOneError(tError);

                    }
                    // 集合中加入对应数据库表的对象
                    aLSComSet.add(s1);
                }
            }

        } catch (Exception ex) {
            // @@错误处理
            CError tError = new CError();
            // On an exception, the rows collected before it are returned instead of null.
            tError.moduleName = "LSComDB";
            tError.functionName = "executeQuery";
            tError.errorMessage = ex.toString();
            this.mErrors.addOneError(tError);

            try {
                cursor.close();
            } catch (Exception ex2) {
            }
            return aLSComSet;
        }
        try {
            cursor.close();
        } catch (Exception ex2) {
        }
        return aLSComSet;
    }

    /**
     * 查询sql语句
     *
     * @return
     */
    public LSComSet executeQuery(String sql, int nStart, int nCount) {
        // Returns null for any arguments; its only effect is refreshing the handle.
        LSComSet aLSComSet = new LSComSet();
        if (!mflag) {
            sqlitedb = db.getDB();
        }
        return null;
    }

    /**
     * Returns false for any argument, after refreshing the handle.
     */
    public boolean update(String strWherePart) {
        if (!mflag) {
            sqlitedb = db.getDB();
        }
        return false;
    }

    public boolean prepareData(String strSQL) {
        // Refuses while a result set is still open; otherwise it returns true without running
        // strSQL.
        if (mResultSet != null) {
            CError tError = new CError();
            tError.moduleName = "LSComDB";
            tError.functionName = "prepareData";
            tError.errorMessage = "数据集非空，程序在准备数据集之后，没有关闭！";
            this.mErrors.addOneError(tError);
            return false;
        }

        return true;
    }

    public boolean hasMoreData() {
        // Records an error and returns false when no result set has been prepared.
        if (mResultSet == null) {
            CError tError = new CError();
            tError.moduleName = "LSComDB";
            tError.functionName = "hasMoreData";
            tError.errorMessage = "数据集为空，请先准备数据集！";
            this.mErrors.addOneError(tError);
            return false;
        }

        try {
            return mResultSet.next();
        } catch (Exception ex) {
            // @@错误处理
            CError tError = new CError();
            tError.moduleName = "LSComDB";
            tError.functionName = "hasMoreData";
            tError.errorMessage = ex.toString();
            this.mErrors.addOneError(tError);
            // After a read failure, both the result set and the statement are closed and cleared,
            // each in its own try so one failing close does not skip the other.
            try {
                mResultSet.close();
                mResultSet = null;
            } catch (Exception ex2) {
            }
            try {
                mStatement.close();
                mStatement = null;
            } catch (Exception ex3) {
            }
        }
        return false;
    }

    public LSComSet getData() {
        LSComSet aLSComSet = new LSComSet();

        // Returns null with an error entry when no result set is open, and null as well when one
        // is.
        if (mResultSet == null) {
            CError tError = new CError();
            tError.moduleName = "LSComDB";
            tError.functionName = "getData";
            tError.errorMessage = "数据集为空，请先准备数据集！";
            this.mErrors.addOneError(tError);
            return null;
        }

        return null;
    }

    /**
     * 关闭数据集合
     *
     * @param: 无
     * @return: boolean
     */
    public boolean closeData() {
        // Both closes are always attempted and ret is false if either object is missing or fails.
        // For example, an open result set with a null statement is closed, an error "语句已经关闭了！" is
        // added, and false is returned.
        boolean ret = true;

        try {
            if (mResultSet == null) {
                CError tError = new CError();
                tError.moduleName = "LSComDB";
                tError.functionName = "closeData";
                tError.errorMessage = "数据集已经关闭了！";
                this.mErrors.addOneError(tError);
                ret = false;
            } else {
                mResultSet.close();
                mResultSet = null;
            }
        } catch (Exception ex2) {
            CError tError = new CError();
            tError.moduleName = "LSComDB";
            tError.functionName = "closeData";
            tError.errorMessage = ex2.toString();
            this.mErrors.addOneError(tError);
            ret = false;
        }

        try {
            if (mStatement == null) {
                CError tError = new CError();
                tError.moduleName = "LSComDB";
                tError.functionName = "closeData";
                tError.errorMessage = "语句已经关闭了！";
                this.mErrors.addOneError(tError);
                ret = false;
            } else {
                mStatement.close();
                mStatement = null;
            }
        } catch (Exception ex3) {
            CError tError = new CError();
            tError.moduleName = "LSComDB";
            tError.functionName = "closeData";
            tError.errorMessage = ex3.toString();
            this.mErrors.addOneError(tError);
            ret = false;
        }

        return ret;
    }

    /**
     * 删除表数据到数据库
     *
     * @param s LSComSchema
     * @return
     */
    public boolean deleteSQL(Schema s) {
        // SQLString builds the statement and its condition from the schema's values. An empty
        // condition returns false before any SQL runs, so a schema with no values cannot issue an
        // unconditioned statement. Failures here return false without adding to mErrors.
        sqlitedb = db.getDB();
        SQLString sqlObj = new SQLString("LSCom");
        sqlObj.setSQL(3, s);
        if (sqlObj.getWherePart().compareTo("") == 0) {
            return false;
        }
        String sql = sqlObj.getSQL();
        try {
            sqlitedb.execSQL(sql.toString());
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * 删除表数据到数据库
     *
     * @param s LSComSet
     * @return
     */
    public boolean deleteSQL(SchemaSet s) {
        // Statements run one at a time and no transaction is opened here, so a stop partway leaves
        // the earlier elements' statements applied.
        sqlitedb = db.getDB();
        int n = s.size();
        // Set elements are read with 1-based indexes, from 1 to size() inclusive. An element with an
        // empty WHERE part makes it return false, and an exception from execSQL is not caught here.
        for (int i = 1; i <= n; i++) {
            Schema aSchema = (Schema) s.getObj(i);
            SQLString sObj = new SQLString("LSCom");
            sObj.setSQL(3, aSchema);
            if (sObj.getWherePart().compareTo("") == 0) {
                return false;
            }
            String strSQL = sObj.getSQL();
            sqlitedb.execSQL(strSQL);
        }
        return true;
    }

    /**
     * 按条件查询LSCom表
     */
    public LSComSet executeQuery(String selection, String[] selectionArgs,
                                 String groupBy, String having, String orderBy) {
        LSComSet aLSComSet = new LSComSet();
        Cursor cursor = null;
        sqlitedb = db.getDB();
        try {
            // Values passed in selectionArgs are bound to ? placeholders by SQLite, so they need
            // no quote escaping, e.g. selection ComCode=? with args {"C1"}.
            cursor = sqlitedb.query("LSCom", null, selection, selectionArgs, groupBy, having, orderBy);

            {
                int i = 0;
                while (cursor.moveToNext()) {
                    i++;
                    LSComSchema s1 = new LSComSchema();
                    // 取得一条数据放到数据库表对应的schema中

                    boolean tupdateflag = s1.setSchema(cursor, i);
                    // As in the single-argument executeQuery, a rejected row is still added; these
                    // entries are tagged with module name LSComSet.
                    if (tupdateflag == false) {
                        // @@错误处理
                        CError tError = new CError();
                        tError.moduleName = "LSComSet";
                        tError.functionName = "executeQuery";
                        tError.errorMessage = "sql语句有误，请查看表名及字段名信息!";
                        this.mErrors.addOneError(tError);

                    }

                    // 集合中加入对应数据库表的对象
                    aLSComSet.add(s1);
                }
            }
        } catch (Exception ex) {
            // @@错误处理
            CError tError = new CError();
            // On an exception, the rows collected so far are returned instead of null.
            tError.moduleName = "LSComSet";
            tError.functionName = "executeQuery";
            tError.errorMessage = ex.toString();
            this.mErrors.addOneError(tError);

            try {
                cursor.close();
            } catch (Exception ex2) {
            }
            return aLSComSet;
        }
        try {
            cursor.close();
        } catch (Exception ex2) {
        }

        return aLSComSet;

    }

    /**
     * 查询表信息进行关联的查询
     *
     * @return
     */
    public LSComSet querybetweenTables(String selection, String[] selectionArgs,
                                       String groupBy, String having, String orderBy) {
        // Takes the same selection parts as the executeQuery overload but reads the five columns
        // by name, like query(). On an exception it records an error and returns the rows
        // collected so far rather than null.
        sqlitedb = db.getDB();
        LSComSet aLSComSet = new LSComSet();
        LSComSchema schema = null;
        Cursor cursor = null;
        try {
            cursor = sqlitedb.query("LSCom", null, selection, selectionArgs, groupBy, having, orderBy);

            StringBuffer message = new StringBuffer();
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    schema = new LSComSchema();
                    schema.setComCode(cursor.getString(cursor.getColumnIndex("ComCode")));
                    schema.setComName(cursor.getString(cursor.getColumnIndex("ComName")));
                    schema.setComType(cursor.getString(cursor.getColumnIndex("ComType")));
                    schema.setComLogo(cursor.getString(cursor.getColumnIndex("ComLogo")));
                    schema.setComIntroduce(cursor.getString(cursor.getColumnIndex("ComIntroduce")));
                    aLSComSet.add(schema);
                }
            }
        } catch (Exception ex) {
            // @@错误处理
            CError tError = new CError();
            tError.moduleName = "LSComDB";
            tError.functionName = "query";
            tError.errorMessage = ex.toString();
            this.mErrors.addOneError(tError);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return aLSComSet;
    }

    /**
     * @Title: closeDB
     * @Description: 关闭数据库
     */
    public void closeDB()
    {
        // Hands the cached handle, whichever method last fetched it, to DBOper to close.
        this.db.closeDB(this.sqlitedb);
    }

}
