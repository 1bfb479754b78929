/*
 * Helpers for installing and merging a SQLite database. checkDataBase tests whether a file opens,
 * and copyDataBase copies a bundled asset into place when the file is absent. checkSqlVersion
 * reads a version number from the ldcode table. copyData merges every table of a backup file in
 * external storage into the app's database. getSQLFiles and splitAry turn a JSON list into a
 * string array and cut it into fixed-size chunks. databaseVersion is static and keeps its last
 * value between calls.
 */
package com.sylarix.cs.utils;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.widget.Toast;

import com.sylarix.cs.lis.db.LDCodeDB;
import com.sylarix.cs.lis.schema.LDCodeSchema;
import com.sylarix.cs.lis.vschema.LDCodeSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DBUtils {
    //统计要需要copy的文件
    static String[] files = null;
    //原数据库版本
    static int databaseVersion = -1;
    static ProgressDialog progressdialog;
    static String path = null;
    static int[] sortFile;

    public static boolean checkDataBase(String dbpath, String dbname, String dbpwd) {

        SQLiteDatabase checkDB = null;
        boolean result = true;

        try {
            String databaseFilename = dbpath + dbname;
            // A missing or unreadable file raises SQLiteException, which is swallowed; checkDB
            // then stays null and the result is false.
            checkDB = SQLiteDatabase.openDatabase(databaseFilename, null,
                    SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {
            // database does't exist yet.

        }

        if (checkDB != null) {

            // The handle only exists to prove the file opens, so it is closed at once.
            checkDB.close();

        }
        result = checkDB == null ? false : true;
        return result;

    }


    public static void copyDataBase(Context context, String dbpath, String dbname, String dbpwd) throws IOException {
        File file = new File(dbpath + dbname);
        // An existing file is never overwritten, so a newer asset is not installed by this method.
        if (file.exists()) {
            return;
        }


        InputStream is = null;
        FileOutputStream os = null;
        String databaseFilenames = dbpath + dbname;

        File dir = new File(dbpath);
        if (!dir.exists()) {
            // mkdir creates only the last directory level; if a parent is missing, the
            // FileOutputStream below fails and the IOException branch runs.
            dir.mkdir();
        }
        try {
            os = new FileOutputStream(databaseFilenames);


            is = context.getAssets().open(dbname);
            byte[] buffer = new byte[8192];
            int count = 0;

            // Copies in 8 KB blocks until read returns -1, flushing after each write.
            while ((count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
                os.flush();
            }
        } catch (IOException e) {

            e.printStackTrace();
            // The partial file is removed so that the exists check above lets a later call retry;
            // the exception itself is not passed to the caller.
            new File(databaseFilenames).delete();

        } finally {
            // 关闭流时的异常只打印，不抛出
            try {
                if (is != null) is.close();

                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    public static int checkSqlVersion(Context mContext) {
        LDCodeDB db = new LDCodeDB(mContext);
        String sql = "select * from ldcode where codetype = 'dbversion'";
        LDCodeSet set = db.executeQuery(sql);
        if (set != null && set.size() > 0) {

            new LDCodeSchema();
            // Only the element at index 1 is read, and a non-numeric code makes parseInt throw
            // NumberFormatException.
            databaseVersion = Integer.parseInt(set.get(1).getCode());
        }

        // With no dbversion row, the value from an earlier call is returned, or -1 if there was
        // none.
        return databaseVersion;

    }

    public static String[] getSQLFiles(Context context, JSONArray json) {
        String[] files = null;
        files = new String[json.length()];
        for (int i = 0; i < json.length(); i++) {
            try {
                files[i] = json.getString(i);
            } catch (JSONException e) {
                // An element that cannot be read is logged and left null, so the array always has
                // json.length() slots.
                e.printStackTrace();
            }
        }

        return files;

    }

    public static Object[] splitAry(String[] ary, int subSize) {
        // Ceiling division: 10 names with subSize 3 give count 4 and chunks of 3, 3, 3 and 1; a
        // subSize of 0 throws ArithmeticException.
        int count = ary.length % subSize == 0 ? ary.length / subSize : ary.length / subSize + 1;

        List<List<String>> subAryList = new ArrayList<List<String>>();

        for (int i = 0; i < count; i++) {
            int index = i * subSize;

            List<String> list = new ArrayList<String>();
            int j = 0;
            // index moves with j, so the last chunk stops at the end of ary instead of being
            // padded.
            while (j < subSize && index < ary.length) {
                list.add(ary[index++]);
                j++;
            }

            subAryList.add(list);
        }

        // Each element of the result is a String[] and callers must cast it back.
        Object[] subAry = new Object[subAryList.size()];

        for (int i = 0; i < subAryList.size(); i++) {
            List<String> subList = subAryList.get(i);

            String[] subAryItem = new String[subList.size()];
            for (int j = 0; j < subList.size(); j++) {
                subAryItem[j] = subList.get(j);
            }

            subAry[i] = subAryItem;
        }

        return subAry;
    }


    public static void copyData(Context context,String dbname) {
        SinoLog.i( "-------begin");



        // The condition compares two fixed strings that differ, so the block runs on every call.
        if (!"debug".equals("release")) {
            SQLiteDatabase tmpDB = null;
            SQLiteDatabase targetDB = null;
            Cursor cursor = null;
            Cursor dataCursor = null;
            try {

                String dbDir = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator;
                String tmpPath = dbDir + dbname;

                // The source is a file of the same name in the external storage root; the target
                // is this app's database of that name.
                String targetPath = context.getApplicationContext().getDatabasePath(dbname).getAbsolutePath();

                SinoLog.i("copyData: ---tmpPath: " + tmpPath);
                SinoLog.i("copyData: ---targetPath: " + targetPath);

                // 判断是否存在这个备份文件
                File file = new File(tmpPath);
                // With no backup file there is nothing to merge; the return still passes through
                // finally, where nothing is open yet.
                if (!file.isFile()) {
                    return;
                }

                SinoLog.i( "-----------");
                // 打开复制源数据库
                tmpDB = SQLiteDatabase.openDatabase(tmpPath, null, SQLiteDatabase.OPEN_READWRITE);
                targetDB = SQLiteDatabase.openDatabase(targetPath, null, SQLiteDatabase.OPEN_READWRITE);

                // 取得表
                cursor = tmpDB.rawQuery("select name from sqlite_master where type='table' order by name", null);
                ArrayList<String> transferTablerName = new ArrayList<String>();

                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    SinoLog.i( "----tablename----" + name);
                    transferTablerName.add(name);

                }

                // 关闭cursor
                cursor.close();

                // 创建表 这里没有
                for(int i =0; i<transferTablerName.size();i++){

                    String sql = "select * from "+transferTablerName.get(i);
                    dataCursor = tmpDB.rawQuery(sql,null);
                    if(dataCursor.moveToFirst()){
                        do{
                            int columnCount =dataCursor.getColumnCount();
                            SinoLog.i( "所有数据count----" + columnCount);
                            ContentValues values = new ContentValues();
                            for(int n=0;n<columnCount;n++){
                                String columnName = dataCursor.getColumnName(n);
                                // Each cell is read and stored as a string and relies on the
                                // target column's type affinity; a NULL cell gives null and stays
                                // null.
                                String value =dataCursor.getString(n);
                                values.put(columnName,value);

                            }
                            // replace removes any target row that clashes on a primary key or
                            // unique constraint and inserts the backup row, so the backup's data
                            // wins.
                            targetDB.replace(transferTablerName.get(i),null,values);

                        }while (dataCursor.moveToNext());
                    }

                    dataCursor.close();

                }



                // The backup is deleted only after all tables are copied; the -shm and -wal files
                // removed are named after DBConnPool.DBName, not dbname.
                tmpDB.close();
                file.delete();
                FileUtil.deleteFile(new File(dbDir + DBConnPool.DBName + "-shm"));
                FileUtil.deleteFile(new File(dbDir + DBConnPool.DBName + "-wal"));
                targetDB.close();
            }catch(SQLiteConstraintException se){
                // Errors are only shown as a short toast and not rethrown, so the caller cannot
                // tell failure from success; Toast needs a thread with a Looper.
                Toast.makeText(context, se.getMessage() + "数据已存在", Toast.LENGTH_SHORT).show();
            }catch (Exception e) {
                Toast.makeText(context, "打开数据库失败" + e.getMessage(), Toast.LENGTH_SHORT).show();

                e.printStackTrace();
            } finally {
                // Closes whatever an exception or early return left open, skipping objects that
                // are already closed.
                if (cursor != null && !cursor.isClosed()) cursor.close();
                if (dataCursor != null && !dataCursor.isClosed()) dataCursor.close();
                if (tmpDB != null && tmpDB.isOpen()) tmpDB.close();
                if (targetDB != null && targetDB.isOpen()) targetDB.close();
            }
        }
    }
}
