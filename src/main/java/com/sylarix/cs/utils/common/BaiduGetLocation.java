/*
 * Keeps at most one Baidu LocationClient at a time, in static fields. getLocation stops and
 * discards any earlier client, then starts a new one that reports to the given listener until
 * stopGetLocation is called.
 */
package com.sylarix.cs.utils.common;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;

/**
 * 百度定位：开始和停止获取位置
 */
public class BaiduGetLocation {

    private static LocationClient locationClient;
    private static BDAbstractLocationListener locationListener;

    public static void getLocation(Context context, BDAbstractLocationListener listener) {
        // Stopping first unregisters the old listener, so a listener from an earlier call gets no
        // further updates.
        stopGetLocation();
        // The application context keeps this static client from being tied to the caller's
        // activity.
        locationClient = new LocationClient(context.getApplicationContext());
        locationClient.registerLocationListener(listener);
        locationListener = listener;
        locationClient.start();
    }

    public static void stopGetLocation() {
        if (locationClient != null) {
            if (locationClient.isStarted()) {
                locationClient.stop();
            }
            if (locationListener != null) {
                locationClient.unRegisterLocationListener(locationListener);
            }
            locationClient = null;
            locationListener = null;
        }
    }
}
