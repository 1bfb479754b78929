/*
 * A centered, wrap-content dialog offering three speed choices as text views. Each tap passes that
 * option's view id to clickListener. The dialog neither dismisses itself nor records the choice.
 * On dismissal it tells dismissListener whether the caller set checkedItemId through
 * setCheckedItemId.
 */
package com.sylarix.cs.utils.custom_view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sylarix.cs.R;

public class SpeedDialogFragment extends DialogFragment {
    private ConfirmClickListener clickListener;
    private DismissListener dismissListener;
    private TextView tvHigh, tvMedium, tvselfSpeak;
    /**
     * -1 means no option has been marked. Any other value makes onDismiss report true.
     */
    @IdRes
    private int checkedItemId = -1;

    public int getCheckedItemId() {
        return checkedItemId;
    }

    public void setCheckedItemId(@IdRes int checkedItemId) {
        this.checkedItemId = checkedItemId;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.Dialog_speed);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_choose_speach_speed);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        tvHigh = dialog.findViewById(R.id.tv_speed_high);
        tvMedium = dialog.findViewById(R.id.tv_speed_medium);
        tvselfSpeak = dialog.findViewById(R.id.tv_self_speak);
        // clickListener must be set before any option is tapped, since it is called without a null
        // check.
        tvHigh.setOnClickListener(v -> clickListener.onClick(R.id.tv_speed_high));
        tvMedium.setOnClickListener(v -> clickListener.onClick(R.id.tv_speed_medium));
        tvselfSpeak.setOnClickListener(v -> clickListener.onClick(R.id.tv_self_speak));
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public ConfirmClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Both setters return this so they can be chained before showing the dialog.
     */
    public SpeedDialogFragment setClickListener(ConfirmClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public SpeedDialogFragment setOnDissmissListener(DismissListener clickListener) {
        this.dismissListener = clickListener;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Reports before calling super.onDismiss, and only if a listener is set. After
     * setCheckedItemId(R.id.tv_speed_high) it calls onDismiss(true); left at -1 it calls
     * onDismiss(false).
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            if (checkedItemId != -1) {
                dismissListener.onDismiss(true);
            } else {
                dismissListener.onDismiss(false);
            }
        }
        super.onDismiss(dialog);
    }

    public interface ConfirmClickListener {
        void onClick(@IdRes int id);
    }

    public interface DismissListener {
        void onDismiss(boolean hasCheckedItem);
    }
}
