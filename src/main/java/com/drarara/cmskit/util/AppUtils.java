/*
 * Reads the app's versionName from the package manager and wraps it in an immutable AppInfo.
 */
package com.drarara.cmskit.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /** null when the package is not known. */
    public static AppInfo getAppInfo(Context context) {
        try {
            // Flag 0 asks for no extra package data; versionName is part of the basic PackageInfo.
            return new AppInfo(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static class AppInfo {
        private final String versionName;

        /**
         * Package-private, so instances are made in this package, here through getAppInfo.
         */
        AppInfo(String versionName) {
            this.versionName = versionName;
        }

        public String getVersionName() {
            return versionName;
        }
    }
}
