/*
 * Each level method writes to logcat under one tag. Through the synchronized write, it also
 * appends a timestamped line and any stack trace to a file named after the current day. File
 * output needs isWriteToFile set and init called first; otherwise write returns without touching
 * disk.
 */
package com.drarara.cmskit.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * The SDK's log: to logcat and, when isWriteToFile, to the day's file drarara/log/yyyy-MM-dd on
 * external storage (the file LogTool leaves out while sending the older ones).
 */
public class LogUtil {
    private static final String TAG = "cmskit";
    public static boolean isWriteToFile;
    /**
     * Null until init runs; it then names the log directory on external storage.
     */
    private static File logDir;

    public static void init() {
        // The external storage path is read once here, so the directory stays fixed until init is
        // called again.
        logDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/drarara/log/");
    }

    public static void d(String msg) {
        d(msg, null);
    }

    public static void d(String msg, Throwable tr) {
        Log.d(TAG, msg, tr);
        write("D", msg, tr);
    }

    public static void e(String msg) {
        e(msg, null);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
        write("E", msg, tr);
    }

    public static void i(String msg) {
        i(msg, null);
    }

    public static void i(String msg, Throwable tr) {
        Log.i(TAG, msg, tr);
        write("I", msg, tr);
    }

    public static void w(String msg) {
        w(msg, null);
    }

    public static void w(String msg, Throwable tr) {
        Log.w(TAG, msg, tr);
        write("W", msg, tr);
    }

    /**
     * Logs only the throwable, with an empty message.
     */
    public static void w(Throwable tr) {
        w("", tr);
    }

    private static synchronized void write(String level, String msg, Throwable tr) {
        // Missing directories are created on each write; if that fails, the line is dropped
        // silently.
        if (!isWriteToFile || logDir == null || !IOUtils.makeDirs(logDir)) return;
        Date now = new Date();
        // FileWriter opens in append mode, so one day's lines accumulate. The file name and the
        // timestamp come from the same Date, so a line written at midnight lands in the file of
        // the day its timestamp shows.
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(logDir, DateUtil.date2Str(now)), true))) {
            out.println(DateUtil.date2Str(now, DateUtil.FORMAT_YMDHMS) + " " + level + " " + msg);
            if (tr != null) tr.printStackTrace(out);
        } catch (IOException ignored) {
        }
    }
}
