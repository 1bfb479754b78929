/*
 * Reports a rooted device when the build tags contain "test-keys" or when any of four fixed su or
 * Superuser paths exists. The checks run in that order, the first hit returns true, and otherwise
 * the result is false.
 */
package com.sylarix.cs.utils;

import android.os.Build;

import java.io.File;

/**
 * 检查设备是否已 ROOT
 */
public class CheckRootUtil {

    public static boolean isDeviceRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
