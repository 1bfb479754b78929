/*
 * Shows alert dialogs with a fixed title from one AlertDialog.Builder held per instance. The
 * public showDialog overloads forward to two private showMyDialog methods, one with a single
 * confirm button and one with left and right buttons; cancelable defaults to false when not given.
 * Each button calls back through DialogClick or DialogClickT and then dismisses the dialog.
 * closeDialog releases the builder and context, after which this instance can no longer show
 * dialogs.
 */
package com.sylarix.cs.utils.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sylarix.cs.R;
import com.sylarix.cs.common.myinterface.DialogClick;
import com.sylarix.cs.common.myinterface.DialogClickT;

/**
 * Describe: 对话框工具类
 */
public class DialogUtils {

    /**
     * The context the builder was created with; closeDialog clears it.
     */
    private Context mContext;
    /**
     * One Builder serves every dialog from this instance. Each call overwrites the title, message,
     * cancelable flag and the positive and negative buttons.
     */
    private AlertDialog.Builder alertDialog;

    public DialogUtils(Context context) {

        mContext = context;
        alertDialog = new android.app.AlertDialog.Builder(mContext);
    }

    /**
     * 确认对话框
     *
     * @param content     内容
     * @param dialogClick 确认事件
     */

    public void showDialog(String content, DialogClick dialogClick) {

        // The button text defaults to "确定", and the dialog is not cancelable.
        showMyDialog(content, false, "确定", dialogClick);
    }

    public void showDialog(String content, boolean isCanCelable, DialogClick dialogClick) {

        showMyDialog(content, isCanCelable, "确定", dialogClick);
    }

    /**
     * 两个按钮的对话框
     *
     * @param content      内容
     * @param leftBrnName  左边按钮文字
     * @param rightBtnName 右边按钮文字
     * @param dialogClickT 接口类
     */

    public void showDialog(String content, String leftBrnName, String rightBtnName, DialogClickT dialogClickT) {

        showMyDialog(content, false, leftBrnName, rightBtnName, dialogClickT);

    }

    public void showDialog(String content, boolean isCanCelable, String leftBrnName, String rightBtnName,
                           DialogClickT dialogClickT) {

        showMyDialog(content, isCanCelable, leftBrnName, rightBtnName, dialogClickT);

    }

    // 只有右边按钮的显示方法
    private void showMyDialog(final String content, boolean isCanCelable, String rightBtnName, final DialogClick dialogClick) {
        // The negative button is given null text and a null listener, so a button left on the
        // shared builder by a two-button call is not shown.
        AlertDialog myDialog = alertDialog.setTitle(R.string.dialog_alert).setMessage(content).setCancelable(isCanCelable)
                .setNegativeButton((CharSequence) null, null)
                .setPositiveButton(rightBtnName, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback receives the shared builder, not the shown dialog, plus an
                        // empty string; dismiss runs after it returns.
                        dialogClick.PositiveClick(alertDialog, "");
                        dialog.dismiss();
                    }
                }).create();
        myDialog.show();

    }

    // 两个按钮的显示方法
    private void showMyDialog(final String content, boolean isCanCelable, String leftBrnName, String rightBtnName,
                              final DialogClickT dialogClickT) {

        AlertDialog myDialog = alertDialog.setTitle(R.string.dialog_alert).setMessage(content)
                .setNegativeButton(leftBrnName, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The left button maps to CancleClick and the right one to ConfirmClick;
                        // both pass the builder and an empty string before dismissing.
                        dialogClickT.CancleClick(alertDialog, "");
                        dialog.dismiss();
                    }
                }).setPositiveButton(rightBtnName, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogClickT.ConfirmClick(alertDialog, "");
                        dialog.dismiss();
                    }
                }).setCancelable(isCanCelable).create();
        myDialog.show();
    }


    /**
     * 关闭dialog
     */
    public void closeDialog() {
        // This only drops the references, so a dialog already showing stays open. Once this is
        // called, the instance must not show dialogs again, because showMyDialog would dereference
        // the null builder.
        try {
            if (alertDialog != null && mContext != null) {
                alertDialog = null;
                mContext = null;
            }
        } catch (Exception e) {

        }
    }

}
