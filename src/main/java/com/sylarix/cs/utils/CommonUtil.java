/*
 * Reads the running package's versionName from the package manager and returns "" when the lookup
 * throws.
 */
package com.sylarix.cs.utils;

import com.sylarix.cs.common.app.App;

/**
 * 版本号
 */
public class CommonUtil {

    public static String getVersionName() {
        try {
            return App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
