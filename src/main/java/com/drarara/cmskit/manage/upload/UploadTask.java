/*
 * Uploads one local file to the CMS in fixed-size blocks, and resumes through an upload id cached
 * under the object id. startUploading resets the per-task state (file, block count, block index)
 * and calls profileByUploadId. That call either requests a new upload id or asks the server for a
 * profile of the blocks it already holds. Block uploads then chain one at a time through their
 * HTTP callbacks; once blockIndex reaches blockCount the profile is read again, which leads to the
 * merge request and a one-second poll of the merge result. Each request goes through the task's
 * own queue, and outcomes reach the FileInfo's UploadListener through onProgress, onSuccess,
 * onError or onCancel, while tasks live in a static map with one task per YcoreCMSObject.
 */
package com.drarara.cmskit.manage.upload;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.cmskit.bean.RequestBean;
import com.drarara.cmskit.bean.ResultBean;
import com.drarara.cmskit.exception.YcException;
import com.drarara.cmskit.http.HttpListener;
import com.drarara.cmskit.http.HttpTool;
import com.drarara.cmskit.http.LogInfo;
import com.drarara.cmskit.http.ResponseChecker;
import com.drarara.cmskit.log.LogTool;
import com.drarara.cmskit.manage.CmsApi;
import com.drarara.cmskit.manage.CmsType;
import com.drarara.cmskit.manage.FileInfo;
import com.drarara.cmskit.manage.YcoreCMSClient;
import com.drarara.cmskit.manage.YcoreCMSObject;
import com.drarara.cmskit.manage.YcoreError;
import com.drarara.cmskit.manage.token.OnTokenInvalidListener;
import com.drarara.cmskit.manage.token.TokenCallBack;
import com.drarara.cmskit.type.HttpCodeType;
import com.drarara.cmskit.type.MergeType;
import com.drarara.cmskit.util.CacheTool;
import com.drarara.cmskit.util.CommonUtils;
import com.drarara.cmskit.util.EncryptUtils;
import com.drarara.cmskit.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * >desc   : 上传文件任务>
 */
public class UploadTask {
    /**
     * Each task owns this queue; all of the task's requests are enqueued on and cancelled through it.
     */
    private RequestQueue cmsRequestQueue;
    private String filePath;

    /**
     * The whole source file; its length sets the block size, the total passed to progress
     * callbacks and the empty-file check in startUploading.
     */
    private File uploadFile;

    /**
     * Passed to ResponseChecker.responseCodeCheck by every response callback. When it is given a
     * new token, it stores that token on the client config and on fileInfo, then re-enters the
     * chain at profileByUploadId, which rereads the cached upload id.
     */
    private TokenCallBack mTokenCallBack = new TokenCallBack() {
        @Override
        public void onTokenGeted(String newToken) {
            try {
                //给客户端自动设置token
                YcoreCMSClient.getInstance().getCMSConfig().setCMSToken(newToken);

                //给任务重新设置token
                fileInfo.setCmsToken(newToken);

                profileByUploadId();//重新上传

            } catch (YcException e) {
                LogTool.error(e.getMessage(), e);
            }
        }
    };
    /**
     * Set only by startUploading and read by every later step; getFileInfo turns a missing value
     * into a YcException.
     */
    private FileInfo fileInfo;


    /**
     * Comes from the local cache or from the uploads response, and is sent with every profile,
     * block, merge and merge-result request.
     */
    private String uploadId;
    /**
     * Number of blocks, computed by CommonUtils from the file path; block indices run from 0 to
     * blockCount - 1, and an index equal to blockCount means every block was sent.
     */
    private long blockCount = 0;
    /**
     * profileByUploadId does not reset this, so after a token refresh the scan in parseFileStatus
     * starts from the block where the upload stopped.
     */
    private int blockIndex = 0;//记录当前上传是第几块
    private int cmsErrorIndex = 0;
    /**
     * Built with the no-argument Handler constructor, so it posts to the Looper of the thread that
     * creates the task; it runs the merge-result polls and is cleared by cancelUploading.
     */
    private Handler handler = new Handler();

    /**
     * This listener is read when each response arrives and is handed to ResponseChecker together
     * with mTokenCallBack.
     */
    public void setOnTokenInvalidListener(OnTokenInvalidListener onTokenInvalidListener) {
        mOnTokenInvalidListener = onTokenInvalidListener;
    }

    private OnTokenInvalidListener mOnTokenInvalidListener;

