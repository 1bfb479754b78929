/*
 * Rebuilds a package by applying a bsdiff patch with jbsdiff, reading both input files fully into
 * memory. It then compares the output's MD5 without regard to case. A mismatch deletes the output
 * and throws IOException; a null md5 skips the check.
 */
package com.sylarix.cs.utils;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * 增量更新：旧安装包 + bsdiff 增量包 -> 新安装包（由 jbsdiff 合成），并校验新包的 MD5
 */
public class DiffTool {

    public static void mergeApk(String oldPath, String patchPath, String newPath, String md5) throws Exception {
        byte[] old = Files.readAllBytes(new File(oldPath).toPath());
        byte[] patch = Files.readAllBytes(new File(patchPath).toPath());
        try (FileOutputStream out = new FileOutputStream(newPath)) {
            Patch.patch(old, patch, out);
        }
        if (md5 != null && !md5.equalsIgnoreCase(CommonUtils.getMd5ByFile(new File(newPath)))) {
            new File(newPath).delete();
            throw new IOException("md5 mismatch");
        }
    }
}
