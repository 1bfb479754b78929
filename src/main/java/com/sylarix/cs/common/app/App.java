/*
 * An Application that publishes its application context and an SQLiteDatabase through statics. It
 * keeps the activities passed to addActivity so they can all be finished together.
 */
package com.sylarix.cs.common.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Application：保存打开的数据库与界面列表
 */
public class App extends Application {

    /**
     * Set in onCreate; getContext returns null before the application is created.
     */
    private static Context context;
    /**
     * Only setDb assigns this; getDb returns null until then.
     */
    private static SQLiteDatabase db;
    private final List<Activity> activityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static SQLiteDatabase getDb() {
        return db;
    }

    public static void setDb(SQLiteDatabase database) {
        db = database;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void finishActivityList() {
        for (Activity activity : activityList) {
            // Skips activities that are already finishing, so finish is not called on them twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared so the finished activities are no longer referenced.
        activityList.clear();
    }
}
