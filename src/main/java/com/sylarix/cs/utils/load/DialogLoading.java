/*
 * Shows a modal loading dialog with a spinning image and a text message, sized from the display
 * width. The four show overloads store the context and pass a message and a touch-outside flag to
 * showCentreDialog. When a caller gives neither, the message defaults to the loading text and the
 * flag to true. dismiss tears down the dialog and also clears every held view and the context, so
 * the build path must copy the context before calling it.
 */
package com.sylarix.cs.utils.load;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.cs.R;

/**
 * Shared loading spinner. The dialog and its views are static, so every show() first dismisses any
 * showing dialog, then builds a new one and replaces the previous reference.
 */
public class DialogLoading {

    private Context mContext;
    private static DialogLoading loadingDailog;
    private static Dialog dialog;

    private static View inflate;
    private static TextView tv_loading;
    private static ImageView iv_loading;

    private static RotateAnimation mRotateAnimation;

    /**
     * Lazily creates the shared instance on the first call and returns it on every later call, so
     * all callers share one mContext.
     */
    public static DialogLoading getInstance() {
        if (loadingDailog == null) {
            loadingDailog = new DialogLoading();
        }
        return loadingDailog;
    }

    public void show(Context mContext) {
        this.mContext = mContext;
        showCentreDialog("加载中...", true);
    }

    public void show(Context mContext, boolean clickGone) {
        this.mContext = mContext;
        showCentreDialog("加载中...", clickGone);
    }

    public void show(Context mContext, String msg) {
        this.mContext = mContext;
        showCentreDialog(msg, true);
    }

    public void show(Context mContext, String msg, boolean clickGone) {
        this.mContext = mContext;
        showCentreDialog(msg, clickGone);
    }

    /**
     * 加载展示
     */
    private void showCentreDialog(String msg, boolean showGone) {

        // dismiss() sets mContext to null, so the context is kept in a local and restored
        // afterwards. Without this, the inflate call below would get a null context.
        Context context = mContext;
        dismiss();
        mContext = context;
        inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_loading, null);

        dialog = new Dialog(mContext, R.style.DialogCentre);
        // showGone only decides whether a touch outside the dialog cancels it.
        dialog.setCanceledOnTouchOutside(showGone);

        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        WindowManager manage = dialog.getWindow().getWindowManager();
        Display display = manage.getDefaultDisplay();
        int width = display.getWidth();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The window is made square at one third of the display width, for example 360 by 360
        // pixels on a display 1080 pixels wide.
        wlp.width = width / 3;
        wlp.height = wlp.width;
        dialog.getWindow().setAttributes(wlp);

        tv_loading = dialog.findViewById(R.id.tv_loading);
        iv_loading = dialog.findViewById(R.id.iv_loading);
        tv_loading.setText(msg);
        /**
         *  测量图片尺寸
         */
        iv_loading.measure(0, 0);

        // The pivot is at half the view's own width and height, so the image turns about its
        // centre from 0 to 360 degrees.
        mRotateAnimation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        );
        //使用线性插值器
        mRotateAnimation.setInterpolator(new LinearInterpolator());

        //设置动画时间 1s
        mRotateAnimation.setDuration(1000);
        //设置动画无限重复
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        iv_loading.startAnimation(mRotateAnimation);

        dialog.show();
    }

    /**
     * Runs at the start of every show and can also be called alone. Because it clears mContext
     * too, each show overload stores a fresh context before building.
     */
    public void dismiss() {
        try {
            // Only a dialog that is showing is dismissed; the references are cleared first either
            // way. Exceptions from dismiss are ignored.
            Dialog current = dialog;
            dialog = null;
            inflate = null;
            tv_loading = null;
            iv_loading = null;
            mRotateAnimation = null;
            mContext = null;
            if (current != null && current.isShowing()) {
                current.dismiss();
            }
        }catch (Exception e){
            
        }
    }
}
