package com.sylarix.cs.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 构建配置: values of assets/product.properties (returned as stored; hidden values stay encoded)
 * and the current date and time as the app stores them.
 */
public class BuildSelector {

    private final Context mContext;

    public BuildSelector(Context context) {
        this.mContext = context;
    }

    /**
     * The ping target (ServiceURLIP) can be pointed at this machine with the setting cs.ping.ip.
     */
    public String getValueFromProperties(String key) {
        String value = HttpCommonUtils.getNodeValueOfPropertyFile(mContext, "product.properties", key);
        return "ServiceURLIP".equals(key) ? System.getProperty("cs.ping.ip", value) : value;
    }

    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    public static String getTime() {
        return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