    /**
     * 单例 每个YcoreCMSObject对应一个上传任务
     */
    private static Map<YcoreCMSObject, UploadTask> mUploadTaskMap = new HashMap<>();

    /**
     * Returns the task registered for the object, or creates and registers a new one. Lookup uses
     * the key's equals and hashCode, so objects that compare equal share one task, its queue and
     * its state.
     */
    public static UploadTask getInstant(YcoreCMSObject ycoreCMSObject) {
        if (mUploadTaskMap.keySet().contains(ycoreCMSObject)) {
            return mUploadTaskMap.get(ycoreCMSObject);
        } else {
            UploadTask uploadTask = new UploadTask();
            mUploadTaskMap.put(ycoreCMSObject, uploadTask);
            return uploadTask;
        }
    }

    /**
     * Private, so tasks come only from getInstant; each task gets its own NoHttp queue, which
     * cancelUploading later stops.
     */
    private UploadTask() {
        cmsRequestQueue = NoHttp.newRequestQueue();
    }

    /**
     * 通过objectId从本地缓存读取uploadId
     *
     * @param objectId
     * @return upLoadId
     */
    private String getUploadIdByObjectId(String objectId) {
        // Returns whatever CacheTool stored under the object id; an empty result makes
        // profileByUploadId request a new upload id.
        String uploadId = CacheTool.readFromCacheFile(objectId);
        return uploadId;
    }


    /**
     * 将uploadId通过objectId标识保存到本地
     *
     * @param uploadId
     * @throws YcException
     */
    private void saveUploadIdToFileId(String uploadId) throws YcException {
        // The key is the current objectId, so this must run after the objectId from the uploads
        // response has been stored on fileInfo.
        CacheTool.writeToCacheFile(getFileInfo().getObjectId(), uploadId);
    }


    /**
     * 获取文件任务信息
     *
     * @return
     * @throws YcException
     */
    private FileInfo getFileInfo() throws YcException {
        if (null == fileInfo) {
            throw new YcException("fileInfo  is null");
        }
        return fileInfo;
    }


    private long getUploadSize() {
        // Byte count through the end of the current block. Example: blockIndex 2 with a
        // 1,048,576-byte block size gives 2 × 1,048,576 + 1,048,576 = 3,145,728.
        return blockIndex * CommonUtils.getFileBlockSize(uploadFile.length()) + CommonUtils.getFileBlockSize(uploadFile.length());
    }


    /**
     * 获取任务的上传监听
     *
     * @return
     * @throws YcException
     */
    private UploadListener getUploadListener() throws YcException {
        return getFileInfo().getListener();
    }


    private void initErrorIndex() {
        cmsErrorIndex = 0;
    }

    private void errorIndexAdd() {
        cmsErrorIndex++;
    }


    void outLogInfo(String msg) {
        LogTool.info("上传任务-文件：>>>>：【" + msg + "】info:" + fileInfo);
    }

    /**
     * error输出 保持和info输出格式一致
     *
     * @param msg
     */
    void outLogError(String msg) {
        LogTool.error("上传任务-文件：>>>>：【" + msg + "】info:" + fileInfo);
    }

    /**
     * error输出 保持和info输出格式一致
     *
     * @param msg
     */
    void outLogError(String msg, Throwable e) {
        LogTool.error("上传任务-文件：>>>>：【" + msg + "】info:" + fileInfo, e);
    }


    /**
     * 开始上传任务
     *
     * @param fileInfo
     */
    public void startUploading(FileInfo fileInfo) throws YcException {
        // A null task is rejected before any state changes. Otherwise every per-upload field is
        // reset below, so a reused task starts again from block 0.
        if (null == fileInfo) {
            throw new YcException("任务为空");
        }
        this.fileInfo = fileInfo;
        filePath = fileInfo.getFilePath();
        uploadFile = new File(filePath);
        blockCount = CommonUtils.getBlockCount(filePath);
        blockIndex = 0;
        initErrorIndex();
        // File.length returns 0 for a missing file as well as an empty one; either case is
        // reported through onError and no request is sent.
        if (uploadFile.length() == 0) {
            onError("文件异常,请检查");
            return;
        }
        outLogInfo("开始上传任务");
        profileByUploadId();
    }


