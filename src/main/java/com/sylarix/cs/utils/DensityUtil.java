/*
 * Converts dp to pixels using the display density. Adding 0.5 before truncation rounds to the
 * nearest pixel, so 3 dp at density 1.5 gives 5.
 */
package com.sylarix.cs.utils;

import android.content.Context;

/**
 * dp与px转换
 */
public class DensityUtil {

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
