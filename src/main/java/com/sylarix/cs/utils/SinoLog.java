/*
 * Forwards info and error messages to android.util.Log, using the tag "SinoLog" when none is
 * given. String.valueOf turns a null message into "null".
 */
package com.sylarix.cs.utils;

import android.util.Log;

/**
 * 日志
 */
public class SinoLog {
    private static final String TAG = "SinoLog";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
