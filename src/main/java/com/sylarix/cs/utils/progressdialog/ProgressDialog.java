/*
 * Builds a loading dialog in code: a spinner above an optional white label on a dark translucent
 * panel. Setters return this so calls can be chained before show. show and dismiss check isShowing
 * first, so repeated calls do nothing.
 */
package com.sylarix.cs.utils.progressdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载提示框：转圈与一行文字
 */
public class ProgressDialog {

    private final Dialog mDialog;
    private final TextView mLabel;

    public ProgressDialog(Context context) {
        mDialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp, so it looks smaller on denser screens.
        root.setPadding(48, 48, 48, 48);
        root.setBackgroundColor(Color.parseColor("#B0000000"));
        root.addView(new ProgressBar(context));
        mLabel = new TextView(context);
        mLabel.setTextColor(Color.WHITE);
        mLabel.setVisibility(TextView.GONE);
        root.addView(mLabel);
        mDialog.setContentView(root);
        if (mDialog.getWindow() != null) {
            // A transparent window background leaves only the dark panel visible, without the
            // default dialog frame.
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public ProgressDialog setCancellable(boolean cancellable) {
        mDialog.setCancelable(cancellable);
        return this;
    }

    public ProgressDialog setLabel(String label) {
        mLabel.setText(label);
        // A null label hides the text, while an empty string leaves it visible with nothing in it.
        mLabel.setVisibility(label == null ? TextView.GONE : TextView.VISIBLE);
        return this;
    }

    public ProgressDialog show() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
