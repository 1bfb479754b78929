/*
 * Hashes the text given at construction as UTF-8 bytes. compute masks each digest byte to 0–255
 * and prints it as two hex digits, giving 32 characters. Any exception, including a null text,
 * returns "".
 */
package com.sylarix.cs.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 摘要，compute() 返回小写十六进制
 */
public class MD5 {
    private final String text;

    public MD5(String text) {
        this.text = text;
    }

    public String compute() {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
