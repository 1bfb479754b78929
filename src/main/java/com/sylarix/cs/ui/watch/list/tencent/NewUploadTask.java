/*
 * Runs one policy upload to Tencent COS on a background thread and reports the results to the UI
 * through a Handler. start decrements the shared dialog counter, then init reads the upload target
 * from the JSON given to setJsonObject. init also makes sure a zip of the policy's VideoRecorder
 * folder exists and checks it, then builds the PutObjectRequest. A multipart upload is then begun
 * and passed with this task to PanChinaCosXmlService. Progress arrives through message 1700 from
 * the timer task, and each other message code updates the row, the shared task map, the lscont
 * table or a toast or dialog.
 */
package com.sylarix.cs.ui.watch.list.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.lis.db.LSContDB;
import com.sylarix.cs.ui.watch.list.adapter.UploadingAdapter;
import com.sylarix.cs.ui.watch.list.tencent.txupload.PanChinaCosXmlService;
import com.sylarix.cs.ui.watch.list.tencent.txupload.PanChinaCredentialProvider;
import com.sylarix.cs.ui.watch.list.view.ContReListFragment;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.ExeSQL;
import com.sylarix.cs.utils.caught_exception.HandleExceptionLogic;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.object.InitMultipartUploadRequest;
import com.tencent.cos.xml.model.object.InitMultipartUploadResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NewUploadTask extends UploadTaskBase {
    private static final String TAG = NewUploadTask.class.getSimpleName();
    /**
     * Static, so every instance and its MainHandler use the context from the most recently
     * constructed task.
     */
    private static Context mContext;
    public UploadingAdapter uploadingAdapter;
    /**
     * Created in the constructor with Handler's no-argument constructor, so messages run on the
     * looper of the thread that built the task.
     */
    public MainHandler mainHandler;
    private Handler progressHandler;
    /**
     * Seconds left, recomputed on each 1700 message.
     */
    private double remaining = 0;
    /**
     * Tracks totalSize, currentSize and lastTimeStamp, which the 1700 case reads to estimate
     * speed, and runs the upload itself.
     */
    private PanChinaCosXmlService mPanChinaCosXmlService;
    public UploadItemBean mUploadItemBean;
    private CosXmlService mCosXmlService;
    private JSONObject jsonObject;
    private SparseArray<UploadItemBean> mUploading;

    /**
     * These fields start empty and are filled by init from the server JSON before the request is
     * built.
     */
    String bucket = "";
    public String cosPath = "";
    String sign = "";
    String contId = "";
    String localPath = "";
    String region = "";
    int lastProgress = 0;
    public PutObjectRequest putObjectRequest;
    public Timer timer;

    /**
     * Runs on a Timer thread, so it only posts 1700 and leaves every UI update to mainHandler.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message msg = mainHandler.obtainMessage();
            msg.what = 1700;
            mainHandler.sendMessage(msg);
        }
    };


    @Override
    public UploadItemBean getmUploadItemBean() {
        return mUploadItemBean;
    }

    @Override
    public void setmUploadItemBean(UploadItemBean mUploadItemBean) {
        this.mUploadItemBean = mUploadItemBean;
    }

    /**
     * The COS client is built here from the credential provider and region argument. The region
     * later read by init does not rebuild it.
     */
    public NewUploadTask(Context context,
                         UploadItemBean uploadItemBean,
                         Handler fragHandler,
                         UploadingAdapter adapter,
                         PanChinaCredentialProvider credentialProvider, String region) {
        mContext = context;
        mUploadItemBean = uploadItemBean;
        mPanChinaCosXmlService = new PanChinaCosXmlService();
        mCosXmlService = mPanChinaCosXmlService.initCosXmlService(context, credentialProvider, region);
        mainHandler = new MainHandler(this);
        progressHandler = fragHandler;
        uploadingAdapter = adapter;
    }


    /**
     * Must be called before start, because the worker thread passes this object to init.
     */
    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * Returns false for any failure, which start turns into message 1600. True means
     * putObjectRequest and localPath are ready.
     */
    private boolean init(JSONObject json) {
        try {
            // All five keys are required; a single missing key throws JSONException and stops
            // setup before any file work.
            bucket = json.getString("backet");
            cosPath = json.getString("path");
            sign = json.getString("sign");
            region = json.getString("region");
            contId = json.getString("contno");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // The stored file path is reused when it names an existing file. When the path is empty or
        // the file is gone, the policy folder is zipped again and the new path is written back to
        // the record.
        LSContDB contDB = new LSContDB();
        contDB.setContId(contId);
        contDB.getInfo();
        String path = contDB.getFilePath();
        if (path == null || path.equals("")){
            try {
                path = zipFiles(contId);
            } catch (IOException e) {
                // On a zip failure, the stack trace and the file names in the source folder (one
                // per line) go to the error report. The partial zip is deleted so the next attempt
                // rebuilds it.
                String origonalFilePath = CommonUtils.getMediaFolderPath(mContext)
                        + File.separator
                        + "VideoRecorder"
                        + File.separator + contId ;
                File fileUpArchive = new File(CommonUtils.getMediaFolderPath(mContext)
                        + File.separator
                        + "VideoRecorder"
                        + File.separator + contId +".zip");
                File origonalFile = new File(origonalFilePath);
                String contIdZip1 = "";
                String[] fOlds = new String[0];
                if (origonalFile.exists()){
                    fOlds = origonalFile.list();
                }
                for(String fn : fOlds){
                    contIdZip1 = contIdZip1 + fn + "\n";
                }
                HandleExceptionLogic hlogic = new HandleExceptionLogic();
                hlogic.sendErrorInfoToServer(Log.getStackTraceString(e) + "\n" + contIdZip1,
                        CommonUtils.getDeviceInfo(), null,mContext);
                if (fileUpArchive.exists()){
                    fileUpArchive.delete();
                }
                e.printStackTrace();
                return false;
            }
            contDB.setFilePath(path);
            contDB.update();
        }else {
            File file = new File(path);
            if (!file.exists()){
                try {
                    path = zipFiles(contId);
                } catch (IOException e) {
                    String origonalFilePath = CommonUtils.getMediaFolderPath(mContext)
                            + File.separator
                            + "VideoRecorder"
                            + File.separator + contId ;
                    File fileUpArchive = new File(CommonUtils.getMediaFolderPath(mContext)
                            + File.separator
                            + "VideoRecorder"
                            + File.separator + contId +".zip");
                    File origonalFile = new File(origonalFilePath);
                    String contIdZip1 = "";
                    String[] fOlds = new String[0];
                    if (origonalFile.exists()){
                        fOlds = origonalFile.list();
                    }
                    for(String fn : fOlds){
                        contIdZip1 = contIdZip1 + fn + "\n";
                    }
                    HandleExceptionLogic hlogic = new HandleExceptionLogic();
                    hlogic.sendErrorInfoToServer(Log.getStackTraceString(e) + "\n" + contIdZip1,
                            CommonUtils.getDeviceInfo(), null,mContext);
                    if (fileUpArchive.exists()){
                        fileUpArchive.delete();
                    }
                    e.printStackTrace();
                    return false;
                }
                contDB.setFilePath(path);
                contDB.update();
            }
        }
        String origonalFilePath = CommonUtils.getMediaFolderPath(mContext)
                + File.separator
                + "VideoRecorder"
                + File.separator + contId ;
        File fileUpArchive = new File(CommonUtils.getMediaFolderPath(mContext)
                + File.separator
                + "VideoRecorder"
                + File.separator + contId +".zip");
        try {
            // Whatever the zip came from, it is checked against the source folder; a false result
            // or an exception deletes the zip and aborts.
            if(!CommonUtils.readZipFile(path ,origonalFilePath)){
                if (fileUpArchive.exists()){
                    fileUpArchive.delete();
                }
                return false;
            }
        }catch (Exception e){
            File origonalFile = new File(origonalFilePath);
            String contIdZip1 = "";
            String[] fOlds = new String[0];
            if (origonalFile.exists()){
                fOlds = origonalFile.list();
            }
            for(String fn : fOlds){
                contIdZip1 = contIdZip1 + fn + "\n";
            }
            HandleExceptionLogic hlogic = new HandleExceptionLogic();
            hlogic.sendErrorInfoToServer(Log.getStackTraceString(e) + "\n" + contIdZip1,
                    CommonUtils.getDeviceInfo(), null,mContext);
            if (fileUpArchive.exists()){
                fileUpArchive.delete();
            }
            e.printStackTrace();
            return false;
        }
        // After a rezip, setFilePath has already updated this record, so this returns the new
        // path.
        localPath = contDB.getFilePath();
        getRequest(bucket, cosPath, sign,
                localPath,
                cosPath, "0");
        return true;
    }

    /**
     * Stores the request in putObjectRequest as well as returning it; only bucket, cosPath and
     * localPath are used.
     */
    private PutObjectRequest getRequest(String bucket, String cosPath, String sign,
                                        String localPath,
                                        String cosPath1, String insertOnly) {
        putObjectRequest = new PutObjectRequest(bucket, cosPath, localPath);
        return putObjectRequest;
    }


    /**
     * Drops this contract's entry from the shared task map and tells the user which business
     * number failed.
     */
    public void revertUI() {
        // 恢复列表状态
        Constants.newTaskMap.remove(mUploadItemBean.getListItemBean().getContId());
        Toast.makeText(mContext, "投保单"+mUploadItemBean.getListItemBean().getBusiNum()+"上传失败，请重试", Toast.LENGTH_SHORT).show();

    }


    /**
     * Static and holding the task weakly, so queued messages do not keep a finished task alive;
     * messages for a collected task are ignored.
     */
    public static class MainHandler extends Handler {

        private final WeakReference<NewUploadTask> mTask;

        public MainHandler(NewUploadTask task) {
            mTask = new WeakReference<>(task);
        }


        @Override
        public void handleMessage(Message msg) {
            NewUploadTask uploadTask = (mTask == null) ? null : mTask.get();
            if (uploadTask == null) {
                return;
            }
            super.handleMessage(msg);
            UploadItemBean uploadItemBean = uploadTask.mUploadItemBean;
            switch (msg.what) {
                // Like 2000, this requires msg.obj to be non-null, since its text is shown as the
                // dialog message.
                case 1303:
                    uploadItemBean.getListItemBean().setUploading(false);
                    Constants.newTaskMap.remove(uploadItemBean.getListItemBean().getContId());
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(mContext);
                    builder2.setTitle(R.string.dialog_title_server_error)
                            .setMessage(msg.obj.toString())
                            .setPositiveButton("确定", null).create(); // 参数都设置完成了，创建并显示出来
                    builder2.show();
                    break;
                // Sent when init fails. Unlike the other failure codes, it also clears running and
                // redraws the row.
                case 1600:
                    uploadItemBean.running = false;
                    uploadItemBean.getListItemBean().setUploading(false);
                    uploadTask.uploadingAdapter.updateItem(uploadItemBean);
                    Constants.newTaskMap.remove(uploadItemBean.getListItemBean().getContId());
                    Toast.makeText(mContext, "本机内存不足，请关闭其他应用程序，并再次重试", Toast.LENGTH_SHORT).show();
                    break;
                case 1700:
                    long nowTimeStamp = System.currentTimeMillis();
                    long jian = (uploadTask.mPanChinaCosXmlService.totalSize - uploadTask.mPanChinaCosXmlService.currentSize);
                    long upSize = uploadTask.mPanChinaCosXmlService.currentSize;
                    long uptime = nowTimeStamp - uploadTask.mPanChinaCosXmlService.lastTimeStamp;
                    // Bytes per second, computed in double so a rate below one byte per
                    // millisecond is not lost. Example: 5,000,000 in 10,000 ms gives 500,000 per
                    // second. With 15,000,000 left, remaining is 30 seconds.
                    double speed = (double) upSize / uptime * 1000;
                    if (speed != 0) {
                        uploadTask.remaining = (jian / speed);
                    } else {
                        // Chosen above 86400, the number of seconds in a day, so a zero speed
                        // always falls into the "more than one day" branch below.
                        uploadTask.remaining = 86401;
                    }
                    String str = null;
                    // Up to 86400 seconds, the time is formatted by transTime; above it, a fixed
                    // "more than 1 day" label is shown.
                    if (uploadTask.remaining > 86400) {
                        str = "大于1天";
                    } else {
                        String time = CommonUtils.transTime(uploadTask.remaining);
                        str = "剩余：" + time;
                    }
                    uploadItemBean.speedTime = str;
                    uploadItemBean.running = true;
                    uploadTask.uploadingAdapter.updateItem(uploadItemBean);
                    break;
                case 4000:
                    uploadItemBean.getListItemBean().setUploading(false);
                    Constants.newTaskMap.remove(uploadItemBean.getListItemBean().getContId());
                    Toast.makeText(mContext, "投保单"+uploadItemBean.getListItemBean().getBusiNum()+"上传失败，请重试", Toast.LENGTH_SHORT).show();
                    break;
                case 2800:
                // Both codes end the upload the same way: delete the local zip, drop the task
                // entry, and mark the lscont row done, with isdone set to '1' and remark2 set to
                // 'P'.
                case 1000:
                    String contid = uploadItemBean.getListItemBean().getContId();
                    File fileUpArchive = new File(CommonUtils.getMediaFolderPath(mContext)
                            + File.separator
                            + "VideoRecorder"
                            + File.separator + contid +".zip");
                    fileUpArchive.delete();
                    ExeSQL exesql = new ExeSQL();

                    Constants.newTaskMap.remove(contid);
                    // 转义单引号，防止拼接进SQL语句时被注入
                    String safeContId = contid == null ? null : contid.replace("'", "''");
                    exesql.execUpdateSQL("update lscont set isdone='1',remark2='P'  where contid='" + safeContId + "'");
                    break;

                case 2000:
                    uploadItemBean.getListItemBean().setUploading(false);
                    Constants.newTaskMap.remove(uploadItemBean.getListItemBean().getContId());
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.dialog_title_server_error)
                            .setMessage(msg.obj.toString())
                            .setPositiveButton("确定", null)
                            .create(); // 参数都设置完成了，创建并显示出来
                    builder.show();
                    break;
                // Sent by start when starting the multipart upload throws either COS exception.
                case 3000:
                    uploadItemBean.getListItemBean().setUploading(false);
                    Constants.newTaskMap.remove(uploadItemBean.getListItemBean().getContId());
                    Toast.makeText(mContext, "投保单"+uploadItemBean.getListItemBean().getBusiNum()+"上传失败，请重试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Zips VideoRecorder/<contId> under the media folder into a sibling file,
     * VideoRecorder/<contId>.zip, and returns that path.
     */
    private String zipFiles(String contId) throws IOException {
        String folder = CommonUtils.getMediaFolderPath(mContext)
                + File.separator
                + "VideoRecorder"
                + File.separator
                + contId;
        String destFolder = CommonUtils.getMediaFolderPath(mContext)
                + File.separator
                + "VideoRecorder"
                + File.separator;
        File sourceFolder = new File(folder);
        CommonUtils.zip(destFolder + contId + ".zip", sourceFolder);
        return destFolder + contId + ".zip";
    }

    /**
     * All work, including the network calls, runs on a new thread, so the calling thread is never
     * blocked.
     */
    public void start() {
        Runnable runnable = () -> {
            // Each task decrements the fragment's shared counter under its class lock and
            // dismisses the progress dialog once the counter drops to zero or below.
            synchronized (ContReListFragment.class) {
                ContReListFragment.countP--;
                if (ContReListFragment.countP<=0){
                    if (ContReListFragment.progressDialog != null) {
                        ContReListFragment.progressDialog.dismiss();
                    }
                }
            }

            boolean flag = init(jsonObject);
            if (!flag) {
                mainHandler.sendEmptyMessage(1600);
            } else {
                try {
                    // Initiate the multipart upload.
                    InitMultipartUploadRequest initMultipartUploadRequest = new InitMultipartUploadRequest(bucket, cosPath);
                    InitMultipartUploadResult initMultipartUploadResult =
                            mCosXmlService.initMultipartUpload(initMultipartUploadRequest);
                    // The upload id from the init response is handed to the service together with
                    // this task, so later messages can reach mainHandler.
                    String uploadId = initMultipartUploadResult.initMultipartUpload.uploadId;
                    mPanChinaCosXmlService.start(putObjectRequest, this, uploadId, cosPath, contId);
                } catch (CosXmlServiceException e) {
                    e.printStackTrace();
                    mainHandler.sendEmptyMessage(3000);
                } catch (CosXmlClientException e) {
                    e.printStackTrace();
                    mainHandler.sendEmptyMessage(3000);
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }


}