    /**
     * 停止上传
     */
    public void cancelUploading(YcoreCMSObject ycoreCMSObject) {
        try {
            outLogInfo("取消上传任务");
            // Pending requests and queued handler callbacks are cleared before onCancel, so a late
            // response or a scheduled merge-result poll cannot run after the cancel is reported.
            cmsRequestQueue.cancelAll();
            handler.removeCallbacksAndMessages(null);
            onCancel("停止上传");
            // The queue is stopped only when the object was still registered; a later getInstant
            // for that object then builds a new task with a fresh queue.
            if (mUploadTaskMap.keySet().contains(ycoreCMSObject)) {
                mUploadTaskMap.remove(ycoreCMSObject);
                cmsRequestQueue.stop();
            }
        } catch (Exception e) {
            LogTool.error("停止上传失败");
            // Any exception raised while cancelling is reported with the STOP error code instead
            // of being thrown to the caller.
            onError(CmsType.STOP.getErrorCode());
        }
    }


    /**
     * 读取本地缓存的uploadId，没有则获取uploadId，有则获取profile
     */
    private void profileByUploadId() throws YcException {
        // Resume point of the whole chain: startUploading, the token callback and the last block
        // upload all arrive here. An empty cached id means no session is known, so a new one is
        // requested; otherwise the server profile decides whether to finish, merge or continue
        // sending blocks.
        String objectId = fileInfo.getObjectId();
        uploadId = getUploadIdByObjectId(objectId);

        if (TextUtils.isEmpty(uploadId)) {
            getUploadId(CmsType.UPLOADS);
        } else {
            getProfile(CmsType.PROFILE);
        }
    }


    private void getUploadId(final CmsType cmsType) throws YcException {
        try {
            outLogInfo("2、获取uploadId");
            RequestBean requestBean = new RequestBean();
            // Opens a server-side upload session. The headers carry the token, the block count,
            // the file MD5 from FileInfo and the byte size, and the callback built below goes on
            // to send the first block.
            String baseUrl = CmsApi.getInstance().getUploadIdUrl(fileInfo.getBucket());
            requestBean.setUrl(baseUrl);
            requestBean.setRequestMethod(RequestMethod.GET);
            requestBean.setWhat(cmsType.getWhat());
            Map<String, String> header = new HashMap<>();
            header.put("x-ycore-cms-admin-token", getFileInfo().getCmsToken());
            header.put("X-Ycore-Blocks", String.valueOf(blockCount));
            header.put("x-ycore-cms-md5", getFileInfo().getFileMd5());
            header.put("file-size", String.valueOf(uploadFile.length()));
            requestBean.setHeader(header);
            requestBean.setCallBack(getUploadIdCallBack(cmsType));
            HttpTool.cmsRequest(requestBean, cmsRequestQueue);
        } catch (YcException e) {
            // Rethrown with the step's CmsType message, keeping the original exception as the
            // cause.
            throw new YcException(cmsType.getException(), e);
        }
    }

