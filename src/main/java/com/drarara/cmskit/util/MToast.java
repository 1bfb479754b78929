/*
 * Shows short toasts with the context held by DisplayToast, so DisplayToast.init must run before
 * either method is called.
 */
package com.drarara.cmskit.util;

import android.widget.Toast;

public class MToast {

    public static void showToast(int resId) {
        showToast(DisplayToast.getInstance().getContext().getString(resId));
    }

    public static void showToast(String message) {
        Toast.makeText(DisplayToast.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
