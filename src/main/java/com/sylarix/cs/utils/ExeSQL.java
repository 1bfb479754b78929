/*
 * Runs SQL on the app's SQLite database and returns the results as SSRS grids or single strings.
 * While mflag is false, each method first reloads the shared con field from App.getDb(), then
 * reads with rawQuery or writes with execSQL. The read methods walk the cursor row by row, left to
 * right, and differ only in how a cell becomes text. Exceptions are caught and recorded as CError
 * entries, and the caller gets null, an empty string or false instead.
 */
package com.sylarix.cs.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylarix.cs.common.app.App;
import com.sylarix.cs.lis.pubfun.FDate;

import java.math.BigDecimal;

/**
 * 功能：系统各功能模块的统一简单SQL语句执行类
 *
 */
public class ExeSQL {
    /**
     * Shared handle used by all methods; it is reassigned at the start of each call while mflag is
     * false.
     */
    private SQLiteDatabase con;
    private boolean mflag = false;
    private FDate fDate= new  FDate();  //时间变量
    /**
     * Filled by getOneValue and getOneDoubleValue when a query throws, because those methods still
     * return an empty string on failure.
     */
    public  CErrors mErrors=new  CErrors();


    public ExeSQL() {
        mflag = false;
    }


    /**
     * Builds an SSRS sized to the query's column count and feeds it every cell through getString;
     * the cursor index is j-1 because j starts at 1. A query with no rows gives an empty SSRS, and
     * an exception gives null.
     */
    public SSRS execSQL(String sql) {
        Cursor res = null;
        if (!mflag) {//未设置外部连接时使用应用数据库
            con = App.getDb();
        }
        SinoLog.i("LoginActivity" ,"execSQL: -----db---"+(con==null));
        try {
            res = con.rawQuery(sql, null);
            int nColumns = res.getColumnCount();
            res.getCount();
            SSRS tSSRS = new SSRS(nColumns);
            while (res.moveToNext()) {
                for (int j = 1; j <= nColumns; j++) {
                    tSSRS.SetText(res.getString(j-1));
                }
            }
            res.close();
            return tSSRS;
        } catch (Exception ex) {
            System.out.println("### Error ExeSQL at exeSQL1: " + sql);
            ex.printStackTrace();
            CError.buildErr(this, ex.toString());
            if (res != null) {
                res.close();
            }
        }
        return null;
    }

    /**
     * Reads every cell with getDouble, so an integer 5 comes back as "5.0".
     */
    public SSRS execSQLDouble(String sql) {
        Cursor res = null;
        if (!mflag) {//未设置外部连接时使用应用数据库
            con = App.getDb();
        }
        try {
            res = con.rawQuery(sql, null);
            int nColumns = res.getColumnCount();
            res.getCount();
            SSRS tSSRS = new SSRS(nColumns);
            while (res.moveToNext()) {
                for (int j = 1; j <= nColumns; j++) {
                    tSSRS.SetText((res.getDouble(j-1))+"");
                }
            }
            res.close();
            return tSSRS;
        } catch (Exception ex) {
            System.out.println("### Error ExeSQL at exeSQL1: " + sql);
            ex.printStackTrace();
            CError.buildErr(this, ex.toString());
            if (res != null) {
                res.close();
            }
        }
        return null;
    }
    /**
     * Converts a cell to double text only when its string parses as a number, so "12" becomes
     * "12.0" while "abc" stays as it is.
     */
    public SSRS execSQL(String sql,String flag) {
        Cursor res = null;
        if (!mflag) {//未设置外部连接时使用应用数据库
            con = App.getDb();
        }
        try {
            res = con.rawQuery(sql, null);
            int nColumns = res.getColumnCount();
            res.getCount();
            SSRS tSSRS = new SSRS(nColumns);
            while (res.moveToNext()) {
                for (int j = 1; j <= nColumns; j++) {
                    String tt = res.getString(j-1);
                    // 数值型字段按double格式输出
                    try {
                        // A null cell makes parseDouble throw NullPointerException, which the
                        // empty catch absorbs, so null passes through unchanged.
                        Double.parseDouble(tt);
                        tt = res.getDouble(j-1) +"";
                    } catch (Exception e){

                    }
                    
                    tSSRS.SetText(tt);
                }
            }
            res.close();
            return tSSRS;
        } catch (Exception ex) {
            System.out.println("### Error ExeSQL at exeSQL1: " + sql);
            ex.printStackTrace();
            CError.buildErr(this, ex.toString());
            if (res != null) {
                res.close();
            }
        }
        return null;
    }
    /**
     *如果SQL为空或者结果为空，返回空字符串
     */
    public String getOneValue(String sql) {
        String result = "";
        Cursor res = null;
        if (!mflag) {//未设置外部连接时使用应用数据库
            con = App.getDb();
        }

        // Fallback when App.getDb() gave null: opens sss.db under DBConnPool.getDBPath() at
        // version 2 and queries its writable database.
        if (con == null) {
            DbOpenHelper dbOpenHelper = new DbOpenHelper(DBConnPool.getDBPath() + "sss.db",
                    null,
                    2);
            con = dbOpenHelper.getWritableDatabase();
        }



        try {
            res = con.rawQuery(sql, null);
            res.moveToFirst();
            if(res != null && res.getCount()>0) {
                // Only the first column of the first row is read.
                result = res.getString(0);
            }
            try {
                res.close();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        } catch (Exception ex) {
            // result stays "", so a failing query looks the same as an empty one unless mErrors is
            // checked.
            CError tError = new CError();
            tError.errorMessage = ex.toString();
            mErrors.addOneError(tError);
            try {
                res.close();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Double.toString followed by BigDecimal.toPlainString avoids exponent form: 1.0E7 becomes
     * "10000000", while 0.5 stays "0.5".
     */
    public String getOneDoubleValue(String sql) {
        String result = "";
        Cursor res = null;
        if (!mflag) {//未设置外部连接时使用应用数据库
            con = App.getDb();
        }
        try {
            res = con.rawQuery(sql, null);
            res.moveToFirst();
            if(res != null && res.getCount()>0) {
                BigDecimal   temp   =   new   BigDecimal(Double.toString(res.getDouble(0)));
                result =  temp.toPlainString();
            }
        } catch (Exception ex) {
            CError tError = new CError();
            tError.errorMessage = ex.toString();
            mErrors.addOneError(tError);
        } finally {
            try {
                res.close();
            } catch (Exception e) {}
        }
        return result;
    }
    /**
     * Runs a statement that returns no rows; false means execSQL threw and an error was recorded
     * through CError.buildErr.
     */
    public boolean execUpdateSQL(String sql) {
        if (!mflag) {//未设置外部连接时使用应用数据库

            con = App.getDb();

        }
        try {
            con.execSQL(sql);
            return true;
        } catch (Exception ex) {
            System.out.println("### Error ExeSQL at Update: " + sql);
            CError.buildErr(this, ex.toString());
        }
        return false;
    }
}
