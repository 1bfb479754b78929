/*
 * Runs resumable uploads of file-backed CMS objects by giving them to an UploadTask and turning
 * its FileInfo callbacks into OnObjectUploadListener events. uploadObject checks the object type
 * and that the file exists, hashes the file with MD5, and builds a FileInfo with the path, the
 * hash, the current CMS token from the YcoreCMSClient config, the bucket and the object id. The
 * progress, start, success, error and cancel callbacks first copy the FileInfo object id onto the
 * YcoreCMSObject, so the caller can read the id even after an error or a cancel. cancelUpload asks
 * UploadTask.getInstant for that object's task and cancels it.
 */
package com.drarara.cmskit.manage.upload;

import android.util.Log;

import com.drarara.cmskit.exception.YcException;
import com.drarara.cmskit.manage.CmsType;
import com.drarara.cmskit.manage.FileInfo;
import com.drarara.cmskit.manage.YcoreCMSClient;
import com.drarara.cmskit.manage.YcoreCMSObject;
import com.drarara.cmskit.manage.YcoreError;
import com.drarara.cmskit.manage.token.OnTokenInvalidListener;
import com.drarara.cmskit.util.EncryptUtils;
import com.drarara.cmskit.util.FormatHeaderUtil;

import java.io.File;
import java.util.Map;

/**
 * 断点上传文件管理
 */
public class YcoreBreakpointUploadManage implements IUploadFuction {
    private static final String TAG = "YcoreBreakpointUploadMa";
    /**
     * Stored at construction and set on every task that uploadObject starts.
     */
    private OnTokenInvalidListener mOnTokenInvalidListener;

    public YcoreBreakpointUploadManage(OnTokenInvalidListener onTokenInvalidListene) {
        this.mOnTokenInvalidListener = onTokenInvalidListene;
    }

    @Override
    public void uploadObject(YcoreCMSObject ycoreCMSObject, OnObjectUploadListener onUploadListener) {
        // Only file-backed objects can be resumed, so in-memory object uploads are rejected with a
        // log entry and an error to the listener.
        if (ycoreCMSObject instanceof YcoreObjectUpload){
            Log.e(TAG, "uploadObject: error, only support YcoreFileUpload.");
            onUploadListener.onError(ycoreCMSObject,
                    new YcoreError(CmsType.BREAKPOINT_UPLOAD.getWhat(), "only support YcoreFileUpload.", new Exception()));
            return;
        }

        // Only objects that are not YcoreObjectUpload reach this point, and they are read as file
        // uploads.
        String filePath = ((YcoreFileUpload) ycoreCMSObject).getFilePath();
        File file = new File(filePath);
        // A missing file is also logged and reported to the listener as an error.
        if (!file.exists()) {
            Log.e(TAG, "uploadObject: error, file not exists.");
            onUploadListener.onError(ycoreCMSObject,
                    new YcoreError(CmsType.BREAKPOINT_UPLOAD.getWhat(), "file not exists.", new Exception()));
            return;
        }

        // The MD5 of the whole file is computed on the calling thread before the task starts.
        String md5 = EncryptUtils.getFileMd5(file);
        // A YcException from getting, building or starting the task is caught below and reported
        // to the listener as a breakpoint-upload error.
        try {
            UploadTask uploadTask = UploadTask.getInstant(ycoreCMSObject);
            uploadTask.setOnTokenInvalidListener(this.mOnTokenInvalidListener);
            FileInfo fileInfo = new FileInfo(new com.drarara.cmskit.manage.upload.UploadListener() {
                @Override
                public void onProgress(FileInfo fileInfo, long progress, long totalSize, long speed) {
                    ycoreCMSObject.setObjectId(fileInfo.getObjectId());
                    // Converts bytes to a whole percentage, for example 512 of 2048 bytes gives
                    // 0.25 * 100 = 25; a totalSize of 0 gives NaN or infinity, which the int cast
                    // turns into 0 or Integer.MAX_VALUE.
                    onUploadListener.onProgress(ycoreCMSObject, (int) ((progress * 1.0 / totalSize) * 100));
                    onUploadListener.onNetworkFlow(ycoreCMSObject, speed);
                }

                // These two queries give the task the object's encrypt flag and its meta,
                // formatted as headers.
                @Override
                public boolean mergeFileIsEncry() {
                    return ycoreCMSObject.isEncrypt();
                }

                @Override
                public Map<String, String> mergeResultHeader() {
                    return FormatHeaderUtil.formatHeader(ycoreCMSObject.getMeta());
                }

                @Override
                public void onSuccess(FileInfo fileInfo) {
                    ycoreCMSObject.setObjectId(fileInfo.getObjectId());
                    onUploadListener.onSuccess(ycoreCMSObject);
                }

                @Override
                public boolean beforeUploadFile(File fileBlock, FileInfo fileInfo, int blockIndex) {
                    ycoreCMSObject.setObjectId(fileInfo.getObjectId());
                    onUploadListener.onStart(ycoreCMSObject);
                    return true;
                }

                @Override
                public void onError(FileInfo fileInfo, long hasUpCount, String message) {
                    ycoreCMSObject.setObjectId(fileInfo.getObjectId());
                    onUploadListener.onError(ycoreCMSObject,
                            new YcoreError(CmsType.BREAKPOINT_UPLOAD.getWhat(), message, new Exception()));
                }

                @Override
                public void onCancel(FileInfo fileInfo) {
                    ycoreCMSObject.setObjectId(fileInfo.getObjectId());
                    onUploadListener.onCancel(ycoreCMSObject);
                }
            }, filePath, md5, YcoreCMSClient.getInstance().getCMSConfig().getCMSToken(), ycoreCMSObject.getBucket(), ycoreCMSObject.getObjectId());
            uploadTask.startUploading(fileInfo);
        } catch (YcException e) {
            onUploadListener.onError(ycoreCMSObject,
                    new YcoreError(CmsType.BREAKPOINT_UPLOAD.getWhat(), CmsType.BREAKPOINT_UPLOAD.getException(), e));
            e.printStackTrace();
        }
    }

    @Override
    public void cancelUpload(YcoreCMSObject ycoreCMSObject) {
        UploadTask.getInstant(ycoreCMSObject).cancelUploading(ycoreCMSObject);
    }
}
