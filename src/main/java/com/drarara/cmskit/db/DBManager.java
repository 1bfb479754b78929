/*
 * Holds one writable greenDAO database for the SDK, opened on the first getInstance call.
 */
package com.drarara.cmskit.db;

import com.drarara.cmskit.manage.YcoreCMSClient;
import com.drarara.cmskit.util.HMROpenHelper;

import org.greenrobot.greendao.database.Database;

/** Opens the SDK's greenDAO database once. */
public class DBManager {
    private static DBManager instance;
    private final Database database;

    private DBManager() {
        // Needs YcoreCMSClient's context when the database is first opened.
        database = new HMROpenHelper(YcoreCMSClient.getInstance().getContext(), "cmskit.db", null).getWritableDb();
    }

    /**
     * Synchronized so two threads cannot both open the database on the first call.
     */
    public static synchronized DBManager getInstance() {
        if (instance == null) {
            instance = new DBManager();
        }
        return instance;
    }
}
