/*
 * Uploads one record's media to a CMS service in a fixed chain: the aid picture, then the iid
 * picture, then the video. startUpload resumes at the first stage whose object id is still empty
 * in the UploadItemBean. The two pictures go through the common upload manager and the video
 * through the breakpoint manager. Each returned object id is written to LSRecord.remark2, and
 * progress or speed callbacks update the shared bean and push it to UploadingAdapter. Failures
 * rerun startUpload until reUploadTimes reaches zero, and MainHandler turns message codes into
 * list, database and dialog updates.
 */
package com.sylarix.cs.ui.watch.list.tencent;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.ui.main.MainActivity;
import com.sylarix.cs.ui.watch.list.adapter.UploadingAdapter;
import com.sylarix.cs.ui.watch.list.view.ContReListFragment;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.ExeSQL;
import com.sylarix.cs.utils.SinoLog;
import com.sylarix.cs.utils.caught_exception.HandleExceptionLogic;
import com.sylarix.cs.utils.cms.UploadMediaBean;
import com.sylarix.cs.utils.log.FileUtils;
import com.sylarix.cs.utils.log.Logger;
import com.drarara.cmskit.manage.CMSConfig;
import com.drarara.cmskit.manage.YcoreCMSClient;
import com.drarara.cmskit.manage.YcoreCMSObject;
import com.drarara.cmskit.manage.YcoreError;
import com.drarara.cmskit.manage.token.OnTokenInvalidListener;
import com.drarara.cmskit.manage.token.TokenCallBack;
import com.drarara.cmskit.manage.upload.OnObjectUploadListener;
import com.drarara.cmskit.manage.upload.YcoreBreakpointUploadManage;
import com.drarara.cmskit.manage.upload.YcoreCommonUploadManage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class CMSUploadTask extends UploadTaskBase {
    private static final String TAG = CMSUploadTask.class.getSimpleName();
    private UploadItemBean mUploadItemBean;
    private UploadingAdapter uploadingAdapter;
    private Handler progressHandler;
    /**
     * Static, so every instance shares one context, and each new task replaces it; MainHandler
     * reads it for toasts, dialogs and the media folder path.
     */
    private static Context mContext;
    private MainHandler mainHandler;
    /**
     * Seconds left, estimated by MainHandler's 1700 case; 86401.0 marks an unknown or zero speed.
     */
    private double remaining = 0.0;
    /**
     * Start of the timing window that the 1700 case divides the uploaded size by.
     */
    private long lastTimeStamp = 0;
    public Timer timer ;

    private long totalSize;
    private ContReListFragment contReListFragment;
    private long currentSize;

    YcoreCommonUploadManage uploadCommonManage;
    YcoreBreakpointUploadManage uploadManage;
    CMSConfig cmsConfig = new CMSConfig();

    /**
     * Last error message shown, so a run of retries failing with the same message gives only one
     * toast and one report.
     */
    private String error = "";

    /**
     * Last object id saved by saveObjectId, shared by all three stages.
     */
    String lastObj = "";
    int lastProgress = 0;

    /**
     * Runs on the Timer's thread, so it only posts code 1700; the estimate and the adapter update
     * then run on MainHandler's looper thread.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message msg = mainHandler.obtainMessage();
            msg.what = 1700;
            mainHandler.sendMessage(msg);
        }
    };

    /**
     * MainHandler is built here, so it binds to the looper of the thread that creates the task.
     */
    public CMSUploadTask(Context context, UploadItemBean uploadItemBean, Handler fragHandler, UploadingAdapter adapter, ContReListFragment contReListFragment) {
        this.contReListFragment = contReListFragment;
        mContext = context;
        mUploadItemBean = uploadItemBean;
        mainHandler = new MainHandler(this);
        progressHandler = fragHandler;
        uploadingAdapter = adapter;
        cmsConfig.setCMSToken(Constants.CMS_UPLOAD_TOKEN);
        // The endpoint comes from the cs.cms.url system property, with the literal given here used
        // when the property is unset.
        cmsConfig.setEndPoint(System.getProperty("cs.cms.url", "https://cms.example"));
        YcoreCMSClient.getInstance().init(context, cmsConfig, new OnTokenInvalidListener() {
            @Override
            public void onTokenInvalidListener(TokenCallBack tokenCallBack) {

            }
        });
        // Both managers come from the same client that init has just configured, so init must run
        // first.
        uploadCommonManage = YcoreCMSClient.getInstance().initCommonUploadManage();
        uploadManage = YcoreCMSClient.getInstance().initBreakpointUploadManage();

    }

    /**
     * Picks the stage to run from the bean's stored ids. Empty aid file path: video only, skipping
     * both pictures. Aid id empty: aid, which chains to iid and then video. Only iid id empty:
     * iid, then video. Both ids set: video only.
     */
    public void startUpload() {
        if (mUploadItemBean.getaIdPath().getFilePath() == null || mUploadItemBean.getaIdPath().getFilePath().equals("")) {
            uploadVideo(mUploadItemBean.getVideoPath());
        } else {
            if (mUploadItemBean.getaIdPath().getObjectId() == null || mUploadItemBean.getaIdPath().getObjectId().equals("")) {
                uploadAid(mUploadItemBean.getaIdPath());
            } else {
                if (mUploadItemBean.getiIdPath().getObjectId() == null || mUploadItemBean.getiIdPath().getObjectId().equals("")) {
                    uploadIid(mUploadItemBean.getiIdPath());
                } else {
                    uploadVideo(mUploadItemBean.getVideoPath());
                }
            }

        }
    }

    /**
     * Uploads the video with the breakpoint manager; progress and speed are written into the
     * shared bean for the list row.
     */
    private void uploadVideo(UploadMediaBean videoPath) {
        Logger.i(TAG, "video---start---hash==" + videoPath.hashCode() + "---id--" + videoPath.getObjectId() + "---path" + videoPath.getFilePath());
        SinoLog.i("video---start" + videoPath.toString());
        uploadManage.uploadObject(videoPath, new OnObjectUploadListener() {
            @Override
            public void onCancel(YcoreCMSObject ycoreCMSObject) {

            }

            // Saves the object id as soon as the upload starts, so LSRecord holds it even if the
            // upload fails later; the same id arriving again in onSuccess is skipped by
            // saveObjectId.
            @Override
            public void onStart(YcoreCMSObject ycoreCMSObject) {
                SinoLog.i(TAG, "onStart: -0---video" + ycoreCMSObject.getObjectId());
                saveObjectId("video", ycoreCMSObject.getObjectId());
            }

            @Override
            public void onSuccess(YcoreCMSObject ycoreCMSObject) {
                Logger.i(TAG, "onSuccess: ----video" + ycoreCMSObject.getObjectId());
                saveObjectId("video", ycoreCMSObject.getObjectId());
                onVideoSuccess();
            }

            @Override
            public void onError(YcoreCMSObject ycoreCMSObject, YcoreError ycoreError) {
                Logger.i(TAG, "onError: ----video---" + ycoreCMSObject.getObjectId() + ",\n" + "contid==" + mUploadItemBean.contId + ",\n" + "code==" + ycoreError.getCode() + ",\n" + "--mess---" + ycoreError.getMessage());
                showNuploadError(ycoreCMSObject, ycoreError);
                onErrorReupload();

            }

            // i is written to process unchanged and the row is flagged as running.
            @Override
            public void onProgress(YcoreCMSObject mYcoreCMSObject, int i) {
                mUploadItemBean.process = i;
                mUploadItemBean.running = true;
                uploadingAdapter.updateItem(mUploadItemBean);
            }

            // The speed float becomes text, e.g. 12.5 gives "12.5kb/s"; it overwrites speedTime,
            // the same field the 1700 estimate writes.
            @Override
            public void onNetworkFlow(YcoreCMSObject ycoreCMSObject, float v) {
                mUploadItemBean.speedTime = v + "kb/s";
                uploadingAdapter.updateItem(mUploadItemBean);
            }
        });
    }

    /**
     * The message is recorded after the check, whether or not it was shown.
     */
    private void showNuploadError(YcoreCMSObject ycoreCMSObject, YcoreError ycoreError) {
        if(!error.equals(ycoreError.getMessage())) {
            Toast.makeText(mContext, "文件上传错误：" + ycoreError.getMessage(), Toast.LENGTH_LONG).show();
            // The report text joins message, code and object id with no separator, for the
            // record's contId.
            CommonUtils.uploadError(mContext, ycoreError.getMessage() + ycoreError.getCode() + ycoreCMSObject.getObjectId(), mUploadItemBean.contId);
        }
        error = ycoreError.getMessage();
    }

    /**
     * Uploads the iid picture; success saves its id under IIDPic and starts the video upload.
     */
    private void uploadIid(UploadMediaBean iidPath) {
        Logger.i(TAG, "iid---start---hash==" + iidPath.hashCode() + "---id--" + iidPath.getObjectId() + "---path" + iidPath.getFilePath());
        uploadCommonManage.uploadObject(iidPath, new OnObjectUploadListener() {
            @Override
            public void onCancel(YcoreCMSObject ycoreCMSObject) {
                Logger.i(TAG, "onCancel: -----iid");
            }

            @Override
            public void onStart(YcoreCMSObject ycoreCMSObject) {
                SinoLog.i(TAG, "onStart: ---iid");
            }

            @Override
            public void onSuccess(YcoreCMSObject ycoreCMSObject) {
                Logger.i(TAG, "onSuccess: -------iid" + ycoreCMSObject.getObjectId());
                saveObjectId("IIDPic", ycoreCMSObject.getObjectId());
                uploadVideo(mUploadItemBean.videoPath);
            }

            // The stored IIDPic id is cleared before the retry.
            @Override
            public void onError(YcoreCMSObject ycoreCMSObject, YcoreError ycoreError) {
                Logger.i(TAG, "onError: ----msg--iid,\n" + "contid==" + mUploadItemBean.contId + ",\n" + "code==" + ycoreError.getCode() + ",\n" + "--mess---" + ycoreError.getMessage());
                clearObjectId("IIDPic");
                onErrorReupload();

            }

            @Override
            public void onProgress(YcoreCMSObject mYcoreCMSObject, int i) {

            }

            // Picture uploads ignore onProgress, so only the speed text and the running flag
            // change for these stages.
            @Override
            public void onNetworkFlow(YcoreCMSObject ycoreCMSObject, float v) {
                mUploadItemBean.speedTime = v + "kb/s";
                mUploadItemBean.running = true;
                uploadingAdapter.updateItem(mUploadItemBean);
            }
        });
    }

    /**
     * Uploads the aid picture; success saves its id under AIDPic and starts the iid stage.
     */
    private void uploadAid(UploadMediaBean aidPath) {
        Logger.i(TAG, "aid---start---hash==" + aidPath.hashCode() + "---id--" + aidPath.getObjectId() + "---path" + aidPath.getFilePath());
        uploadCommonManage.uploadObject(aidPath, new OnObjectUploadListener() {
            @Override
            public void onCancel(YcoreCMSObject ycoreCMSObject) {
                Logger.i(TAG, "onCancel: --------aid" + ycoreCMSObject.getObjectId());
            }

            @Override
            public void onStart(YcoreCMSObject ycoreCMSObject) {
                Logger.i(TAG, "onStart: -----aid" + ycoreCMSObject.getObjectId());
            }

            @Override
            public void onSuccess(YcoreCMSObject ycoreCMSObject) {
                Logger.i(TAG, "onSuccess: ----aid" + ycoreCMSObject.getObjectId());
                saveObjectId("AIDPic", ycoreCMSObject.getObjectId());
                uploadIid(mUploadItemBean.iIdPath);
            }

            // The stored AIDPic id is cleared before the retry.
            @Override
            public void onError(YcoreCMSObject ycoreCMSObject, YcoreError error) {
                Logger.i(TAG, "onError: ----msg--aid,\n" + "contid==" + mUploadItemBean.contId + ",\n" + "code==" + error.getCode() + ",\n" + "--mess---" + error.getMessage());
                clearObjectId("AIDPic");
                onErrorReupload();

            }

            @Override
            public void onProgress(YcoreCMSObject mYcoreCMSObject, int i) {

            }

            @Override
            public void onNetworkFlow(YcoreCMSObject ycoreCMSObject, float v) {
                mUploadItemBean.speedTime = v + "kb/s";
                mUploadItemBean.running = true;
                uploadingAdapter.updateItem(mUploadItemBean);
            }
        });
    }

    /**
     * Blanks remark2 on the LSRecord row matching this record's ContId and the given
     * OperationType; both values pass through sqlLiteral.
     */
    private void clearObjectId(String typeInDB) {
        ExeSQL exeSQL = new ExeSQL();
        String sql = "update LSRecord set remark2=''" + " where ContId=" + sqlLiteral(mUploadItemBean.contId)
                + " and OperationType = " + sqlLiteral(typeInDB);
        exeSQL.execUpdateSQL(sql);
    }

    /**
     * String.valueOf turns null into the text null, and sqlEscapeString wraps the value in single
     * quotes and doubles inner quotes, e.g. O'Neil becomes 'O''Neil'.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Holds the task weakly, so queued messages do not keep it alive; messages arriving after it
     * is collected are dropped.
     */
    static class MainHandler extends Handler {
        private final WeakReference<CMSUploadTask> mTask;

        public MainHandler(CMSUploadTask task) {
            mTask = new WeakReference<CMSUploadTask>(task);
        }

        @Override
        public void handleMessage(Message msg) {
            CMSUploadTask task = mTask == null ? null : mTask.get();
            if (task == null) {
                return;
            }
            super.handleMessage(msg);
            UploadItemBean bean = task.mUploadItemBean;
            switch (msg.what) {
                // Remaining time is the unsent size divided by the average speed since
                // lastTimeStamp. E.g. 5,000,000 sent in 10,000 ms gives 500,000 per second; with
                // 15,000,000 in total, 10,000,000 are left, so remaining is 20 seconds.
                case 1700:
                    long nowTimeStamp = System.currentTimeMillis();
                    long jian = task.totalSize -  task.currentSize;
                    long upSize= task.currentSize;
                    long uptime = nowTimeStamp - task.lastTimeStamp;
                    double speed = (double) upSize / uptime * 1000;
                    if(speed !=0){
                        task. remaining= jian/speed;
                    }else{
                        task.remaining= 86401.0;
                    }
                    String  objStr  = "";
                    // 86400 seconds is one day; longer estimates, including the 86401.0 zero-speed
                    // marker, show the more-than-a-day label.
                    if (task.remaining>86400.0){
                        objStr = "大于1天";
                    }else{
                        String time = CommonUtils.transTime(task.remaining);
                        objStr = "剩余："+time;
                    }
                    bean.speedTime = objStr;
                    bean.running = true;
                    task.uploadingAdapter.updateItem(bean);
                    break;
                // The contid comes from the list item bean, not from mUploadItemBean.contId. The
                // row is removed from the adapter only after the zip is deleted and lscont is
                // updated.
                case 1000:
                case 2800:
                    //删除缓存zip
                    String contid = bean.getListItemBean().getContId();
                    File uploadFile =  new File(CommonUtils.getMediaFolderPath(mContext) + File.separator + "VideoRecorder" + File.separator + contid + ".zip");
                    uploadFile.delete();
                    //conlist的isdone为1，remark2为P
                    ExeSQL exesql = new ExeSQL();
                    Constants.newTaskMap.remove(contid);
                    exesql.execUpdateSQL("update lscont set isdone='1',remark2='P' "+" where contid=" + sqlLiteral(contid));

                    task.uploadingAdapter.removeItem(bean);
                    break;

                // Failure reset: the row stops showing progress, and the contid leaves
                // Constants.newTaskMap. Code 4000 does the same.
                case 3000:
                    bean.getListItemBean().setUploading(false);
                    bean.running = false;
                    task.uploadingAdapter.updateItem(bean);
                    Constants.newTaskMap.remove(bean.getListItemBean().getContId());
                    Toast.makeText(mContext, "投保单" + bean.getListItemBean().getBusiNum() + "上传失败，请重试", Toast.LENGTH_SHORT).show();
                    break;
                case 4000:
                    bean.getListItemBean().setUploading(false);
                    bean.running = false;
                    task.uploadingAdapter.updateItem(bean);
                    Constants.newTaskMap.remove(bean.getListItemBean().getContId());
                    Toast.makeText(mContext, "投保单" + bean.getListItemBean().getBusiNum() + "上传失败，请重试", Toast.LENGTH_SHORT).show();
                    break;
                // Same reset as 3000, but msg.obj must be set, because its text becomes the dialog
                // message. Code 2000 does the same.
                case 1303:
                    bean.getListItemBean().setUploading(false);
                    bean.running = false;
                    task.uploadingAdapter.updateItem(bean);
                    Constants.newTaskMap.remove(bean.getListItemBean().getContId());
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.dialog_title_server_error)
                            .setMessage(msg.obj.toString())
                            .setPositiveButton("确定", null)
                            .create();
                    builder.show();
                    break;
                case 2000:
                    bean.getListItemBean().setUploading(false);
                    bean.running = false;
                    task.uploadingAdapter.updateItem(bean);
                    Constants.newTaskMap.remove(bean.getListItemBean().getContId());
                    AlertDialog.Builder builderauth = new AlertDialog.Builder(mContext);
                    builderauth.setTitle(R.string.dialog_title_server_error)
                            .setMessage(msg.obj.toString())
                            .setPositiveButton("确定", null)
                            .create();
                    builderauth.show();
                    break;


            }
        }
    }


    /**
     * Each call that finds a nonzero count restarts the chain and then lowers the count. E.g. a
     * count of 2 gives two retries, and the third failure takes the else branch.
     */
    private void onErrorReupload() {
        Logger.i(TAG, "onErrorReupload: -----" + mUploadItemBean.getReUploadTimes());
        if (mUploadItemBean.getReUploadTimes() != 0) {
            startUpload();
            mUploadItemBean.setReUploadTimes(mUploadItemBean.getReUploadTimes() - 1);
        } else {
            mUploadItemBean.running = false;
            mUploadItemBean.getListItemBean().setUploading(false);
            uploadingAdapter.updateItem(mUploadItemBean);
            // The local log file at FileUtils.filePath plus fileName is sent to the server. The
            // finally block deletes it whether sending worked or threw.
            File f = new File(FileUtils.filePath + FileUtils.fileName);

            try {
                if (f.exists()) {
                    String mess = CommonUtils.readTxtFile(f);
                    HandleExceptionLogic serverError = new HandleExceptionLogic();
                    serverError.sendErrorInfoToServer(mess, CommonUtils.getDeviceInfo(), null, mContext);

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (f.exists()) {
                    f.delete();
                }


            }

        }
    }


    private void onVideoSuccess() {
        ContListLogic contListLogic = new ContListLogic();
    }


    /**
     * Cancels only the video upload in the breakpoint manager; the picture uploads in the common
     * manager are not cancelled here.
     */
    public void cancelUpload() {
        uploadManage.cancelUpload(mUploadItemBean.getVideoPath());
    }


    private void onCancelUpload(){

        // The UI reset runs through runOnUiThread, so mContext must be a MainActivity or the cast
        // throws.
        uploadManage.cancelUpload(mUploadItemBean.getVideoPath());
        ((MainActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUploadItemBean.getListItemBean().setUploading(false);
                Constants.newTaskMap.remove(mUploadItemBean.getListItemBean().getContId());
                Toast.makeText(mContext, "投保单" + mUploadItemBean.getListItemBean().getBusiNum() + "上传失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Nulling the field makes a second call do nothing; a cancelled Timer cannot be scheduled
     * again.
     */
    private void cancelTimer(){
        if(timer!= null){
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Replaces the bean that every callback and MainHandler message reads, including callbacks for
     * uploads already started.
     */
    public void setBean(UploadItemBean bean) {
        mUploadItemBean = bean;
    }
    @Override
    public UploadItemBean getmUploadItemBean() {
        return mUploadItemBean;
    }

    /**
     * Unlike the handler's failure cases, this does not clear the uploading or running flags.
     */
    public void revertUI() {
        Constants.newTaskMap.remove(mUploadItemBean.getListItemBean().getContId());
        Toast.makeText(mContext, "投保单" + mUploadItemBean.getListItemBean().getBusiNum() + "上传失败，请重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes objectId to remark2 for this record's ContId and the typeInDB OperationType, unless
     * it matches lastObj. E.g. video onStart writes id abc, and onSuccess with abc writes nothing.
     */
    private void saveObjectId(String typeInDB,String objectId) {
        //不存在之存，存在先比较
        if("".equals(lastObj)||!lastObj.equals(objectId)){
            ExeSQL exeSQL = new ExeSQL();
            String sql = "update LSRecord set remark2=" + sqlLiteral(objectId) + " where ContId=" + sqlLiteral(mUploadItemBean.contId)
                    + " and OperationType = " + sqlLiteral(typeInDB);
            boolean saveObjid = exeSQL.execUpdateSQL(sql);
            Logger.i(TAG, "保存objid---type" +typeInDB+"---objid---"+objectId+"----是否成功："+saveObjid);
        }
        lastObj = objectId;

    }
}
