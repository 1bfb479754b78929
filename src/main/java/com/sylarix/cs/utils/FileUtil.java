/*
 * apkVerifyWithMD5 hashes the installed package file found through getPackageCodePath and compares
 * it without regard to case, so a null md5 gives false. mkDir and deleteFile ignore whether the
 * operation succeeded.
 */
package com.sylarix.cs.utils;

import android.content.Context;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 安装包的 MD5 与给定值是否一致
     */
    public static boolean apkVerifyWithMD5(Context context, String md5) {
        String apkMd5 = CommonUtils.getMd5ByFile(new File(context.getPackageCodePath()));
        return apkMd5 != null && apkMd5.equalsIgnoreCase(md5);
    }

    public static void mkDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }
}
