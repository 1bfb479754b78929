/*
 * Android helpers for network checks, user dialogs and reading settings from properties files in
 * the app's assets. The network methods ask ConnectivityManager about the active network; one only
 * reports availability, and the other also shows a warning dialog when the mobile link is a 2G
 * subtype. The dialog helpers build AlertDialog or ProgressDialog instances on the given Context,
 * and only the network dialog sends the user elsewhere, to the wireless settings screen. The
 * properties readers load an asset file and take one key; for the three server address keys they
 * pass the value through the CommonUtils hex and decode helpers before returning it.
 */
package com.sylarix.cs.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.sylarix.cs.R;

import java.io.InputStream;
import java.util.Properties;

public class HttpCommonUtils {

    /***
     * 检查手机网络状态
     */
    public static boolean isNetworkAvailable(Context c) {
        // Returns true only when a connectivity service exists and its active network is present
        // and reports isAvailable; with no active network the result is false.
        ConnectivityManager connectivity = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 如果检测网络类型为2G，弹出流量说明警告
     * @param c
     */
    public static void checkNetworkType(Context c) {


        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        ConnectivityManager connectivity = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return;
        } else {
            NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.isAvailable()) {
                int type= networkinfo.getType();
                int subType=networkinfo.getSubtype();
                // Only mobile connections are inspected, so Wi-Fi and other types show nothing.
                // The subtypes listed below count as 2G, and any other subtype, such as a 3G or 4G
                // one, falls to default without a dialog.
                if (type== ConnectivityManager.TYPE_MOBILE) {
                    switch (subType) {
                        //2G 网络类型
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            // The warning has a single confirm button with no listener, so
                            // pressing it just closes the dialog.
                            builder
                                    .setTitle(R.string.dialog_alert)
                                    .setMessage("当前连接网络为2G网，会影响后续的操作体验，并产生较多的流量费用，建议改为WiFi连接，或3G/4G等网络连接。")
                                    .setPositiveButton("确定", null)
                                    .create()
                                    .show();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Shows a network-unavailable prompt whose confirm button opens the system wireless settings
     * screen through an implicit Intent and then dismisses the prompt.
     */
    public static void showNetworkNotAvailableDialog(Dialog dlg, final Context mContext) {
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(mContext);
        alertdialogbuilder.setTitle(R.string.dialog_title_prompt)
        .setMessage(R.string.dialog_msg_network_not_available)
        .setPositiveButton(R.string.dialog_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
                mContext.startActivity(intent);
                dialog.dismiss();
            }
        })
        .create().show();
    }

    /**
     * Loads the named properties file from assets and returns the value for node as written, with
     * no decoding. Returns null when the key is absent, and also when the file cannot be opened or
     * parsed, after printing the file and key names.
     */
    public static String getNodeValueOfPropertyFile(Context context, String property, String node) {
        String result = null;
        Properties readprops = new Properties();
        try {
            InputStream is = context.getAssets().open(property);
            try {
                readprops.load(is);
                result = readprops.getProperty(node);
            } finally {
                // The inner finally closes the stream even when load throws.
                is.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("抛异常=====================/n" +
                    "property文件==============" + property + "/n" +
                    "节点名称为==============" + node);
            return result;
        }
        return result;
    }

    /**
     * Shows a title and message with one confirm button that only dismisses the dialog.
     */
    public static void showSimpleDialogPrompt(Dialog dlg, final Context mContext, String title, String msg) {
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(mContext);
        alertdialogbuilder.setTitle(title)
        .setMessage(msg)
        .setPositiveButton(R.string.dialog_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
               
                dialog.dismiss();
            }
        })
        .create().show();
    }

    /**
     * Creates, shows and returns a progress dialog that a touch outside it does not cancel.
     */
    public static ProgressDialog showSimpleProgessDialogPrompt(Context context, CharSequence title, CharSequence message) {
    	ProgressDialog progressDialog = new ProgressDialog(context);
    	progressDialog.setTitle(title);
    	progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
    	progressDialog.show();   	
    	return progressDialog;
    }
    /**
     * Same setup as showSimpleProgessDialogPrompt, but the dialog is not shown, so the caller
     * decides when to call show().
     */
    public static ProgressDialog createSimpleProgessDialogPrompt(Context context, CharSequence title, CharSequence message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }
    /**
     * Reads the ServiceURL key from product.properties in assets, converts its hex text to bytes
     * with CommonUtils.parseHexStr2Byte and returns what CommonUtils.decodeStr makes of them. On
     * an exception it returns result, which is null if reading the file failed, or the raw hex
     * text if the failure came after getProperty.
     */
    public static String getIpbyproperties(Context context){
        String property = "product.properties";
        String result = null;
        Properties readprops = new Properties();
        try {
            InputStream is = context.getAssets().open(property);
            try {
                readprops.load(is);
            } finally {
                is.close();
            }
            result = readprops.getProperty("ServiceURL");
            return   CommonUtils.decodeStr(CommonUtils.parseHexStr2Byte(result));
        } catch (Exception ex) {
            System.out.println("抛异常");
            ex.printStackTrace();
            return result;
        }
    }
    /**
     * Same steps as getIpbyproperties, but for the ServiceURLIP key.
     */
    public static String getIpbyproperties4socket(Context context){
        String property = "product.properties";
        String result = null;
        Properties readprops = new Properties();
        try {
            InputStream is = context.getAssets().open(property);
            try {
                readprops.load(is);
            } finally {
                is.close();
            }
            result = readprops.getProperty("ServiceURLIP");
            return   CommonUtils.decodeStr(CommonUtils.parseHexStr2Byte(result));
        } catch (Exception ex) {
            System.out.println("抛异常");
            ex.printStackTrace();
            return result;
        }
    }
    /**
     * Same steps as getIpbyproperties, but for the ServiceURLSync key.
     */
    public static String getSyncIpbyproperties(Context context){
        String property = "product.properties";
        String result = null;
        Properties readprops = new Properties();
        try {
            InputStream is = context.getAssets().open(property);
            try {
                readprops.load(is);
            } finally {
                is.close();
            }
            result = readprops.getProperty("ServiceURLSync");
            return   CommonUtils.decodeStr(CommonUtils.parseHexStr2Byte(result));
        } catch (Exception ex) {
            System.out.println("抛异常");
            ex.printStackTrace();
            return result;
        }
    }
}
