/*
 * Reads the device id from TelephonyManager, or returns null when the telephony service is not
 * available.
 */
package com.drarara.cmskit.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneUtils {

    /** Needs READ_PHONE_STATE; throws SecurityException without it. */
    public static String getPhoneIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getDeviceId();
    }
}
