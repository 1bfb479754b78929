/*
 * Deletes files, treating a missing file as already deleted, and converts byte counts to larger
 * units.
 */
package com.drarara.cmskit.util;

import java.io.File;

public class FileUtils {

    public static boolean deleteFile(String filePath) {
        return filePath != null && deleteFile(new File(filePath));
    }

    public static boolean deleteFile(File file) {
        // An existing directory is never deleted and gives false.
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    /** Bytes in the given unit, e.g. 1048576 bytes are 1.0 MB. */
    public static double byte2Size(long byteNum, ConstUtils.MemoryUnit unit) {
        return byteNum / Math.pow(1024, unit.ordinal());
    }
}
