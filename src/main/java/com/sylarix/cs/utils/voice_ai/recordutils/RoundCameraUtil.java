/*
 * Controls an external camera reached over Wi-Fi on behalf of a RecordVideoRealActivity, using the
 * ConnectControl singleton to connect, configure, record and disconnect. It can also switch Wi-Fi
 * on or off, send the user to the system network picker, read the current SSID and size a
 * VideoView to the screen. Results reach the activity only as empty messages on the Handler given
 * to the constructor: 1201 when the connect timeout fires, and 1301 or 1302 after a save. The
 * progress dialog and the timer are shared fields, started from the dialog's confirm button and
 * stopped by connectCamera or cancelTimer.
 */
package com.sylarix.cs.utils.voice_ai.recordutils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.DravoMex.CameraAPI.connection.ConnectControl;
import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.common.myinterface.DialogClickT;
import com.sylarix.cs.ui.personinfo.recogniserecorde.tencent.RecordVideoRealActivity;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.SinoLog;
import com.sylarix.cs.utils.common.DialogUtils;
import com.sylarix.cs.utils.progressdialog.ProgressDialog;
import com.xiaomi.smarthome.fastvideo.VideoView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RoundCameraUtil {

    private WifiManager wifiManager;
    /**
     * 60 * 1000 ms is one minute; after it, initTimer's task sends 1201.
     */
    private static final long CONNECT_TIMEOUT = 60*1000;

    /**
     * Holds the same prefix that the connect dialog text tells the user to look for.
     */
    public static final CharSequence ROUND_CAMERA_NAME_PREFIX = "hl6-camera";
    /**
     * Created lazily by progressDialog and null before that, which is why cameraSetting and the
     * timer task check it first.
     */
    public ProgressDialog connectWifiDialog;
    private DialogUtils dialogUtils;

    private int mWidthPixels;
    private int  mHeightPixels;

    /**
     * Set only by initTimer; connectCamera and cancelTimer cancel it and reset it to null so later
     * cancels do nothing.
     */
    public Timer timer;
    private static final String TAG = RoundCameraUtil.class.getSimpleName();

    private Handler mHandler;


    private ConnectivityManager connManager;
    public RecordVideoRealActivity mActivity;
    private boolean connectWifi = false;

    public RoundCameraUtil(RecordVideoRealActivity mActivity, WifiManager wifiManager, Handler mHandler) {
        this.mHandler = mHandler;
        this.mActivity = mActivity;
        this.wifiManager = wifiManager;
        dialogUtils = new DialogUtils(mActivity);
        // ConnectControl is given the same handler that this class uses for its own messages.
        ConnectControl.instance().init(mHandler);
    }

    /**
     * Cancelling the timer after starting the connection stops the one-minute timeout from posting
     * 1201 once connecting has begun.
     */
    public void connectCamera() {
        SinoLog.i(TAG, "findCamera:------");
        ConnectControl.instance().startConnectCamera(mHandler);
        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }

    public void cameraSetting(){
        // The camera is configured only after ConnectControl reports a successful connection;
        // otherwise the user just sees a toast.
        if (ConnectControl.instance().isConnectSuccess){
            // The label is shown only if the dialog was created earlier by progressDialog; if it
            // is still null, no dialog appears.
            if (connectWifiDialog != null && !connectWifiDialog.isShowing()){
                connectWifiDialog.setCancellable(false).setLabel("准备开始录像。。。").show();
            }
            // The resolution, frame-rate and bit-rate arguments are fixed codes passed straight to
            // ConnectControl.
            ConnectControl.instance().func_setResolution(3);
            ConnectControl.instance().func_setFameRate(10);
            ConnectControl.instance().func_setBitRate(100);
        }else {
            Toast.makeText(mActivity, "摄像机还没准备好。。。", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The task runs once, on the Timer's own background thread, and not on the handler's thread;
     * it hides the dialog and then posts messageWhat.
     */
    private void initTimer(final int messageWhat, long connectTimeout) {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (connectWifiDialog!=null && connectWifiDialog.isShowing()){
                    connectWifiDialog.dismiss();
                }
                mHandler.sendEmptyMessage(messageWhat);
            }
        },connectTimeout);
    }

    /**
     * Returns true when Wi-Fi is already on; otherwise it returns the result of
     * setWifiEnabled(true).
     */
    public boolean openWifi() {
        boolean bRet = true;
        if (!wifiManager.isWifiEnabled()){
            bRet = wifiManager.setWifiEnabled(true);
        }
        return bRet;
    }

    public void showConnectWifiDialog(){
        dialogUtils.showDialog("请连接前缀为hl6-camera的热点", "取消", "确定", new DialogClickT() {
            @Override
            public void CancleClick(AlertDialog.Builder dialog, String ok_str) {
                // Cancelling leaves the recording screen completely.
                mActivity.finish();

            }

            @Override
            public void ConfirmClick(AlertDialog.Builder dialog, String ok_str) {
                // Confirming opens the system Wi-Fi picker by action name, shows the progress
                // dialog and arms the 60-second timeout with message 1201.
                Intent intent = new Intent();
                intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                mActivity.startActivity(intent);
                progressDialog(R.string.dialog_change_network);
                initTimer(1201,CONNECT_TIMEOUT);
                dialogUtils.closeDialog();
            }
        });
    }



    /**
     * Works as a toggle: if the dialog is showing, it is dismissed whatever value is. Otherwise it
     * shows the string resource as a non-cancellable label, so two calls with the same id show and
     * then hide it. Passing -1 only hides a dialog that is showing and never shows one.
     */
    public void progressDialog(@StringRes int value) {
        if (connectWifiDialog == null) {
            connectWifiDialog = new ProgressDialog(mActivity);
        }

        if (connectWifiDialog.isShowing()) {
            connectWifiDialog.dismiss();
        } else {
            if (-1 == value) {
                // none value
                return;
            }

            String label = mActivity.getResources().getString(value);
            connectWifiDialog.setCancellable(false).setLabel(label).show();
        }
    }

    /**
     * Returns true when Wi-Fi is already off; otherwise it returns the result of
     * setWifiEnabled(false).
     */
    public boolean closeWifi() {
        boolean bRet = true;
        if (!wifiManager.isWifiEnabled()) {
            bRet=true;
        } else {
            bRet = wifiManager.setWifiEnabled(false);
        }
        return bRet;
    }

    public ConnectivityManager getConnManager() {
        if (connManager == null){
            connManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connManager;
    }

    /**
     * Tries three sources in turn: the active network's extra info, then WifiInfo.getSSID, then
     * the configured network whose networkId matches the current one. A candidate is rejected if
     * it is null, empty or contains the lowercase text "ssid". The method can still return null or
     * an unusable value if every source fails.
     */
    public String getWifiSSID(){
        ConnectivityManager mConnectivity = getConnManager();
        NetworkInfo wifiNetInfo = mConnectivity.getActiveNetworkInfo();
        String ssid = wifiNetInfo == null ? null : wifiNetInfo.getExtraInfo();
        if (ssid == null || "".equals(ssid) || ssid.contains("ssid")){
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            ssid = connectionInfo.getSSID();
            if (ssid == null || "".equals(ssid) || ssid.contains("ssid")){
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int networkId = wifiInfo.getNetworkId();
                List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
                // getConfiguredNetworks can return null, and in that case the lookup is skipped.
                if (configuredNetworks != null) {
                    for (WifiConfiguration w: configuredNetworks) {
                        if (w.networkId == networkId) {
                            ssid = w.SSID;
                            break;
                        }
                    }
                }
            }
        }
        return ssid;
    }

    public VideoView initVideoView(){
        VideoView videoView = new VideoView(mActivity);
        RelativeLayout.LayoutParams lpVideo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lpVideo.addRule(RelativeLayout.CENTER_IN_PARENT);
        mActivity.rlContainer.addView(videoView, lpVideo);
        getScreenSize();
        SinoLog.i("mHeightPixels"+mHeightPixels);
        SinoLog.i("mWidthPixels"+mWidthPixels);
        // Frame height is the real screen height minus the header, and width keeps a 1920:1080
        // ratio. For example, a 1920-pixel screen with a 120-pixel header gives 1800 tall and 1800
        // * 1920 / 1080 = 3200 wide; multiplying before dividing keeps the integer result exact
        // here.
        int heightPixels = mHeightPixels-mActivity.getResources().getDimensionPixelSize(R.dimen.recordvideo_head_h_for_rec);
        videoView.setVideoFrameSize(heightPixels*1920/1080, heightPixels);
        videoView.setScaleRadio(4.0f);
        videoView.disableTouch();
        return videoView;
    }

    /**
     * Reuses a view the caller already has and sets a fixed 1920x1080 frame; the screen size and
     * header are only logged.
     */
    public VideoView initVideoView(VideoView videoView){

        getScreenSize();
        int header = mActivity.getResources().getDimensionPixelSize(R.dimen.recordvideo_head_h_for_rec);
        SinoLog.i("zzy","-------"+header+"-------"+mWidthPixels+"-------"+mHeightPixels);
        videoView.setVideoFrameSize(1920,1080);
        videoView.setScaleRadio(4.0f);
        videoView.disableTouch();
        return videoView;
    }

    /**
     * On API 17 and up it reads getRealMetrics directly. Below that it looks the method up by
     * reflection, and if the lookup fails the exception is swallowed, so both sizes become 0.
     */
    private void getScreenSize() {
        if (Build.VERSION.SDK_INT >= 17) {
            //新版
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            mWidthPixels = dm.widthPixels;
            mHeightPixels = dm.heightPixels;
        } else {
            //旧版
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            Class c;
            try {
                c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, dm);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mWidthPixels = dm.widthPixels;
            mHeightPixels = dm.heightPixels;
        }
    }

    public void cancelTimer() {
        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The chronometer starts before the camera call and keeps running either way; the method
     * returns true only when startManualRecord returns 0.
     */
    public boolean startRecord(){
        startChronometer();
        return ConnectControl.instance().startManualRecord(0)==0;
    }

    /**
     * The save runs on a new thread and reports 1301 on success or 1302 on failure.
     * stopAllConnection is called on the calling thread straight after that thread starts, without
     * waiting for it.
     */
    public void stopRecord() {
        stopChronometer();
        new Thread(()->{
            String videoPath = CommonUtils.getMediaFolderPath(mActivity);
            // If the media folder is null, videoPath stays null and is passed to stopManualRecord
            // as is.
            if (videoPath != null){
                File file = new File(videoPath + File.separator + "VideoRecorder" + File.separator + Constants.CONTID + File.separator);
                if(!file.exists()){//判断文件目录是否存在
                    file.mkdirs();
                }
                // This concatenation uses File.toString, so the path becomes the directory named
                // after Constants.CONTID with a trailing slash.
                videoPath = file+"/";
            }
            String strFileName = Constants.CONTID;
            SinoLog.i("外置摄像头视频保存路径："+videoPath);
            int hasSaveVideoSuccess = ConnectControl.instance().stopManualRecord(videoPath,strFileName);
            videoPath = videoPath+Constants.CONTID+".mp4";
            if (0 == hasSaveVideoSuccess){ //视频保存成功
                SinoLog.i("成功保存外置摄像头视频");
                mHandler.sendEmptyMessage(1301);
            }else{
                SinoLog.i("失败保存外置摄像头视频");
                mHandler.sendEmptyMessage(1302);
            }
        }).start();
        SinoLog.i("外置摄像头控制断开连接");
        ConnectControl.instance().stopAllConnection();
    }

    private void startChronometer(){
        // Setting the base to the current elapsedRealtime makes the display count up from zero,
        // and "%s" shows the bare elapsed time.
        mActivity.recordTime.setBase(SystemClock.elapsedRealtime());
        mActivity.recordTime.setFormat("%s");
        mActivity.recordTime.start();
    }

    private void stopChronometer(){
        mActivity.recordTime.stop();
    }


}
