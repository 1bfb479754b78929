package com.sylarix.cs.utils.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Logs to logcat and appends the line to FileUtils.filePath + FileUtils.fileName, which is sent
 * to the server when an upload finally fails.
 */
public class Logger {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        File dir = new File(FileUtils.filePath);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (FileWriter writer = new FileWriter(new File(dir, FileUtils.fileName), true)) {
            writer.write(tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e(tag, "log file", e);
        }
    }
}
