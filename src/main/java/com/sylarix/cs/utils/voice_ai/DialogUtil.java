/*
 * Builds centred modal dialogs for camera, confirmation, face-prompt, recognition and product
 * input, and reports choices through DialogLintener or DialogLintenerProduct. Each show method
 * inflates its own layout into a new Dialog and stores both in static fields, so a newer dialog
 * replaces the older reference. Each also registers release as the dismiss listener. close
 * dismisses and clears the tracked dialog at once. The product dialog also keeps spinner choices
 * in static strings that its confirm button reads when it fills a ProductEntity.
 */
package com.sylarix.cs.utils.voice_ai;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sylarix.cs.R;
import com.sylarix.cs.ui.regist.SpinnerAdapter;
import com.sylarix.cs.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DialogUtil {

    /**
     * Most recently shown dialog. Click handlers call dismiss on this field, so they act on
     * whichever dialog is current at click time.
     */
    private static Dialog dialog;
    private static View inflate;
    /**
     * Payment-mode code from the first product spinner; it is reset to "02" each time the product
     * dialog opens.
     */
    private static String jffs = "";
    /**
     * Selection from the three period spinners. Unlike jffs, these are not reset when the product
     * dialog opens, so they keep earlier values until a spinner selects again.
     */
    private static String jfqj = "";
    private static String bxqj = "";
    private static String djbxqj = "";

    /**
     * 相机指令
     */
    public static void showCentreDialogCamera(Context context, DialogLintener dialogLintener) {

        inflate = LayoutInflater.from(context).inflate(R.layout.dialog_centre_carmera, null);
        dialog = new Dialog(context, R.style.DialogCentre);
        // release clears the static fields only if they still hold this dialog, so a late
        // dismissal of an older dialog leaves a newer one tracked.
        dialog.setOnDismissListener(DialogUtil::release);
        // Touches outside do not cancel the dialog; this setting does not govern the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The window is centred both ways and only as wide as its content.
        wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);

        // The views can be looked up after show, since setContentView has already attached the
        // layout; the OCR and product dialogs look them up before show instead.
        dialog.show();
        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        TextView tv_qian = dialog.findViewById(R.id.tv_qian);
        TextView tv_waizhi = dialog.findViewById(R.id.tv_waizhi);
        TextView tv_hou = dialog.findViewById(R.id.tv_hou);

        // The three options dismiss first and then report "0", "1" or "2" to the listener with an
        // empty payload.
        tv_waizhi.setOnClickListener(v -> {
            dialog.dismiss();
            dialogLintener.setLintener("0", "");
        });

        tv_qian.setOnClickListener(v -> {
            dialog.dismiss();
            dialogLintener.setLintener("1", "");
        });

        tv_hou.setOnClickListener(v -> {
            dialog.dismiss();
            dialogLintener.setLintener("2", "");
        });

        // Cancel only dismisses, so the listener is never called; release then clears the static
        // fields.
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 返回确认指令
     */
    public static void showCentreDialogBack(Context context, DialogLintener dialogLintener) {

        inflate = LayoutInflater.from(context).inflate(R.layout.dialog_centre_back, null);
        dialog = new Dialog(context, R.style.DialogCentre);
        dialog.setOnDismissListener(DialogUtil::release);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);

        dialog.show();
        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        TextView tv_true = dialog.findViewById(R.id.tv_true);

        // Confirm dismisses the dialog and then calls the listener with two empty strings. Cancel
        // goes through close, which clears the fields immediately.
        tv_true.setOnClickListener(v -> {
            dialog.dismiss();
            dialogLintener.setLintener("", "");
        });

        tv_cancel.setOnClickListener(v -> close());
    }

    /**
     * 人脸识别指令
     */
    public static void showCentreDialogFly(Context context) {

        inflate = LayoutInflater.from(context).inflate(R.layout.dialog_centre_fly, null);
        dialog = new Dialog(context, R.style.DialogCentre);
        dialog.setOnDismissListener(DialogUtil::release);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);

        dialog.show();
        TextView tv_true = dialog.findViewById(R.id.tv_true);

        // Confirm dismisses this dialog and opens the follow-up dialog. The dismiss callback can
        // arrive after showCentreDialogRenLian has stored its new dialog, and release's identity
        // check keeps that newer reference.
        tv_true.setOnClickListener(v -> {
            dialog.dismiss();
            showCentreDialogRenLian(context);
        });

    }

    /**
     * 人脸识别提示
     */
    public static void showCentreDialogRenLian(Context context) {

        inflate = LayoutInflater.from(context).inflate(R.layout.dialog_centre_renlian, null);
        dialog = new Dialog(context, R.style.DialogCentre);
        dialog.setOnDismissListener(DialogUtil::release);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);

        dialog.show();
        TextView tv_true = dialog.findViewById(R.id.tv_true);

        // The only button closes the dialog, and no callback exists to report anything.
        tv_true.setOnClickListener(v -> close());

    }


    /**
     * 识别成功指令
     */
    public static void showCentreDialogOCRSucess(Context context, DialogLintener dialogLintener) {

        inflate = LayoutInflater.from(context).inflate(R.layout.dialog_centre_sucess, null);
        dialog = new Dialog(context, R.style.DialogCentre);
        dialog.setOnDismissListener(DialogUtil::release);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);

        TextView tv_text1 = dialog.findViewById(R.id.tv_text1);
        TextView tv_text2 = dialog.findViewById(R.id.tv_text2);
        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);

        // Here the listener is called before dismiss, reporting "1" or "2" for the two text
        // options. The dialog is shown only after all the handlers are set.
        tv_text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLintener.setLintener("1", "");
                dialog.dismiss();
            }
        });

        tv_text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLintener.setLintener("2", "");
                dialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Collects either a periodic plan (ll_qj visible) or a single plan (ll_dj visible) for the
     * given product. On confirm, it passes "0" or "1" with a filled ProductEntity to the listener.
     * tv_qj and tv_dj only toggle which layout is visible, and the visible layout decides which
     * fields are checked and copied.
     */
    public static void showCentreDialogProduct(Context context, String riskCode, String productName, DialogLintenerProduct dialogLintener) {
        inflate = LayoutInflater.from(context).inflate(R.layout.dialog_centre_product, null);
        dialog = new Dialog(context, R.style.DialogCentre);
        dialog.setOnDismissListener(DialogUtil::release);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);

        TextView tv_true = dialog.findViewById(R.id.tv_true);
        TextView tv_qj = dialog.findViewById(R.id.tv_qj);
        TextView tv_dj = dialog.findViewById(R.id.tv_dj);
        TextView tv_product_name = dialog.findViewById(R.id.tv_product_name);
        EditText et_mqxj = dialog.findViewById(R.id.et_mqxj);
        EditText et_jfqj = dialog.findViewById(R.id.et_jfqj);
        EditText et_qj_bxqj = dialog.findViewById(R.id.et_qj_bxqj);
        LinearLayout ll_qj = dialog.findViewById(R.id.ll_qj);
        LinearLayout ll_dj = dialog.findViewById(R.id.ll_dj);
        EditText et_bxqj = dialog.findViewById(R.id.et_bxqj);
        EditText et_cpbf = dialog.findViewById(R.id.et_cpbf);

        tv_product_name.setText(productName);

        tv_qj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_qj.setVisibility(View.VISIBLE);
                ll_dj.setVisibility(View.GONE);
            }
        });

        tv_dj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_qj.setVisibility(View.GONE);
                ll_dj.setVisibility(View.VISIBLE);
            }
        });

        Spinner sp_jffs = dialog.findViewById(R.id.sp_jffs);
        // jffs starts at "02" to match position 0 of the list below. Positions 0 to 3 map to "02"
        // through "05", so the fourth entry gives "05".
        jffs = "02";
        List<String> channelList = new ArrayList<>();
        channelList.add("月");
        channelList.add("季");
        channelList.add("半年");
        channelList.add("年");
        SpinnerAdapter adapterChannel = new SpinnerAdapter(context,
                android.R.layout.simple_spinner_item, channelList, tv_qj);
        adapterChannel.setDropDownViewResource(android.R.layout.simple_spinner_item);
        sp_jffs.setAdapter(adapterChannel);
        sp_jffs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    jffs = "02";
                } else if (position == 1) {
                    jffs = "03";
                } else if (position == 2) {
                    jffs = "04";
                } else if (position == 3) {
                    jffs = "05";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Spinner sp_jfqj = dialog.findViewById(R.id.sp_jfqj);

        List<String> channelList1 = new ArrayList<>();
        channelList1.add("终身");
        channelList1.add("年");
        channelList1.add("缴至年龄");
        SpinnerAdapter adapter1 = new SpinnerAdapter(context,
                android.R.layout.simple_spinner_item, channelList1, tv_qj);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_item);
        sp_jfqj.setAdapter(adapter1);
        sp_jfqj.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 hides the number field with INVISIBLE, which keeps its space, and
                // stores the label alone. Positions 1 and 2 show the field for a number that
                // confirm combines with this label.
                if (position == 0) {
                    et_jfqj.setVisibility(View.INVISIBLE);
                    jfqj = "终身";
                } else if (position == 1) {
                    et_jfqj.setVisibility(View.VISIBLE);
                    jfqj = "年";

                } else if (position == 2) {
                    et_jfqj.setVisibility(View.VISIBLE);
                    // Confirm compares jfqj only against the first two labels, so this value, and
                    // any other value including the empty initial one, takes the age path.
                    jfqj = "缴至*岁";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Spinner sp_qj_bxqj = dialog.findViewById(R.id.sp_qj_bxqj);

        List<String> channelList2 = new ArrayList<>();
        channelList2.add("终身");
        channelList2.add("年");
        channelList2.add("保至年龄");
        SpinnerAdapter adapterChannel2 = new SpinnerAdapter(context,
                android.R.layout.simple_spinner_item, channelList2, tv_qj);
        adapterChannel2.setDropDownViewResource(android.R.layout.simple_spinner_item);
        sp_qj_bxqj.setAdapter(adapterChannel2);
        sp_qj_bxqj.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    et_qj_bxqj.setVisibility(View.INVISIBLE);
                    bxqj = "终身";
                } else if (position == 1) {
                    et_qj_bxqj.setVisibility(View.VISIBLE);
                    bxqj = "年";

                } else if (position == 2) {
                    et_qj_bxqj.setVisibility(View.VISIBLE);
                    bxqj = "保至*岁";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Spinner sp_bxqj = dialog.findViewById(R.id.sp_bxqj);

        List<String> channelList3 = new ArrayList<>();
        channelList3.add("终身");
        channelList3.add("年");
        channelList3.add("保至年龄");
        SpinnerAdapter adapterChannel3 = new SpinnerAdapter(context,
                android.R.layout.simple_spinner_item, channelList3, tv_qj);
        adapterChannel3.setDropDownViewResource(android.R.layout.simple_spinner_item);
        sp_bxqj.setAdapter(adapterChannel3);
        sp_bxqj.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    et_bxqj.setVisibility(View.INVISIBLE);
                    djbxqj = "终身";
                } else if (position == 1) {
                    et_bxqj.setVisibility(View.VISIBLE);
                    djbxqj = "年";

                } else {
                    et_bxqj.setVisibility(View.VISIBLE);
                    djbxqj = "保至年龄";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The visible layout decides the mode: "0" when ll_qj is visible, otherwise "1". The same
        // string is later passed to the listener.
        tv_true.setOnClickListener(v -> {
            String qi;
            if (ll_qj.getVisibility() == View.VISIBLE) {
                qi = "0";
            } else {
                qi = "1";
            }
            ProductEntity productEntity = new ProductEntity();
            productEntity.setRiskCode(riskCode);
            productEntity.setRiskName(productName);
            if (qi.equals("0")) {
                // Each required field that is empty shows a toast and returns. The dialog stays
                // open, the listener is not called, and no later field is checked.
                if (et_mqxj.getText().toString().equals("")) {
                    ToastUtils.showToast(context, "请输入每期需缴");
                    return;
                }
                productEntity.setIntersectionPayInty(jffs);
                productEntity.setIntersectionPrem(et_mqxj.getText().toString());
                Log.e("wqs", "缴费期间: " + et_jfqj.getText().toString());
                //缴费期间
                if (jfqj.equals("终身")) {
                    productEntity.setIntersectionPayEndYear(jfqj);
                } else if (jfqj.equals("年")){
                    if (et_jfqj.getText().toString().equals("")){
                        ToastUtils.showToast(context, "请输入缴费期间");
                        return;
                    }
                    productEntity.setIntersectionPayEndYear(et_jfqj.getText().toString() + "年");
                } else{
                    if (et_jfqj.getText().toString().equals("")){
                        ToastUtils.showToast(context, "请输入缴费期间");
                        return;
                    }
                    productEntity.setIntersectionPayEndYear("缴至" + et_jfqj.getText().toString() + "岁");
                }
                //保险期间
                if (bxqj.equals("终身")) {
                    productEntity.setIntersectionInsuYear(bxqj);
                } else if (bxqj.equals("年")) {
                    if (et_qj_bxqj.getText().toString().equals("")){
                        ToastUtils.showToast(context, "请输入保险期间");
                        return;
                    }
                    bxqj = et_qj_bxqj.getText().toString() + "年";
                    productEntity.setIntersectionInsuYear(bxqj);
                }else{
                    if (et_qj_bxqj.getText().toString().equals("")){
                        ToastUtils.showToast(context, "请输入保险期间");
                        return;
                    }
                    bxqj = "保至" + et_qj_bxqj.getText().toString() + "岁";
                    productEntity.setIntersectionInsuYear(bxqj);
                }
            } else {
                // Single mode checks only et_cpbf and the period field under ll_dj, and ignores
                // the periodic fields.
                if (et_cpbf.getText().toString().equals("")){
                    ToastUtils.showToast(context, "请输入产品保费");
                    return;
                }
                productEntity.setWholesalePrem(et_cpbf.getText().toString());
                //保险期间
                if (djbxqj.equals("终身")) {
                    productEntity.setWholesaleInsuYear(djbxqj);
                } else if (djbxqj.equals("年")) {
                    if (et_bxqj.getText().toString().equals("")){
                        ToastUtils.showToast(context, "请输入保险期间");
                        return;
                    }
                    djbxqj = et_bxqj.getText().toString() + "年";
                    productEntity.setWholesaleInsuYear(djbxqj);
                } else {
                    if (et_bxqj.getText().toString().equals("")){
                        ToastUtils.showToast(context, "请输入保险期间");
                        return;
                    }
                    djbxqj = "保至" + et_bxqj.getText().toString() + "岁";
                    productEntity.setWholesaleInsuYear(djbxqj);
                }
            }

            // The listener runs before close, so the dialog is still tracked during the callback;
            // close then dismisses it and nulls the references.
            dialogLintener.setLintener(qi, productEntity);
            close();
        });

        dialog.show();
    }

    /**
     * Does nothing when no dialog is held. Clearing the fields makes a second call a no-op.
     */
    public static void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        inflate = null;
    }

    /**
     * This is the dismiss listener for every dialog here. The identity check means only the
     * dismissal of the tracked dialog clears the fields. When close has already nulled dialog, the
     * later callback changes nothing.
     */
    private static void release(DialogInterface d) {
        if (dialog == d) {
            dialog = null;
            inflate = null;
        }
    }
}
