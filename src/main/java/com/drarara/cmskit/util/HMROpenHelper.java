/*
 * Subclasses greenDAO's generated DaoMaster.OpenHelper, passing the database name and cursor
 * factory straight to it and keeping the Context in a field.
 */
package com.drarara.cmskit.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drarara.cmskit.db.DaoMaster;

/**
 * describe: 数据库OpenHelper
 */
public class HMROpenHelper extends DaoMaster.OpenHelper {

    private Context context;

    public HMROpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        this.context = context;
    }
}
