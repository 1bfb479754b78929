/*
 * Lazily created shared holder for a Context and two permission groups: Wi-Fi with fine location,
 * and camera with audio.
 */
package com.sylarix.cs.ui.personinfo.recogniserecorde.tencent;

import android.Manifest;
import android.content.Context;

/**
 * ClassName VideoRECUtils
 * Description 录像业务的工具类
 */
public class VideoRECUtils {
    private static VideoRECUtils utils;
    private Context mContext;//上下文对象

    private String[] permissionsWaiCamera = {
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION};//WIFI、定位权限
    private String[] permissionsLocalCamera = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };//摄像头、音频权限

    private VideoRECUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Only the first call's context is stored; later calls return that instance and ignore their
     * argument.
     */
    public static VideoRECUtils getInstance(Context context) {
        if (utils == null) {
            utils = new VideoRECUtils(context);
        }
        return utils;
    }
}
