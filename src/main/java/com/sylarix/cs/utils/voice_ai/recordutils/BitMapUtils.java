/*
 * Converts between bitmaps and Base64 text and manages an OCR folder under the app's media folder.
 * bitmapToBase64 encodes a bitmap as a JPEG at quality 100. openImage decodes a file from disk.
 * getBitmapFromBase64 writes the decoded bytes to ocr.jpg in getOcrFilePath() before decoding
 * them.
 */
package com.sylarix.cs.utils.voice_ai.recordutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.sylarix.cs.common.app.App;
import com.sylarix.cs.utils.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片与 Base64 的转换，OCR 图片的存放位置
 */
public class BitMapUtils {

    public static String bitmapToBase64(Bitmap bitmap) {
        // A null bitmap gives an empty string rather than null.
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // Base64.DEFAULT breaks long output into lines; getBitmapFromBase64 decodes with the same
        // flag.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap openImage(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 把 Base64 图片存为 getOcrFilePath()+"ocr.jpg" 并返回它
     */
    public static Bitmap getBitmapFromBase64(String base64) throws IOException {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // Each call overwrites the same ocr.jpg.
        File file = new File(getOcrFilePath() + "ocr.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        // The bytes are written before they are decoded, so bytes that are not an image still land
        // in ocr.jpg while this returns null.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static String getOcrFilePath() {
        // Creates the OCR folder on first use and returns its absolute path ending in a separator,
        // so callers append a file name directly.
        File folder = new File(CommonUtils.getMediaFolderPath(App.getContext()) + File.separator + "OCR" + File.separator);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath() + File.separator;
    }
}
