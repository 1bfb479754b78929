/*
 * Returns the line-one phone number from TelephonyManager, or null when the service is
 * unavailable; the platform may also return null for the number itself.
 */
package com.drarara.cmskit.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneUtil {

    /** Needs READ_PHONE_STATE; throws SecurityException without it. */
    public static String getMobilePhoneNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getLine1Number();
    }
}
