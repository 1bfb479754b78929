/*
 * Reads the bitmap shown in an ImageView and tries to decode one QR code from it with ZXing. It
 * returns the decoded text, or an empty string when anything fails.
 */
package com.sylarix.cs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 长按识别图片中的二维码，识别不出时返回 ""
 */
public class ZxingLongDiscern {

    public static String LongDiscern(Context context, ImageView imageView) {
        try {
            // The cast expects a BitmapDrawable. Any other drawable, or none at all, throws, and
            // the catch below turns that into the empty-string result.
            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
            // QRCodeReader throws when no code is found, which also ends in the empty string.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return "";
        }
    }
}
