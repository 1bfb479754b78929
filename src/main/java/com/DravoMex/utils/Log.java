/*
 * Passes each level to android.util.Log. writeLogFile also appends timestamped lines to a file
 * named after the current user.
 */
package com.DravoMex.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The camera library's log: android.util.Log plus a log file per user under DravoMex/log. */
public class Log {
    /**
     * Names the file writeLogFile appends to, so entries go to whichever user was set last.
     */
    private static String userInfo = "";

    public static void setUserInfo(String user) {
        userInfo = user;
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    /** Recording (save) messages. */
    public static void s(String tag, String msg) {
        // Logged at info level, the same as i().
        android.util.Log.i(tag, msg);
    }

    /** Connection and frame flow messages. */
    public static void connect(String tag, String msg) {
        // Logged at verbose level.
        android.util.Log.v(tag, msg);
    }

    /**
     * Synchronized so lines from different threads do not interleave in the file. Any I/O failure
     * is printed and swallowed, never thrown.
     */
    public static synchronized void writeLogFile(String tag, String msg) {
        File dir = new File(Environment.getExternalStorageDirectory(), "DravoMex" + File.separator + "log");
        dir.mkdirs();
        // The true flag opens the file in append mode, so earlier entries are kept.
        try (FileWriter w = new FileWriter(new File(dir, userInfo + ".log"), true)) {
            w.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + tag + " " + msg + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
