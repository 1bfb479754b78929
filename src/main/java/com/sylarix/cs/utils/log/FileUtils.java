/*
 * Mutable statics naming the external-storage directory and file used for the log.
 */
package com.sylarix.cs.utils.log;

import android.os.Environment;

import java.io.File;

/**
 * Where Logger keeps its log file.
 */
public class FileUtils {
    public static String filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "cslog" + File.separator;
    public static String fileName = "upload.log";
}
