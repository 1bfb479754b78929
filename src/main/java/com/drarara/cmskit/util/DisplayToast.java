package com.drarara.cmskit.util;

import android.content.Context;

/** Holds the context the SDK's toasts are shown with. */
public class DisplayToast {
    private static final DisplayToast instance = new DisplayToast();
    private Context context;

    public static DisplayToast getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    Context getContext() {
        return context;
    }
}
