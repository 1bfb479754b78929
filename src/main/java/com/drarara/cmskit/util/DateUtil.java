package com.drarara.cmskit.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static final String FORMAT_YMD = "yyyy-MM-dd";
    public static final String FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";

    /** The day, e.g. 2026-12-17: also the name of that day's log file. */
    public static String date2Str(Date date) {
        return date2Str(date, FORMAT_YMD);
    }

    public static String date2Str(Date date, String format) {
        return new SimpleDateFormat(format, Locale.US).format(date);
    }
}