    private HttpListener<JSONObject> getUploadIdCallBack(final CmsType cmsType) {
        return new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    // A false result from responseCodeCheck ends this callback with nothing
                    // further done here; a token refresh, if any, continues through
                    // mTokenCallBack.
                    if (!ResponseChecker.responseCodeCheck(response, mOnTokenInvalidListener, mTokenCallBack, cmsType.getWhat())) {
                        return;
                    }
                    ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                    if (resultBean.getCode() != HttpCodeType.SUCCESS.getCode()) {
                        onError(getMessage(resultBean, cmsType.getErrorCode()));
                        return;
                    }
                    // Both ids are parsed from the same content. The server's objectId replaces
                    // the task's objectId before the upload id is cached under it, and the error
                    // counter is reset before block blockIndex is sent.
                    uploadId = parseUploadId(String.valueOf(resultBean.getContent()), cmsType);
                    getFileInfo().setObjectId(parseObjectId(String.valueOf(resultBean.getContent()), cmsType));
                    outLogInfo("获取uploadId成功");
                    initErrorIndex();
                    saveUploadIdToFileId(uploadId);
                    startUploadFile(CmsType.UPLOAD_FILE);
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(e.getMessage(), e);
                } catch (YcoreError ycoreError) {
                    ycoreError.printStackTrace();
                    onError(ycoreError.getMessage(), ycoreError);
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // Transport-level failures report a message built by onFailedMessage.
                onError(onFailedMessage(response, cmsType.getErrorCode()));
            }
        };
    }

    /**
     * 解析UploadId
     *
     * @param content
     * @return
     */
    private String parseUploadId(final String content, final CmsType cmsType) throws YcException {
        // The content must be a JSON object holding a non-empty uploadId. A null parse, a missing
        // key or an empty value each throws YcException, which the calling callback turns into
        // onError.
        JSONObject jsonObject = JSON.parseObject(content);
        if (null == jsonObject) {
            throw new YcException(cmsType.getErrorCode());
        }
        if (!jsonObject.containsKey("uploadId")) {
            throw new YcException("服务器不存在key：uploadId");
        }
        String uploadId = jsonObject.getString("uploadId");
        if (TextUtils.isEmpty(uploadId)) {
            throw new YcException("服务器返回的key：uploadId为空");
        }
        return uploadId;
    }

    /**
     * 解析objectID
     *
     * @param content
     * @param cmsType
     * @return
     * @throws YcException 新增需要更新FileInfo参数ObjectId
     */
    private String parseObjectId(final String content, final CmsType cmsType) throws YcException {
        // The content must be a JSON object that contains an objectId key; a null parse or a
        // missing key throws YcException.
        JSONObject jsonObject = JSON.parseObject(content);
        if (null == jsonObject) {
            throw new YcException(cmsType.getErrorCode());
        }
        if (!jsonObject.containsKey("objectId")) {
            throw new YcException("服务器不存在key：objectId");
        }
        String objectId = jsonObject.getString("objectId");
        if (TextUtils.isEmpty(uploadId)) {
            throw new YcException("服务器返回的key：objectId为空");
        }
        return objectId;
    }


    /**
     * 第三步、获取profile
     */
    private void getProfile(final CmsType cmsType) throws YcException {
        try {
            outLogInfo("3、获取profile");
            RequestBean requestBean = new RequestBean();
            // Asks the server which blocks of this upload session it already holds; uploadId is
            // sent both as a header and as a request parameter.
            String baseUrl = CmsApi.getInstance().getProfile(getFileInfo().getBucket(), getFileInfo().getObjectId());
            requestBean.setUrl(baseUrl);

            requestBean.setRequestMethod(RequestMethod.GET);
            requestBean.setWhat(cmsType.getWhat());
            Map<String, String> header = new HashMap<>();
            header.put("x-ycore-cms-admin-token", getFileInfo().getCmsToken());
            header.put("uploadId", uploadId);
            requestBean.setHeader(header);
            Map<String, Object> params = new HashMap<>();
            params.put("uploadId", uploadId);
            requestBean.setParams(params);
            requestBean.setCallBack(getProfileCallBack(cmsType));
            HttpTool.cmsRequest(requestBean, cmsRequestQueue);
        } catch (YcException e) {
            throw new YcException(cmsType.getException(), e);
        }
    }

    private HttpListener<JSONObject> getProfileCallBack(final CmsType cmsType) {
        return new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    if (!ResponseChecker.responseCodeCheck(response, mOnTokenInvalidListener, mTokenCallBack, cmsType.getWhat())) {
                        return;
                    }
                    ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                    // NOT_FOUND means the server no longer knows the cached session, so a new
                    // upload id is requested and every block is sent again from index 0. SUCCESS
                    // goes on to parseBlockState, and any other code ends in onError.
                    if (resultBean.getCode() == HttpCodeType.NOT_FOUND.getCode()) {//已过期，重新获取uploadID
                        blockIndex = 0;
                        getUploadId(CmsType.UPLOADS);
                        return;
                    }
                    if (resultBean.getCode() == HttpCodeType.SUCCESS.getCode()) {
                        parseBlockState(resultBean, cmsType);
                        return;
                    }
                    onError(getMessage(resultBean, cmsType.getErrorCode()));
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(e.getMessage(), e);
                } catch (YcoreError ycoreError) {
                    ycoreError.printStackTrace();
                    onError(ycoreError.getMessage(), ycoreError);
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                onError(onFailedMessage(response, cmsType.getErrorCode()));
            }
        };
    }

    /**
     * 解析profile 判断文件是否上传完成，
     * * 如果已合并完成则回调成功；如果文件块全部上传完成则执行合并文件操作。
     * * 如果没有上传完成，则接着上传未上传的块。
     *
     * @param resultBean
     */
    private void parseBlockState(ResultBean resultBean, final CmsType cmsType) throws YcException {
        // The checks run in a fixed order: a finished merge wins over finished blocks, and
        // finished blocks win over the per-block status string. Example: merge-Complete "no" with
        // Blocks-Complete "yes" sends the merge request, while both "no" with BlockState "1100"
        // resumes block uploads.
        JSONObject jsonObject = JSON.parseObject(resultBean.getContent().toString());
        if (null == jsonObject) {
            throw new YcException(cmsType.getException());
        }

        // getString returns null for an absent key, and "yes".equals(null) is false, so a profile
        // without this key falls through to the block checks.
        String mergeComplete = jsonObject.getString("X-Ycore-Blocks-merge-Complete");
        if ("yes".equals(mergeComplete)) {//文件已合并完成
            onSuccess();
            return;
        }

        if (!jsonObject.containsKey("X-Ycore-Blocks-Complete")) {
            throw new YcException(cmsType.getException());
        }
        //文件块状态  yes:表示文件块上传完成
        if (jsonObject.getString("X-Ycore-Blocks-Complete").equals("yes")) {
            mergeFile(CmsType.MERGE);
            return;
        }
        //文件块未上传完成，并返回了上传块状态
        if (jsonObject.containsKey("BlockState")) {
            String blockState = jsonObject.getString("BlockState");
            parseFileStatus(blockState);
        } else {
            onError(getMessage(resultBean, cmsType.getErrorCode()));
        }

    }

    /**
     * 解析当前已经上传文件块状态
     *
     * @param status
     */
    private void parseFileStatus(String status) throws YcException {
        // A status whose length differs from blockCount cannot be mapped to blocks, so the scan
        // restarts from block 0; so does a scan that has already passed the last block.
        if (TextUtils.isEmpty(status) || status.length() != blockCount || blockIndex >= blockCount) {
            blockIndex = 0;
        }
        //从blockIndex起跳过状态为'1'（已上传完成）的块
        while (status.length() > 0 && blockIndex < status.length() && status.charAt(blockIndex) == '1') {
            blockIndex++;
        }

        startUploadFile(CmsType.UPLOAD_FILE);
    }


    /**
     * 第四步、上传文件块
     * Content-MD5:数据md5
     */
    private void startUploadFile(final CmsType cmsType) throws YcException {
        try {
            outLogInfo("4、startUploadFile-上传文件取文件前,index:" + blockIndex);
            // CommonUtils writes block number blockIndex out of the file into its own File, using
            // a block size derived from the file length. A null, empty or missing block aborts
            // with YcException.
            File fileBlock = CommonUtils.getFileBlock(uploadFile, CommonUtils.getFileBlockSize(uploadFile.length()), blockIndex);
            if (null == fileBlock || fileBlock.length() == 0 || !fileBlock.exists()) {
                throw new YcException("文件分片异常");
            }
            // The listener can veto each block; if it returns false, the step's error code is
            // reported and the chain stops without sending a request.
            if (!getUploadListener().beforeUploadFile(fileBlock, getFileInfo(), blockIndex)) {
                onError(cmsType.getErrorCode());
                return;
            }

            outLogInfo("4.1、startUploadFile-上传文件-文件,index:" + blockIndex);
            // Lower-case MD5 of this block alone, sent as Content-MD5; the FileInfo's file MD5 was
            // sent once, when the upload id was requested.
            String fileMd5 = EncryptUtils.encryptMD5File2String(fileBlock).toLowerCase();

            RequestBean requestBean = new RequestBean();
            // Block index, block count and upload id go into the URL and the headers, the index
            // also goes into the parameters, and the block file is attached under the key "file".
            String baseUrl = CmsApi.getInstance().startUploadFile(fileInfo.getBucket(), getFileInfo().getObjectId(), blockIndex, blockCount, uploadId);
            requestBean.setUrl(baseUrl);
            requestBean.setRequestMethod(RequestMethod.POST);
            requestBean.setWhat(cmsType.getWhat());
            Map<String, String> header = new HashMap<>();
            header.put("x-ycore-cms-admin-token", getFileInfo().getCmsToken());
            header.put("Content-Length", String.valueOf(fileBlock.length()));
            header.put("index", String.valueOf(blockIndex));
            header.put("blockCount", String.valueOf(blockCount));
            header.put("uploadId", uploadId);
            header.put("BLOCK_SIZE", String.valueOf(CommonUtils.getFileBlockSize(uploadFile.length())));
            header.put("Content-MD5", fileMd5);

            requestBean.setHeader(header);

            Map<String, Object> params = new HashMap<>();
            params.put("index", blockIndex);

            requestBean.setParams(params);
            requestBean.setFileKey("file");
            requestBean.setFilePath(fileBlock.getAbsolutePath());
            // The callback keeps the block File so that it can be measured for speed and deleted
            // once the server accepts it.
            requestBean.setCallBack(startUploadFileCallBack(cmsType, fileBlock));
            outLogInfo("4.2、startUploadFile-上传文件开始传,index:" + blockIndex);
            HttpTool.cmsRequest(requestBean, cmsRequestQueue);
            outLogInfo("4.2.1、startUploadFile-上传文件加入上传队列,index:" + blockIndex);
        } catch (YcException e) {
            // The original exception is only logged; the rethrown YcException carries the step's
            // CmsType message without a cause.
            LogTool.error(e.getMessage() + ">" + LogInfo.logInfo("", "", e));
            throw new YcException(cmsType.getException());
        }
    }


    /**
     * KB per second since startTime, with the byte count cut to whole KB first. Example: 2,097,152
     * bytes over 2,500 ms gives 2048 / 2.5 = 819. An elapsed time of exactly 0 ms counts as 1
     * second, which avoids dividing by zero.
     */
    private long getSpeed(long startTime, long fileLength) {
        long timeUse = System.currentTimeMillis();
        double run = (double) (timeUse - startTime);
        run = run / 1000;
        if (run == 0) {
            run = 1.0;
        }
        return (long) ((fileLength / 1024) / run);
    }

    private HttpListener<JSONObject> startUploadFileCallBack(final CmsType cmsType, final File fileBlock) {
        // Taken when the callback is built, just before the request is queued, so the measured
        // time includes any wait in the queue.
        final long startTime = System.currentTimeMillis();
        return new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                startUploadFileSuccess(response, cmsType, startTime, fileBlock);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                onError(onFailedMessage(response, cmsType.getErrorCode()));
            }
        };
    }

    /**
     * Runs for each block the server accepts: it checks the response, reports progress, deletes
     * the temporary block file, then moves blockIndex on.
     */
    private void startUploadFileSuccess(Response<JSONObject> response, CmsType cmsType, long startTime, File fileBlock) {
        try {
            outLogInfo("4.3、startUploadFile-上传文件请求成功,index:" + blockIndex + ">>>" + response.get().toJSONString());
            if (!ResponseChecker.responseCodeCheck(response, mOnTokenInvalidListener, mTokenCallBack, cmsType.getWhat())) {
                return;
            }
            ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
            if (resultBean.getCode() != HttpCodeType.SUCCESS.getCode()) {
                onError(getMessage(resultBean, cmsType.getErrorCode()));
                return;
            }

            outLogInfo("4.4、startUploadFileSuccess 上传文件,index:" + blockIndex + ">>>成功>>>" + response.get().toJSONString());
            // onProgress runs before blockIndex is increased, so currentIndexSize counts only the
            // blocks before this one, and this block's own length is added on top.
            long speedTime = getSpeed(startTime, fileBlock.length());
            onProgress(fileBlock.length(), speedTime);//上传进度回调
            FileUtils.deleteFile(fileBlock);
            blockIndex++;
            // After the last block the chain does not merge directly. It goes back through
            // profileByUploadId, so the server's profile decides whether to merge or to send
            // missing blocks again.
            if (blockIndex == blockCount) {
                profileByUploadId();
                return;
            }
            outLogInfo("4.5、startUploadFileSuccess 上传下一个文件,index:" + blockIndex + ">>>成功");
            startUploadFile(CmsType.UPLOAD_FILE);
        } catch (Exception e) {
            e.printStackTrace();
            onError(e.getMessage(), e);
        } catch (YcoreError ycoreError) {
            ycoreError.printStackTrace();
            onError(ycoreError.getMessage(), ycoreError);
        }
    }

    /**
     * 上传进度
     *
     * @param hasUpSize 已经上传的块大小
     * @param speed     上传速度(KB/s)
     * @throws YcException
     */
    private void onProgress(long hasUpSize, long speed) throws YcException {
        try {
            // Example: with a 1,048,576-byte block size, blockIndex 2 and a final 500,000-byte
            // block, progress is 2,097,152 + 500,000 = 2,597,152 bytes out of uploadFile.length().
            long progress = currentIndexSize() + hasUpSize;
            UploadListener uploadListener = fileInfo.getListener();
            if (null != uploadListener) {
                uploadListener.onProgress(getFileInfo(), progress, uploadFile.length(), speed);
            }
        } catch (YcException e) {
            throw new YcException(e.getMessage(), e);
        }
    }

    //当前点所有size
    private long currentIndexSize() {
        // Once every block is done, the exact file length is returned, since the last block may be
        // shorter than the block size. Otherwise the result is the size of the blocks before
        // blockIndex, which onError also reports as the bytes uploaded so far.
        if (blockIndex == blockCount) {
            return uploadFile.length();
        }
        return blockIndex * CommonUtils.getFileBlockSize(uploadFile.length());
    }


    /**
     * 第五步、合并文件
     */
    private void mergeFile(final CmsType cmsType) throws YcException {
        try {
            outLogInfo("5、合并文件请求");
            RequestBean requestBean = new RequestBean();
            // Asks the server to join the stored blocks; the listener's mergeFileIsEncry value is
            // passed into the URL.
            String baseUrl = CmsApi.getInstance().uploadFileStatus(fileInfo.getBucket(), getFileInfo().getObjectId(), uploadId, getUploadListener().mergeFileIsEncry());
            requestBean.setUrl(baseUrl);
            requestBean.setRequestMethod(RequestMethod.POST);
            requestBean.setWhat(cmsType.getWhat());

            Map<String, String> header = new HashMap<>();
            header.put("x-ycore-cms-admin-token", getFileInfo().getCmsToken());
            Map<String, String> mergeResultHeader = getUploadListener().mergeResultHeader();
            if (mergeResultHeader != null) {
                // Listener headers are added after the token header, so a listener header with the
                // same name replaces the token.
                header.putAll(mergeResultHeader);
            }
            requestBean.setHeader(header);
            requestBean.setCallBack(mergeFileCallBack(cmsType));
            HttpTool.cmsRequest(requestBean, cmsRequestQueue);
        } catch (YcException e) {
            throw new YcException(cmsType.getException(), e);
        }
    }

    private HttpListener<JSONObject> mergeFileCallBack(final CmsType cmsType) {
        return new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    if (!ResponseChecker.responseCodeCheck(response, mOnTokenInvalidListener, mTokenCallBack, cmsType.getWhat())) {
                        return;
                    }
                    ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                    // MERGE_UPLOAD_ID_NOT_FOUND restarts with a new upload id from block 0. Any
                    // other non-success code ends in onError, and success moves on to polling the
                    // merge result.
                    if (resultBean.getCode() == HttpCodeType.MERGE_UPLOAD_ID_NOT_FOUND.getCode()) {//uploadId过期
                        blockIndex = 0;
                        getUploadId(CmsType.UPLOADS);
                        return;
                    }
                    if (resultBean.getCode() != HttpCodeType.SUCCESS.getCode()) {
                        onError(getMessage(resultBean, cmsType.getErrorCode()));
                        return;
                    }
                    mergeResult(CmsType.MERGE_RESULT);
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(e.getMessage(), e);
                } catch (YcoreError ycoreError) {
                    ycoreError.printStackTrace();
                    onError(ycoreError.getMessage(), ycoreError);
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                onError(onFailedMessage(response, cmsType.getErrorCode()));
            }
        };
    }

    /**
     * 第六步、文件块合并结果
     */
    private void mergeResult(final CmsType cmsType) throws YcException {
        try {
            outLogInfo("6、合并文件结果");
            RequestBean requestBean = new RequestBean();
            // Fetches the merge state for this upload id. It runs once after the merge request,
            // then again through waitingPostDelayed for every WAITING answer.
            String baseUrl = CmsApi.getInstance().mergeResult(fileInfo.getBucket(), getFileInfo().getObjectId(), uploadId);
            requestBean.setUrl(baseUrl);
            requestBean.setRequestMethod(RequestMethod.GET);
            requestBean.setWhat(cmsType.getWhat());
            Map<String, String> header = new HashMap<>();
            header.put("x-ycore-cms-admin-token", getFileInfo().getCmsToken());
            header.put("uploadId", uploadId);
            requestBean.setHeader(header);
            requestBean.setCallBack(mergeResultCallBack(cmsType));
            HttpTool.cmsRequest(requestBean, cmsRequestQueue);
        } catch (YcException e) {
            throw new YcException(cmsType.getException(), e);
        }
    }

    private HttpListener<JSONObject> mergeResultCallBack(final CmsType cmsType) {
        return new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    if (!ResponseChecker.responseCodeCheck(response, mOnTokenInvalidListener, mTokenCallBack, cmsType.getWhat())) {
                        return;
                    }
                    ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);

                    if (resultBean.getCode() != HttpCodeType.SUCCESS.getCode()) {
                        onError(getMessage(resultBean, cmsType.getErrorCode()));
                        return;
                    }
                    // The content must be a non-empty String naming the merge state. Content of
                    // another type throws ClassCastException, which the catch below reports
                    // through onError.
                    String content = (String) resultBean.getContent();
                    if (TextUtils.isEmpty(content)) {
                        onError(getMessage(resultBean, cmsType.getErrorCode()));
                        return;
                    }
                    outLogInfo("6、合并文件请求成功：" + response.get().toJSONString());
                    parseMergeResult(resultBean, cmsType);
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(e.getMessage(), e);
                } catch (YcoreError ycoreError) {
                    ycoreError.printStackTrace();
                    onError(ycoreError.getMessage(), ycoreError);
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                onError(onFailedMessage(response, cmsType.getErrorCode()));
            }
        };
    }

    /**
     * 解析合并结果
     *
     * @param resultBean
     * @throws YcException
     */
    private void parseMergeResult(ResultBean resultBean, final CmsType cmsType) throws YcException {
        String content = (String) resultBean.getContent();
        // WAITING schedules another poll one second later, SUCCESS finishes the task and FAILED
        // reports an error. Any other value ends the chain with no listener callback.
        MergeType mergeType = MergeType.byValueToObj(content);
        switch (mergeType) {
            case WAITING:
                waitingPostDelayed(cmsType);
                break;
            case SUCCESS:
                onSuccess();
                break;
            case FAILED:
                onError(getMessage(resultBean, cmsType.getErrorCode()));
                break;
            default:

                break;
        }
    }

    /**
     * 合并成功
     *
     * @throws YcException
     */
    private void onSuccess() throws YcException {
        // Removes the cached upload id under the object id, so a later upload of the same object
        // asks for a new session, then notifies the listener.
        initErrorIndex();
        CacheTool.removeKey(fileInfo.getObjectId());
        UploadListener uploadListener = fileInfo.getListener();
        if (null != uploadListener) {
            uploadListener.onSuccess(getFileInfo());
        }
    }

    /**
     * 合并结果等待1秒重试
     */
    private void waitingPostDelayed(final CmsType cmsType) {
        // Posted on the task's handler so that cancelUploading can drop a pending poll; a failure
        // while building the poll request is reported with the step's error code.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mergeResult(CmsType.MERGE_RESULT);
                } catch (Exception e) {
                    LogTool.error(e.getMessage(), e);
                    onError(cmsType.getErrorCode());
                }
            }
        }, 1000);
    }


    /**
     * 请求失败返回信息
     */
    private String onFailedMessage(Response<JSONObject> response, String message) {
        // A URLError gets a fixed message; any other failure includes the step's message and the
        // HTTP response code.
        Exception exception = response.getException();
        if (null != exception && exception instanceof URLError) {
            return "URL异常，请联系管理员";
        }
        return "上传失败，请重传:" + message + ";http:" + response.responseCode();
    }

    private String getMessage(ResultBean resultBean, String message) {
        // The result has the form "serverMessage;code;stepMessage", and a generic retry text takes
        // the place of an empty server message.
        if (!TextUtils.isEmpty(resultBean.getMessage())) {
            return resultBean.getMessage() + ";" + resultBean.getCode() + ";" + message;
        }
        return "上传失败，请重传" + ";" + resultBean.getCode() + ";" + message;
    }


    /**
     * 上传失败
     *
     * @param errorInfo 错误内容
     */
    private void onError(String errorInfo) {
        // Logs the error, then forwards it to the listener along with the byte count from
        // currentIndexSize. Exceptions raised while reporting, including a missing FileInfo, are
        // only logged and do not leave this method.
        try {
            outLogError(errorInfo);
            UploadListener uploadListener = fileInfo.getListener();
            if (null != uploadListener) {
                uploadListener.onError(getFileInfo(), currentIndexSize(), errorInfo);
            }
        } catch (Exception e) {
            LogTool.error(e.getMessage(), e);
        }

    }

    /**
     * 上传失败
     *
     * @param errorInfo 错误内容
     * @param throwable 异常
     */
    private void onError(String errorInfo, Throwable throwable) {
        try {
            outLogError(errorInfo, throwable);
            UploadListener uploadListener = fileInfo.getListener();
            if (null != uploadListener) {
                // Unlike the single-argument form, the text passed to the listener starts with the
                // generic retry message.
                uploadListener.onError(getFileInfo(), currentIndexSize(), "上传失败，请重传;" + errorInfo);
            }
        } catch (Exception e) {
            LogTool.error(e.getMessage(), e);
        }

    }

    /**
     * 上传取消
     */
    private void onCancel(String message) {
        // Logged at error level, the same as failures; exceptions raised while notifying the
        // listener are only logged.
        try {
            outLogError(message);
            UploadListener uploadListener = fileInfo.getListener();
            if (null != uploadListener) {
                uploadListener.onCancel(getFileInfo());
            }
        } catch (Exception e) {
            LogTool.error(e.getMessage(), e);
        }

    }

}
