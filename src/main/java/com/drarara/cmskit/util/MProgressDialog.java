/*
 * A plain ProgressDialog subclass that adds nothing beyond the context constructor.
 */
package com.drarara.cmskit.util;

import android.app.ProgressDialog;
import android.content.Context;

/** The SDK's loading dialog. */
public class MProgressDialog extends ProgressDialog {
    public MProgressDialog(Context context) {
        super(context);
    }
}
