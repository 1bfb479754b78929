/*
 * Uploads one file to Tencent COS and mirrors its progress in the upload list UI.
 * initCosXmlService must run first, because it builds the HTTPS service and the TransferManager;
 * start does nothing without them. start hands the request to the TransferManager and attaches
 * listeners. On the first progress callback a timer starts posting message 1700 to the task's main
 * handler; success commits through ContListLogic and removes the row; failure resets the item,
 * shows a toast and drops it from Constants.newTaskMap. The timer, the sizes and the task fields
 * are shared by these callbacks.
 */
package com.sylarix.cs.ui.watch.list.tencent.txupload;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.sylarix.cs.common.Constants;
import com.sylarix.cs.ui.main.MainActivity;
import com.sylarix.cs.ui.watch.list.tencent.ContListLogic;
import com.sylarix.cs.ui.watch.list.tencent.NewUploadTask;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;

import java.util.Timer;
import java.util.TimerTask;

public class PanChinaCosXmlService {

    private TransferManager mTransferManager;//由默认锁定存储区域的服务实例。
    private CosXmlService mCosXmlService;
    private COSXMLUploadTask mCosXMLUploadTask;//表示一个上传任务。

    /**
     * Bytes sent so far, updated on every progress callback.
     */
    public long currentSize;
    /**
     * Fixed at the target reported by the first progress callback and not refreshed afterwards.
     */
    public long totalSize;


    private String mCosPath;//上传至COS的路径


    private String contId;
    private NewUploadTask mTask;


    public Timer timer;
    public long lastTimeStamp = 0;
    private static PanChinaCosXmlService sPanChinaCosXmlService;//持有静态对象
    private String mUploadId;//唯一id

    private Context mContext;
    private static byte[] syncObj = new byte[0];
    int lastProgress = 0;

    // 定时向主线程发送消息
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's own thread, so it reaches the UI only through the task's
            // handler; mTask must already be set by start.
            Message msg = mTask.mainHandler.obtainMessage();
            msg.what = 1700;
            mTask.mainHandler.sendMessage(msg);
        }
    };


    /**
     * 第一步初始化cosXmlService
     */
    public CosXmlService initCosXmlService(Context Context, PanChinaCredentialProvider cosCredentialProvider, String region) {
        mContext = Context;//获取上下文对象
        // Builds the service for the given bucket region, always over HTTPS.
        CosXmlServiceConfig cosXmlServiceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(region)//设置一个默认的存储桶地域
                .isHttps(true)
                .builder();
        // Objects over 2 MB use multipart upload in 1 MB slices, so a 2.5 MB file goes up as three
        // parts (1, 1 and 0.5 MB); smaller files go up in a single request.
        TransferConfig transferConfig = new TransferConfig.Builder()
                .setDividsionForCopy(5 * 1024 * 1024) // 是否分块复制的最小对象大小
                .setSliceSizeForCopy(5 * 1024 * 1024) // 分块复制时的分块大小
                .setDivisionForUpload(2 * 1024 * 1024)//是否开启分块上传的阈值，请注意这个值的设置范围在2Mb到5Mb之间  ---->大于2M采用分片上传，否则用简单上传
                .setSliceSizeForUpload(1 * 1024 * 1024)//分片上传块的大小
                .build();
        this.mCosXmlService = new CosXmlService(Context, cosXmlServiceConfig, cosCredentialProvider);
        // The TransferManager wraps the service just built, so both share the region and the
        // credential provider.
        mTransferManager = new TransferManager(mCosXmlService, transferConfig);
        return mCosXmlService;
    }

    /**
     * 第二步真正开始上传文件
     */
    public void start(PutObjectRequest putObjectRequest, final NewUploadTask newUploadTask, final String uploadId, String cosPath, String contId) throws CosXmlServiceException, CosXmlClientException {

        // These are stored before the upload starts because the listeners and the timer task read
        // them later.
        this.contId = contId;
        this.mCosPath = cosPath;
        this.mUploadId = uploadId;
        this.mTask = newUploadTask;
        // If initCosXmlService was never called, no upload starts and no error is raised.
        if (mTransferManager != null) {
            Log.e("wqs", "开始上传......");
            // The caller's uploadId is passed to the SDK together with the request.
            mCosXMLUploadTask = mTransferManager.upload(putObjectRequest, uploadId);
            mCosXMLUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
                @Override
                public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                    if (newUploadTask != null) {
                        Log.e("wqs", "onSuccess: " + result);
                        // Cancelling and clearing the timer stops the periodic 1700 messages once
                        // the upload ends.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        ContListLogic contListLogic = new ContListLogic();
                        // Commits the finished item with the stored cos path, the handler and the
                        // context.
                        contListLogic.newCommitAll(mTask.mUploadItemBean, mTask.cosPath, mTask.mainHandler, mContext);
                        ((MainActivity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Adapter changes are posted through runOnUiThread, so they run on
                                // the main thread whatever thread delivers this callback; the cast
                                // requires mContext to be a MainActivity.
                                mTask.uploadingAdapter.removeItem(mTask.mUploadItemBean);
                            }
                        });
                    }
                }

                @Override
                public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                    if (newUploadTask != null) {
                        Log.e("wqs", "onFail: " + clientException + "   " + serviceException);
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        // Clears the row's uploading flag before the UI update, so the list item
                        // no longer counts as uploading.
                        mTask.mUploadItemBean.getListItemBean().setUploading(false);
                        ((MainActivity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTask.mUploadItemBean.running = false;
                                mTask.uploadingAdapter.updateItem(mTask.mUploadItemBean);
                                Toast.makeText(mContext, "投保单"+ mTask.mUploadItemBean.getListItemBean().getBusiNum()+"上传失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Drops the entry keyed by contract id; the user is told to retry on the UI thread.
                        Constants.newTaskMap.remove(mTask.mUploadItemBean.getListItemBean().getContId());
                    }
                }

            });
            mCosXMLUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
                @Override
                public void onProgress(long complete, long target) {
                    if (newUploadTask != null) {
                        // The first callback starts the timer, which fires after 1 s and then
                        // every 2 s, and fixes totalSize.
                        if (timer == null) {
                            timer = new Timer();
                            timer.schedule(task, 1000, 2000);
                            lastTimeStamp = System.currentTimeMillis();
                            totalSize = target;
                        }
                        currentSize = complete;
                        // With 3,145,728 of 10,485,760 bytes sent, the result is 30. The math is
                        // done in double, and if totalSize and currentSize are both 0, the NaN
                        // result casts to 0.
                        int progress = (int) ((double) currentSize * 100.0 / (double) totalSize);
                        // When the percent equals lastProgress, the callback returns before
                        // touching the item or the adapter.
                        if (lastProgress == progress) {
                            return;
                        }
                        mTask.mUploadItemBean.process = progress;
                        mTask.mUploadItemBean.running = true;
                        ((MainActivity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTask.uploadingAdapter.updateItem(mTask.mUploadItemBean);
                            }
                        });
                    }
                }
            });
            mCosXMLUploadTask.setTransferStateListener(new TransferStateListener() {
                @Override
                public void onStateChanged(TransferState state) {//监听线程,最后传输完成
                    // Only logs state changes; completion is handled in onSuccess, not here.
                    Log.e("wqs上传", "state---->" + state);
                    switch (state) {

                        case COMPLETED://state---->COMPLETED
                            Log.e("wqs上传", "uploadId移出去了" + uploadId);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

    }


}
