/*
 * Throttles clicks across the whole app with one shared timestamp. A result of true means the
 * click may go ahead.
 */
package com.sylarix.cs.utils.common;

/**
 * 防重复点击：返回 true 表示距上次放行已超过间隔，本次点击有效
 */
public class CheckUtils {
    private static long lastClickTime;

    public static boolean isFastClick() {
        return isFastClick(1000);
    }

    public static synchronized boolean isFastClick(int ms) {
        long now = System.currentTimeMillis();
        // A rejected click leaves lastClickTime unchanged. So with 1000 ms, clicks at 0, 600 and
        // 1100 pass, fail and pass.
        if (now - lastClickTime < ms) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
