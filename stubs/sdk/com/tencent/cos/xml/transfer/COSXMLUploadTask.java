/*
 * Stand-in for the Tencent COS XML SDK (not served): one upload of a local file in parts. It waits
 * (up to 2 s) for the listeners the caller sets right after TransferManager.upload, then sends the
 * parts the server does not hold yet, reporting progress after each, and completes the upload.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.InitMultipartUploadRequest;
import com.tencent.cos.xml.model.object.PutObjectRequest;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.Set;

public class COSXMLUploadTask implements Runnable {
    private final CosXmlService service;
    private final TransferConfig config;
    private final PutObjectRequest request;
    private String uploadId;
    private CosXmlResultListener resultListener;
    private CosXmlProgressListener progressListener;
    private TransferStateListener stateListener;

    COSXMLUploadTask(CosXmlService service, TransferConfig config, PutObjectRequest request, String uploadId) {
        this.service = service;
        this.config = config;
        this.request = request;
        this.uploadId = uploadId;
    }

    public synchronized void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
        notifyAll();
    }

    public synchronized void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
        notifyAll();
    }

    public synchronized void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
        notifyAll();
    }

    private synchronized void awaitListeners() throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        while ((resultListener == null || progressListener == null || stateListener == null)
                && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
    }

    private void state(TransferState state) {
        if (stateListener != null) stateListener.onStateChanged(state);
    }

    @Override
    public void run() {
        try {
            awaitListeners();
        } catch (InterruptedException e) {
            return;
        }
        state(TransferState.IN_PROGRESS);
        try {
            File file = new File(request.srcPath);
            if (!file.isFile()) {
                throw new CosXmlClientException("no file " + request.srcPath, null);
            }
            long total = file.length();
            // Files no larger than divisionForUpload still go up as a multipart upload of one part
            // in this stub, whereas the COS SDK sends such small files with a single simple put.
            long slice = total > config.divisionForUpload ? config.sliceSizeForUpload : Math.max(total, 1);
            Set<String> stored = new HashSet<>();
            if (uploadId == null) {
                uploadId = service.initMultipartUpload(new InitMultipartUploadRequest(request.bucket, request.cosPath))
                        .initMultipartUpload.uploadId;
            } else {
                for (String n : service.call("GET", request, "uploadId=" + uploadId, null).split(",")) stored.add(n.trim());
            }
            long complete = 0;
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                for (int part = 1; complete < total || part == 1; part++) {
                    int length = (int) Math.min(slice, total - complete);
                    if (!stored.contains(String.valueOf(part))) {
                        byte[] bytes = new byte[length];
                        in.seek(complete);
                        in.readFully(bytes);
                        service.call("PUT", request, "partNumber=" + part + "&uploadId=" + uploadId, bytes);
                    }
                    complete += length;
                    if (progressListener != null) progressListener.onProgress(complete, total);
                }
            }
            CosXmlResult result = new CosXmlResult();
            result.eTag = service.call("POST", request, "uploadId=" + uploadId, new byte[0]);
            result.accessUrl = service.url(request, null).toString();
            state(TransferState.COMPLETED);
            if (resultListener != null) resultListener.onSuccess(request, result);
        } catch (CosXmlClientException | IOException e) {
            state(TransferState.FAILED);
            if (resultListener != null) resultListener.onFail(request,
                    e instanceof CosXmlClientException ? (CosXmlClientException) e : new CosXmlClientException(e.getMessage(), e), null);
        } catch (CosXmlServiceException e) {
            state(TransferState.FAILED);
            if (resultListener != null) resultListener.onFail(request, null, e);
        }
    }
}
