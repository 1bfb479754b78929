package com.drarara.cmskit.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    /** MD5 of the file as lowercase hex; null when it can't be read. */
    public static String getFileMd5(File file) {
        byte[] md5 = md5(file);
        return md5 == null ? null : hex(md5).toLowerCase();
    }

    /** MD5 of the file as uppercase hex; "" when it can't be read. */
    public static String encryptMD5File2String(File file) {
        byte[] md5 = md5(file);
        return md5 == null ? "" : hex(md5);
    }

    private static byte[] md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) digest.update(buf, 0, n);
            return digest.digest();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X", b));
        return sb.toString();
    }
}
