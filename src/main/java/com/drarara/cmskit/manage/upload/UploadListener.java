/*
 * A breakpoint upload task reports byte progress and speed through this interface. It also asks
 * whether the merged file is encrypted and which headers the merge reply carries, and calls
 * beforeUploadFile with each block and its index to get a boolean.
 */
package com.drarara.cmskit.manage.upload;

import com.drarara.cmskit.manage.FileInfo;

import java.io.File;
import java.util.Map;

/** Events of one breakpoint upload task. */
public interface UploadListener {
    void onProgress(FileInfo fileInfo, long progress, long totalSize, long speed);

    boolean mergeFileIsEncry();

    Map<String, String> mergeResultHeader();

    void onSuccess(FileInfo fileInfo);

    boolean beforeUploadFile(File fileBlock, FileInfo fileInfo, int blockIndex);

    void onError(FileInfo fileInfo, long hasUpCount, String message);

    void onCancel(FileInfo fileInfo);
}
