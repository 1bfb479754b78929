/*
 * Tells a caller whether this app's own process is running below foreground importance.
 */
package com.sylarix.cs.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 防界面劫持：本应用不在前台时返回 true（需要提示）
 */
public class AntiHijackingUtil {

    public static boolean checkActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list, or one without this package's process, gives false. Any importance
        // other than foreground, such as visible, gives true.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
