package com.sylarix.cs.utils;

/**
 * 字符串工具
 */
public class StrTool {

    /** null 返回 ""，否则去掉首尾空格 */
    public static String cTrim(String s) {
        return s == null ? "" : s.trim();
    }

    /** Java 字符串已是 Unicode，原样返回；null 返回 "" */
    public static String GBKToUnicode(String s) {
        return s == null ? "" : s;
    }

    /** 取按 delim 分割后的第 index 段（从 1 开始），没有则返回 "" */
    public static String getStr(String msg, int index, String delim) {
        String[] parts = msg.split(java.util.regex.Pattern.quote(delim), -1);
        return index >= 1 && index <= parts.length ? parts[index - 1] : "";
    }
}
