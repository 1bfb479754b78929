/*
 * Small IO helpers: a close that ignores null and swallows IOException, and directory creation.
 */
package com.drarara.cmskit.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class IOUtils {

    public static void close(Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (IOException ignored) {
        }
    }

    public static boolean makeDirs(File dir) {
        // True if the directory already exists or mkdirs created it along with any missing
        // parents.
        return dir.isDirectory() || dir.mkdirs();
    }
}
