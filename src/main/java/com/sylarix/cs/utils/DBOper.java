/*
 * Holds a table name together with either a cflag marker or a JDBC Connection, hands out the
 * app-wide SQLite database through App, and closes whatever handle it is given.
 */
package com.sylarix.cs.utils;

import android.database.sqlite.SQLiteDatabase;

import com.sylarix.cs.common.app.App;

import java.sql.Connection;

public class DBOper {
    private SQLiteDatabase con; // 数据库连接

    private boolean cflag = false; // 此连接是否是生成的到相应表的连接

    public CErrors mErrors = new CErrors();
    private String tableName;//表名

    private Connection mycon;



    public DBOper(String t) {
        this.tableName = t;
        // Only this constructor sets cflag; the Connection constructor leaves it false and keeps
        // the connection in mycon instead.
        this.cflag = true;
    }

    public DBOper(Connection con, String t) {

        this.mycon = con;
        this.tableName = t;

    }

    // -----------------------------------------------------------------
    // 取得数据库连接
    public SQLiteDatabase getDB() {

        return App.getDb();
    }

    // 关闭数据库连接
    public void closeDB(SQLiteDatabase con) {
        // A null handle is ignored; otherwise the handle passed in is closed with no check on who
        // else holds it.
        if (con != null) {
            con.close();
        }
    }

    // -----------------------------------------------------------------

    // 删除单条Schema型记录（未实现，始终返回false）
    public boolean deleteSQL(Schema schema) {

        return false;
    }

    // 删除批量SchemaSet型记录（未实现，始终返回false）
    public boolean deleteSQL(SchemaSet schemaSet) {

        return false;
    }
}
