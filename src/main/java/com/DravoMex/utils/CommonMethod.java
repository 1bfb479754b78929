package com.DravoMex.utils;

import android.graphics.Bitmap;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class CommonMethod {

    /** Formats a count of seconds with the given pattern, e.g. 3725 and "HH:mm:ss" give 01:02:05. */
    public static String getCounterTimeString(long seconds, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(seconds * 1000);
    }

    /** The round camera runs 3.x firmware; a known firmware of another line is the square camera. */
    public static boolean isSquareCamera(String firmwareVersion) {
        return isStrNotNull(firmwareVersion) && !firmwareVersion.startsWith("3.");
    }

    public static boolean isStrNotNull(String str) {
        return str != null && str.trim().length() > 0;
    }

    /** Saves the bitmap as PNG in dir/name and reports the file path to handler as message what. */
    public static void saveSnapShotBitmap(String dir, String name, Bitmap bitmap, Handler handler, int what) throws Exception {
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        if (handler != null) {
            handler.obtainMessage(what, file.getPath()).sendToTarget();
        }
    }
}
