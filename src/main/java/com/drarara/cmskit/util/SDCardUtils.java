/*
 * Gives the free bytes on primary external storage, converted to the requested unit by
 * FileUtils.byte2Size.
 */
package com.drarara.cmskit.util;

import android.os.Environment;

public class SDCardUtils {

    public static double getFreeSpace(ConstUtils.MemoryUnit unit) {
        return FileUtils.byte2Size(Environment.getExternalStorageDirectory().getFreeSpace(), unit);
    }
}
