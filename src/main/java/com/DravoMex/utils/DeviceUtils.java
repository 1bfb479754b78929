package com.DravoMex.utils;

import android.os.Build;

import java.util.UUID;

public class DeviceUtils {

    /** A stable id of this phone built from its hardware description; the camera auth password. */
    public static String getUniqueId() {
        String desc = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MODEL + Build.PRODUCT;
        return UUID.nameUUIDFromBytes(desc.getBytes()).toString().replace("-", "");
    }
}
