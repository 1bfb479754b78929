/*
 * Keeps one shared, lazily opened read-write SQLite handle in a static field. The file name comes
 * from the DBName key in product.properties and the directory comes from the app's own database
 * path. getAndroidConnection opens the handle on first use. setNewConnection closes and reopens it
 * with the last name read, so it must follow getAndroidConnection.
 */
package com.sylarix.cs.utils;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.sylarix.cs.common.app.App;

import java.sql.Connection;

public class DBConnPool
{
    private static SQLiteDatabase sqldb;
    public final static String DBName="sss.db";
    private static String PassWord;
    public static String DEBUG_FILE_PATH = Environment.getExternalStorageDirectory() + "/"; // 调试用
    public static String SC_FILE_PATH = "/data/data/com.aegonthtf.tmsapp/databases/"; // 上生产用

    private static String fileName = "";
    // 数据库版本号
    private static int DB_VERSION = 1;

    public static String getDBPath() {
        // Each call overwrites the static SC_FILE_PATH with the directory of this app's database,
        // so its initial value only lasts until the first call.
        SC_FILE_PATH = App.getContext().getDatabasePath(DBName).getParent() + "/"; // 本应用自己的数据库目录
        return SC_FILE_PATH;
    }


    public static SQLiteDatabase getAndroidConnection() {

        // The properties are re-read on every call, but the handle opens only once, so a changed
        // DBName takes effect only after setNewConnection.
        fileName = CommonUtils.readPropertyFile("product.properties", "DBName");
        PassWord = CommonUtils.readPropertyFile("product.properties", "DBPassWord");
        if (sqldb == null) {
            sqldb = SQLiteDatabase.openDatabase(getDBPath()+fileName+".db", null, SQLiteDatabase.OPEN_READWRITE);
        }
        return sqldb;

    }

    public static void setNewConnection() {
        // Before any getAndroidConnection call sqldb is null and this line throws
        // NullPointerException.
        sqldb.close();
        sqldb = SQLiteDatabase.openDatabase(getDBPath()+fileName+".db", null, SQLiteDatabase.OPEN_READWRITE);
    }



    public static Connection getConnection() {
        return null;
    }


}
