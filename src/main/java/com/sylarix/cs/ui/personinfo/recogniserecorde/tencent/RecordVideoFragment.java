/*
 * Runs a landscape recording screen that films either with the phone camera or with an external
 * camera reached over that camera's own Wi-Fi hotspot, while a speech synthesizer reads a word
 * list shown in a RecyclerView. initData first syncs server time through RecordVideoLogic, and the
 * 1009 message on MainHandler then opens the tip dialog, which leads to the camera choice dialog.
 * External-camera results arrive on CameraHandler and network changes arrive on
 * connectionReceiver; both read and change the shared flags isStarted, isFinish, isBack,
 * connectWifi and hasDialog. Leaving goes through backToFrontPage or backToFrontPageNow, and a
 * completed recording ends in receiveEvent, which saves it and closes the activity.
 */
package com.sylarix.cs.ui.personinfo.recogniserecorde.tencent;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.DravoMex.CameraAPI.connection.ConnectControl;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.common.app.App;
import com.sylarix.cs.common.base.BaseFragment;
import com.sylarix.cs.common.myinterface.DialogClickT;
import com.sylarix.cs.lis.db.LSContDB;
import com.sylarix.cs.ui.personinfo.recogniserecorde.MainFragment;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.ExeSQL;
import com.sylarix.cs.utils.SinoLog;
import com.sylarix.cs.utils.common.DialogUtils;
import com.sylarix.cs.utils.common.PreferenceUtil;
import com.sylarix.cs.utils.eventbus.Event;
import com.sylarix.cs.utils.progressdialog.ProgressDialog;
import com.sylarix.cs.utils.tts.InitConfig;
import com.sylarix.cs.utils.tts.NonBlockSyntherizer;
import com.sylarix.cs.utils.tts.OfflineResource;
import com.xiaomi.smarthome.fastvideo.VideoFrame;
import com.xiaomi.smarthome.fastvideo.VideoView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录制视频页面
 */
public class RecordVideoFragment extends BaseFragment implements SurfaceHolder.Callback, View.OnClickListener {

    //连接外置摄像头wifi超时
    private static final int CONNECT_WIFI_FAIL = 1200;
    //切换回正常网络超时
    private static final int CONNECT_OUT_WIFI_FAIL = 1201;
    //完成录制后切换回正常网络超时
    private static final int CONNECT_OUT_WIFI_FAIL_FINISH = 1203;

    /**
     * Static so that the static MainHandler can reach it without a fragment reference. initData
     * creates a new one, stopCameraRecord recreates it if null, and onDestroy sets it to null,
     * which is why the handler checks for null before dismissing it.
     */
    public static ProgressDialog processDialog;
    private static final String TAG = RecordVideoFragment.class.getSimpleName();
    /**
     * Waiting dialog for network switches and camera connection, usually paired with a timeout
     * armed by initTimer; code that dismisses it early also cancels the timer so the timeout
     * message does not fire afterwards.
     */
    public ProgressDialog processDialogConnectWifi;//连接外置摄像头时 显示正在连接的dialog
    private SurfaceView mSurfaceview;//本地预览画面
    private Button button_recordevideo_zhibo;

    /**
     * When true, choosing the phone camera calls startOrStop4Live instead of initCamera, and
     * receiveEvent skips saving and encrypting the video file.
     */
    public boolean zhibo = false;//直播
    /**
     * Records whether connectionReceiver is registered, so showSelectDialog registers it at most
     * once and receiveEvent unregisters it only when it is registered.
     */
    private boolean mReceiverTag;//广播机制判断
    private Context mContext;

    private RecordVideoLogic logic;
    private Chronometer recordTime;//计时器
    private Button mBtnStartStop;//开始结束按钮
    private LinearLayout btn_fullScreen;//抬头人名册全屏显示按钮
    private TextView tv_canRecordTime, tv_canRecordMemory, tv_canRecordTimeTitle, canRecordMemoryTitle, tv_run_time, tv_isTrainMode;
    private RecyclerView rv_wordList;//抬头人名册
    /**
     * Created in initData before RecordVideoLogic, which receives it, so logic results such as the
     * time sync (1009) come back to this fragment on the main thread.
     */
    private MainHandler handler;//主线程处理函数

    private RelativeLayout ipc;//外置摄像头播放页面
    private ImageView change_camera_dir;//本机摄像头切换前后摄像头
    private View tv_recordevideo_tishi6;//录制状态提示

    /**
     * True after the phone camera starts recording (startLocalRecord) and cleared when it stops or
     * the user leaves; the start/stop button uses it to pick start or stop when isAlive4Camera is
     * false.
     */
    private boolean isAlive4Live = false;
    private boolean isAlive4Local = false;
    /**
     * Set once the external camera is chosen; from then on the start/stop button drives the
     * external camera and backToFrontPage runs the Wi-Fi restore path.
     */
    private boolean isAlive4Camera = false;

    //isEHome用于判断是从哪一栏跳转过来，以便返回时正确跳转返回
    private String isEHome = "ordinary";

    /**
     * Used only by backToFrontPageNow to build the fade transition that replaces this screen with
     * MainFragment.
     */
    private FragmentManager fm;
    private FragmentTransaction transaction;

    //    WifiManager用于判断是否开启wifi
    private WifiManager wifiManager;
    private WifiConfiguration wifiConfiguration;

    private PowerManager.WakeLock wakeLock = null;
    /**
     * True while the phone is on a hotspot whose SSID contains "hl6-camera". The receiver uses it
     * to tell a lost camera link from an ordinary network change, and startCamera uses it to
     * choose between finding the camera and asking the user to connect.
     */
    private boolean connectWifi = false;
    /**
     * Set only by the 1009 time-sync message; backToFrontPage skips all Wi-Fi restore logic while
     * it is false.
     */
    private boolean hasSysTime = false;
    /**
     * Set by the 21002 connect message and cleared by stopCameraRecord; startCameraRecord refuses
     * to configure the camera while it is false.
     */
    private boolean cameraStatus = false;
    /**
     * Set by the 25015 message when the external camera really starts recording, and cleared on a
     * failed start, on stop and on back; it gates the "do not switch network" warnings.
     */
    private boolean isStarted = false;
    /**
     * Flipped rather than set by the receiver and by the 25007 handler, so two consecutive
     * triggers cancel each other out; a warning is shown only on a flip to true. It is volatile
     * because it is written from more than one callback.
     */
    private volatile boolean hasDialog = false;
    private int mWidthPixels, mHeightPixels;//手机屏幕高，宽点数

    //    定时器
    private Timer timer = new Timer();
    /**
     * Set after a stop (external at once, local after the 2 s delay). Once set, a reconnect to the
     * camera hotspot makes the receiver switch away again instead of restarting the camera, and
     * backToFrontPageNow deletes the recording.
     */
    private boolean isFinish = false;
    /**
     * Set when the user confirms leaving; the receiver then reconnects the earlier Wi-Fi instead
     * of starting the camera, and backToFrontPage reconnects rather than closing Wi-Fi.
     */
    private boolean isBack = false;
    private VideoView iv_setting_preview;//预览画面
    /**
     * Read from the arguments. When true, leaving finishes the activity instead of showing
     * MainFragment, and a synthesizer error with code -110 still calls speechFinish.
     */
    private boolean FINISH_OR_NOT = false;
    private boolean isAudio = false;
    /**
     * Speech speed passed as PARAM_SPEED in getParams; "6" stays in effect when the
     * AUDIO_SPEACH_SPEED argument is absent.
     */
    private String audioSpeed = "6";

    /**
     * Counts successful 10007 results; on the third, CameraHandler schedules a fresh manual
     * recording and resets the count to 0.
     */
    private int count = 0;
    //    切换录制前摄像头为外置摄像头
    private boolean isHandSwitch = false;
    //录制外置摄像头所需权限
    private String[] permissionsWaiCamera = {
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    //录制本地摄像头所需权限
    private String[] permissionsLocalCamera = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Becomes true when lscont.isdone is "P" for the current contract. It chooses which SQL update
     * receiveEvent runs and is passed on to MainFragment.
     */
    private Boolean isPractice = false;//用于判断是否从练习页面跳转
    /**
     * While true, CameraHandler drops preview frames until one arrives whose data has isFrame ==
     * 1.
     */
    private boolean isQueneFull = false;

    private RecordVideoFragment.CameraHandler cameraHandler;
    private LinearLayout linearlayout_head;
    /**
     * Filled in initData from the contract's run time (first-time or repeated text); the shown
     * code only stores it.
     */
    private String durationTip = "";
    // 弹框工具
    private DialogUtils dialogUtils;
    private Button head_back;
    /**
     * Pixels the word list scrolls each time speech progress reaches a multiple of 15.
     */
    private int scrollHeight = 71;

    /**
     * receiveEvent ignores the stop-success event unless this is set, so only a stop started by
     * the finish button writes the database and closes the activity.
     */
    private boolean isFinishClick = false;//控制点击完成按钮时只能执行完整的一次的标志

    /**
     * 对外弹框的方法
     */
    private void showConnectWifiDialog() {
        // Asks the user to join the camera hotspot. Cancel restores the earlier network and leaves
        // at once. Confirm opens the system Wi-Fi picker and stays on this screen, where
        // connectionReceiver notices the hotspot and starts the camera.
        dialogUtils.showDialog("请连接前缀为hl6-camera的热点", "取消", "确定", new DialogClickT() {
            @Override
            public void CancleClick(AlertDialog.Builder dialog, String type) {
//                跳转到外置连接wifi前的Wifi
                if (!logic.beforeWiFiName.equals("") && !logic.serverTimeWifiName.equals("")) {
                    // Both SSIDs must be known for a reconnect; otherwise Wi-Fi is just closed.
                    // isHandSwitch means the phone was already on the camera hotspot when the
                    // camera was chosen, so beforeWiFiName names the hotspot and the SSID captured
                    // at time sync is the one to return to.
                    if (isHandSwitch) {
                        logic.connectWifi23(logic.serverTimeWifiName);
                    } else {
                        logic.connectWifi23(logic.beforeWiFiName);
                    }
                } else {
                    logic.closeWifi();
                }
                backToFrontPageNow();
            }

            @Override
            public void ConfirmClick(AlertDialog.Builder dialog, String type) {
                Intent intent = new Intent();
                // Uses the platform's Wi-Fi picker action string.
                intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                startActivity(intent);
            }
        });
    }

    private void showAirplaneModeTip() {
        // Shown after the server time syncs and cannot be cancelled; its confirm button is what
        // opens showSelectDialog, so the camera choice never appears before a successful sync.
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.dialog_alert)
                .setMessage("视频时长需要在3分钟到1个小时之间，为了使您录制视频时顺畅，请您避免电话等干扰。语音识别使用于android 版本4.0.3及以上版本。")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showSelectDialog();
                    }
                })
                .show();
    }

    private void uploadErrorMsg(String errMsg) {
        // Tags the report with the contract id that is current at call time; receiveEvent clears
        // Constants.CONTID, so later reports would carry an empty id.
        CommonUtils.uploadError(App.getContext(), errMsg, Constants.CONTID);
    }


    /**
     * 接收网络变化情况的广播
     */
    BroadcastReceiver connectionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles three situations in order: no active connection, connected to a camera
            // hotspot or to another network, and finally, for every broadcast that does not return
            // early, a check on whether Wi-Fi is switched off.
            SinoLog.i(TAG, "收到广播");
            ConnectivityManager connectMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifiNetInfo = connectMgr
                    .getActiveNetworkInfo();
            // getActiveNetworkInfo gives null when there is no network at all; then only the
            // Wi-Fi-off check at the end runs.
            if (wifiNetInfo != null) {
                SinoLog.i(TAG, "onReceive: -----wifiNetInfo.isConnected()----" + wifiNetInfo.isConnected());
                if (!wifiNetInfo.isConnected()) {//未连接 则代表没有网络
                    SinoLog.i(TAG, "收到广播  没有网络");
//                    现在选择录制外置摄像头，不是完成状态，不是返回状态
                    if (connectWifi && !isFinish && !isBack) {
                        // Reached only when a camera session was connected and the user is neither
                        // finishing nor leaving, so the link dropped mid-session.
                        SinoLog.i(TAG, "广播  没有网络222");
                        connectWifi = false;
                        // The flip means a dialog is built only when hasDialog becomes true and no
                        // builder exists yet. builder is never reset in this class, so the warning
                        // appears at most once per fragment instance.
                        hasDialog = !hasDialog;
                        try {
                            SinoLog.i("无wifi连接，不是完成，不是返回，开始录制后wifi被断开");
                            if (hasDialog && builder == null) {
                                builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage("录像时请不要切换网络！");
                                builder.setTitle(R.string.dialog_alert);
                                builder.setCancelable(false);
                                builder.setPositiveButton(R.string.confirm,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                backToFrontPage();
                                            }
                                        });
                                builder.create().show();
                                // Returning skips the Wi-Fi-off block below, so one broadcast
                                // cannot show a second copy of the warning.
                                return;
                            }
                        } catch (Exception e) {
                            SinoLog.i("切换页面崩溃。");
                            e.printStackTrace();
                        }
                    }

                } else {
                    SinoLog.i(TAG, "收到广播  有网络");
                    wifiNetInfo.getExtraInfo();
                    String ssid = "";
                    String getSSID = logic.getWifiSSID(context);
                    //是外置摄像头前缀，才截取
                    if (getSSID.contains("hl6-camera")) {
                        // Cuts at the last '-', e.g. "hl6-camera-A1" gives index 10 and
                        // "hl6-camera". SSIDs without the prefix keep ssid empty and fall to the
                        // other-network branch.
                        ssid = getSSID.substring(0, getSSID.lastIndexOf("-"));
                    }
                    if (ssid.contains("hl6-camera")) {//连上的wifi是外置摄像头 则初始化摄像头
                        // The user is leaving, so joining the hotspot must not start the camera;
                        // the phone is sent back to the remembered network, or Wi-Fi is closed if
                        // either SSID is unknown.
                        if (isBack) {
                            SinoLog.i("连接外置摄像头wifi点击返回");
                            //如果有记录原先wifi名称就直接跳回去
                            if (!logic.beforeWiFiName.equals("") && !logic.serverTimeWifiName.equals("")) {
                                if (isHandSwitch) {
                                    SinoLog.i(TAG, "连接外置摄像头wifi点击返回" + logic.serverTimeWifiName);
                                    logic.connectWifi23(logic.serverTimeWifiName);
                                } else {
                                    SinoLog.i(TAG, "连接外置摄像头wifi点击返回" + logic.beforeWiFiName);
                                    logic.connectWifi23(logic.beforeWiFiName);
                                }
                            } else {
                                logic.closeWifi();
                            }
                        } else {
                            // Marks the session as external camera, the same value CameraHandler
                            // sets after an accepted firmware check; the phone-camera path sets
                            // "R".
                            logic.cameraVersion = "E";
                            connectWifi = true;
                            if (!isFinish) {
                                // Stops the logic's pending timer, if any, and sets hasCamera
                                // before ConnectControl is re-initialised with cameraHandler and
                                // startCamera is run.
                                if (logic.timer != null) {
                                    logic.timer.cancel();
                                    logic.timer = null;
                                    logic.hasCamera = true;
                                }
                                SinoLog.i("初始化外置摄像头");
                                ConnectControl.instance().init(cameraHandler);//初始化外置摄像头控制接口
                                startCamera();
                            } else {
                                // Already finished but the phone rejoined the hotspot, so the
                                // waiting dialog and its timeout are cleared and the phone is
                                // switched away again using the same SSID rule as elsewhere.
                                processDialogConnectWifi.dismiss();//关闭连接wifi等待弹框
                                timer.cancel();//关闭切换wifi的计时器
//                                    如果有记录原先wifi名称就直接跳回去
                                if (!logic.beforeWiFiName.equals("") && !logic.serverTimeWifiName.equals("")) {
                                    if (isHandSwitch) {
                                        SinoLog.i(TAG, "isHandSwitch 111  ???????");
                                        logic.connectWifi23(logic.serverTimeWifiName);
                                    } else {
                                        SinoLog.i(TAG, "isHandSwitch 222  ???????");
                                        logic.connectWifi23(logic.beforeWiFiName);
                                    }
                                } else {
                                    logic.closeWifi();
                                }


                            }
                        }
                    } else {//有网络，但是不是外置摄像头
                        // Any other network means the camera link is gone, so connectWifi is
                        // cleared before deciding whether to warn, leave, or just clear the
                        // waiting dialog.
                        SinoLog.i(TAG, "connectWifi = false ???? ");
                        connectWifi = false;
                        // Warns only when recording has started and no warning is pending; the
                        // flip and builder check work as in the no-network branch above.
                        if (isStarted && !hasDialog) {
                            SinoLog.i(TAG, "isStarted && !hasDialog ???? ");
                            hasDialog = !hasDialog;
                            try {
                                SinoLog.i("wifi被切换到其他wifi");
                                if (hasDialog && builder == null) {//开始录制后被切换到其他wifi
                                    builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage("录像时请不要切换网络！");
                                    builder.setTitle(R.string.dialog_alert);
                                    builder.setCancelable(false);
                                    builder.setPositiveButton(R.string.confirm,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    backToFrontPage();
                                                }
                                            });
                                    builder.create().show();
                                    return;
                                }
                            } catch (Exception e) {
                                SinoLog.i("切换页面崩溃。");
                                e.printStackTrace();
                            }
                        } else {
                            // After a confirmed back, reaching a normal network is the signal that
                            // the Wi-Fi restore worked, so the screen leaves at once.
                            if (isBack) {
                                SinoLog.i(TAG, "未开始录制前或完成时返回 ???? ");
                                backToFrontPageNow();
                            } else if (hasSysTime && !isStarted && !isFinish) {
                                //wifi开启   连接外置摄像头 开始预览
                                SinoLog.i("wifi开启情况下 未开始录制时 连接摄像头预览");
                            } else {
                                // Otherwise a normal network arriving ends any pending
                                // network-switch wait, so its dialog and timer are cancelled
                                // before the timeout can report failure.
                                if (processDialogConnectWifi.isShowing()) {
                                    processDialogConnectWifi.dismiss();
                                    timer.cancel();
                                }
                            }
                        }

                    }
                }
            }

            // Runs for every broadcast that did not return above. wifiManager is set in initData,
            // before showSelectDialog can register this receiver.
            if (!wifiManager.isWifiEnabled()) {//未开启wifi 则提示
                // Only matters while finishing or leaving; a switched-off Wi-Fi ends the
                // network-switch wait in the same way a new network does.
                if (isFinish || isBack) {
                    SinoLog.i(TAG, "没有网络返回???");
                    connectWifi = false;
                    try {
                        if (processDialogConnectWifi.isShowing()) {
                            processDialogConnectWifi.dismiss();
                            timer.cancel();
                        }
                        //此处与上方没网络一样
                        hasDialog = !hasDialog;
                        SinoLog.i("没有开启wifi时 返回或完成");
                        // Of the paths that set isFinish or isBack, stopCameraRecord and both back
                        // paths clear isStarted first, so this warning needs isStarted to still be
                        // true at the time of the broadcast.
                        if (hasDialog && isStarted) {
                            //只有是已经录制了，才会执行这里，才会弹
                            SinoLog.i("只有是started状态才会弹");
                            if (builder == null) {
                                builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage("录像时请不要切换网络！");
                                builder.setTitle(R.string.dialog_alert);
                                builder.setCancelable(false);
                                builder.setPositiveButton(R.string.confirm,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                backToFrontPage();
                                            }
                                        });
                                builder.create().show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and binds views; data setup waits for onActivityCreated because initData
        // needs the activity for context, orientation and services.
        View view = inflater.inflate(R.layout.fragment_recordevideo_tencent, container, false);
        initCtrl(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * Shared by all instances. initialTts creates it only when null, MainHandler gives it to the
     * logic on the 2900 success result, and onDestroy releases it and sets it to null.
     */
    protected static com.sylarix.cs.utils.tts.MySyntherizer synthesizer;

    private void initCtrl(View view) {
        ipc = (RelativeLayout) view.findViewById(R.id.surfaceview_recordvideo_extra_camera);
        linearlayout_head = (LinearLayout) view.findViewById(R.id.linearlayout_head);
        mSurfaceview = (SurfaceView) view.findViewById(R.id.surfaceview_recordvideo_bendi);
        mSurfaceview.setOnClickListener(this);
        button_recordevideo_zhibo = (Button) view.findViewById(R.id.recordbutton_recordevideo_zhibo);
        button_recordevideo_zhibo.setOnClickListener(this);
        mBtnStartStop = (Button) view.findViewById(R.id.recordbutton_recordevideo);
        recordTime = (Chronometer) view.findViewById(R.id.recordtime_recordevideo);
        tv_isTrainMode = (TextView) view.findViewById(R.id.tv_is_train_mode);
        head_back = (Button) view.findViewById(R.id.recordevideo_head_back);//返回按钮
        head_back.setOnClickListener(this);
        tv_recordevideo_tishi6 = view.findViewById(R.id.tv_recordevideo_tishi6);
        mBtnStartStop.setOnClickListener(this);
        // The start/stop button stays unclickable until a camera is chosen in showSelectDialog.
        mBtnStartStop.setClickable(false);
        rv_wordList = (RecyclerView) view.findViewById(R.id.rv_wordList);
        btn_fullScreen = (LinearLayout) view.findViewById(R.id.btn_fullScreen);
        btn_fullScreen.setOnClickListener(this);
        tv_canRecordTimeTitle = (TextView) view.findViewById(R.id.tv_canRecordTimeTitle);
        tv_canRecordTime = (TextView) view.findViewById(R.id.tv_canRecordTime);
        tv_canRecordMemory = (TextView) view.findViewById(R.id.tv_memory);
        canRecordMemoryTitle = (TextView) view.findViewById(R.id.tv_memoryTitle);
        change_camera_dir = (ImageView) view.findViewById(R.id.change_camera_dir);
        change_camera_dir.setOnClickListener(this);
        tv_run_time = view.findViewById(R.id.run_time);
    }

    /**
     * 初始化外置摄像头预览
     */
    private void initVideoView() {
        // A new VideoView is created for every external-camera choice and added centered in ipc;
        // removeVideoView takes it out again in onDestroy.
        iv_setting_preview = new VideoView(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        //将预览加到中心
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        ipc.addView(iv_setting_preview, params);
        getScreenSize();//屏幕宽高
        SinoLog.i("mHeightPixels" + mHeightPixels);
        SinoLog.i("mWidthPixels" + mWidthPixels);
        SinoLog.i("linearlayout_head" + linearlayout_head.getHeight());
        // Height is the real screen height minus the header bar, and width keeps a 1920:1080 ratio
        // with integer math, e.g. 1080 px screen and 80 px header give 1000 high and
        // 1000*1920/1080 = 1777 wide.
        iv_setting_preview.setVideoFrameSize((mHeightPixels - linearlayout_head.getHeight()) * 1920 / 1080, mHeightPixels - linearlayout_head.getHeight());
        iv_setting_preview.setScaleRadio(4);
        iv_setting_preview.disableTouch();
    }

    private void getScreenSize() {
        // Real metrics include the navigation bar. From API 17 the public call is used; older
        // systems try the same method by reflection.
        if (Build.VERSION.SDK_INT >= 17) {
            //获取包含导航栏在内的真实屏幕大小
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            mWidthPixels = dm.widthPixels;
            mHeightPixels = dm.heightPixels;
        } else {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            Class<?> c = null;
            try {
                // If the reflective call fails, dm stays all zeros and both screen sizes become 0.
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


    private void removeVideoView() {
        // Safe to call when no preview was created; the field is cleared in both cases.
        if (iv_setting_preview != null) {
            ipc.removeView(iv_setting_preview);
        }
        iv_setting_preview = null;
    }

    @SuppressLint("InvalidWakeLockTag")
    private void initData() {

        // Forces landscape full screen only when the activity is not already landscape.
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            initScreen();//设置横屏
        }

        // mContext must be set first: DialogUtils, CameraHandler, checkTrainMode and both
        // ProgressDialogs all use it.
        mContext = getActivity();
        dialogUtils = new DialogUtils(mContext);
        cameraHandler = new CameraHandler(this);
        // Registers cameraHandler with the camera control singleton early; showSelectDialog and
        // the receiver register it again before connecting.
        ConnectControl.instance().init(cameraHandler);//初始化外置摄像头控制接口
        //查看是否是练习模式并作出提示
        checkTrainMode(tv_isTrainMode);
        //录制时自旋转弹框 用于点击开始录制等待
        processDialog = new ProgressDialog(mContext);
        //自旋转弹框 用于连接摄像头时
        processDialogConnectWifi = new ProgressDialog(mContext);
        // Requires non-null arguments. Missing booleans default to false, and a missing speed
        // keeps "6".
        Bundle bundle = getArguments();
        FINISH_OR_NOT = bundle.getBoolean("FINISH_OR_NOT", false);
        isAudio = bundle.getBoolean("AUDIO_OR_NOT", false);
        audioSpeed = bundle.getString("AUDIO_SPEACH_SPEED", audioSpeed);

        // Only a non-null isEHome value replaces the "ordinary" default.
        if (bundle.getString("isEHome") != null) {
            isEHome = bundle.getString("isEHome");
        }

        //初始化handler
        handler = new RecordVideoFragment.MainHandler(this);
        //初始化wifi变量
        wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Screen-dim wake lock, acquired in onResume and released in onStop, keeps the screen on
        // while the screen is visible.
        wakeLock = ((PowerManager) mContext.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        SurfaceHolder holder = mSurfaceview.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Needs handler, wifiManager and the surface holder already set; later steps (word list,
        // time sync, speech) all go through this logic object.
        logic = new RecordVideoLogic(mContext, handler, recordTime, wifiManager, isAudio);
        logic.setmSurfaceHolder(holder);
        logic.initWordList(rv_wordList, Constants.wordList);//初始化抬头人名册
        //查询sdcard剩余空间 并计算剩余时间
        int size = CommonUtils.getSDAvailableSize(mContext);//剩余空间大小  单位：M
        // Integer math counts 10 minutes per full 150 MB: 1000 MB gives 1000/150 = 6, so "60分钟",
        // and anything below 150 MB shows 0.
        tv_canRecordTime.setText(size / 150 * 10 + "分钟");//计算可录制时间
        tv_canRecordMemory.setText(size + "MB");//显示剩余空间
        // getRunTime returns "" when no contract row exists, which shows the first-run text; a
        // stored value is shown after the run-time label.
        String runTime = getRunTime(Constants.CONTID);
        if (runTime != null) {
            if (runTime.equals("")) {
                tv_run_time.setText(getResources().getString(R.string.first_runtime));
                durationTip = getResources().getString(R.string.duration_tip_first);
            } else {
                tv_run_time.setText(getResources().getString(R.string.runtime) + runTime);
                durationTip = getResources().getString(R.string.duration_tip_multi);
            }
        }

        //首先加载服务器时间
        processDialog.setCancellable(false).setLabel("正在同步时间，请稍后。。。").show();
        // The sync result returns on handler as 1009 (success), 1000, 3000 or 4000; only 1009
        // continues to the camera choice.
        logic.getServerTime(handler);

        ExeSQL exeSQL = new ExeSQL();
        // An isdone value of "P" marks a practice recording; null or empty leaves isPractice
        // false.
        String isPractice = exeSQL.getOneValue("select isdone from lscont where contid='" + Constants.CONTID + "'");
        SinoLog.i("完成：" + this.isPractice);
        if (isPractice != null && !isPractice.equals("")) {
            if (isPractice.equals("P")) {
                this.isPractice = true;
            }
        }
        // Must come last because the listener uses logic and rv_wordList and the synthesizer posts
        // its result to handler.
        initialTts();//加载百度语音合成

    }

    //    查询保单记录中的运行时间
    private String getRunTime(String contId) {
        // Looks the contract up by id and returns its remark1 field, or "" when the lookup fails.
        LSContDB lsContDB = new LSContDB();
        lsContDB.setContId(contId);
        if (lsContDB.getInfo()) {
            return lsContDB.getremark1();
        }
        return "";
    }

    /**
     * Mixed online/offline mode; offlineVoice is handed unchanged to OfflineResource to pick the
     * offline voice files.
     */
    protected TtsMode ttsMode = TtsMode.MIX;
    // 离线音库类型
    protected String offlineVoice = "F";
    /**
     * Both are set only by the 2900 handler case; success sets both true, and an "error…" result
     * sets finished true and success false.
     */
    protected boolean isInitFinish = false;//判断百度语音合成是否已经加载好
    protected boolean isInitSuccess = false;//判断百度语音合成是否成功加载

    protected void initialTts() {
        // Builds a listener that links speech to the word list and to the logic's reading state,
        // then creates the synthesizer with getParams and handler.
        SinoLog.i(TAG, "initialTts: ");
        LoggerProxy.printable(true); // 日志打印在logcat中
        SpeechSynthesizerListener listener = new SpeechSynthesizerListener() {

            @Override
            public void onSynthesizeStart(String utteranceId) {
            }

            @Override
            public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {
            }

            @Override
            public void onSynthesizeFinish(String utteranceId) {
            }

            @Override
            public void onSpeechStart(String utteranceId) {
            }

            @Override
            public void onSpeechProgressChanged(String utteranceId, int progress) {
                // Scrolls the word list by scrollHeight at each progress value divisible by 15,
                // e.g. progress 0, 15 and 30 each move it 71 px.
                if (progress % 15 == 0) {
                    rv_wordList.smoothScrollBy(0, scrollHeight);
                }

            }

            /**
             * 最后一段朗读完毕时结束朗读
             */
            @Override
            public void onSpeechFinish(String utteranceId) {
                // With wholeItems set to 5, only utterance "4" ends the reading, after which the
                // count is reset to -1; when it is -1 every finished utterance ends the reading.
                // Utterance ids must be numeric text here.
                int wholeItems = logic.getWholeItems();
                if (wholeItems != -1) {
                    if (Integer.parseInt(utteranceId) == wholeItems - 1) {
                        logic.speechFinish();
                        logic.setWholeItems(-1);
                    }
                } else {
                    logic.speechFinish();
                }
            }

            @Override
            public void onError(String utteranceId, SpeechError error) {
                // Every error is reported; only code -110 with FINISH_OR_NOT set also ends the
                // reading, so a failing utterance does not leave the logic waiting.
                if (error.code == -110) {
                    if (FINISH_OR_NOT) {
                        logic.speechFinish();
                    }
                }

                CommonUtils.uploadError(mContext, "sting--" + utteranceId + ",error===" + error.toString(), Constants.CONTID);
            }
        };

        // getParams reads audioSpeed, so arguments must already be loaded, which initData does
        // before calling this method.
        Map<String, String> params = getParams();
        // appId appKey secretKey 网站上您申请的应用获取
        final InitConfig initConfig = new InitConfig("YOUR_APP_ID", "YOUR_APP_KEY", "YOUR_SECRET_KEY", ttsMode, params, listener);
        try {
            // Built only when no shared instance exists; initialization runs asynchronously, and
            // its result arrives on handler as message 2900.
            if (synthesizer == null) {
                synthesizer = new NonBlockSyntherizer(mContext, initConfig, handler);
                logic.setSynthesizer(synthesizer);
            }
        } catch (RuntimeException e1) {
            // A RuntimeException during construction leaves synthesizer null and is only printed.
            e1.printStackTrace();
        }

    }

    protected Map<String, String> getParams() {
        // All synthesizer parameters are strings; the offline model files are added only when
        // OfflineResource could be built, otherwise only the online settings go in.
        Map<String, String> params = new HashMap<>();
        // 发音人
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 音量
        params.put(SpeechSynthesizer.PARAM_VOLUME, "9");
        // 语速
        params.put(SpeechSynthesizer.PARAM_SPEED, audioSpeed);
        // 音调
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");

        // 在线与离线合成的混合模式
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        // 离线资源文件

        OfflineResource offlineResource = createOfflineResource(offlineVoice);

        if (offlineResource != null) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, offlineResource.getTextFilename());
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, offlineResource.getModelFilename());
        }

        return params;
    }

    /**
     * @param voiceType：离线音库参数
     */
    protected OfflineResource createOfflineResource(String voiceType) {
        // Returns null when the resource files cannot be read, which getParams treats as no
        // offline model.
        OfflineResource offlineResource = null;
        try {
            offlineResource = new OfflineResource(mContext, voiceType);
        } catch (IOException e) {
            // IO 错误自行处理
            e.printStackTrace();
        }
        return offlineResource;
    }


    /**
     * Sets full screen, landscape and a translucent window; backToFrontPageNow clears full screen
     * and the orientation request.
     */
    public void initScreen() {
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置横屏
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }


    public void showSelectDialog() {
        // The dialog cannot be dismissed without a choice. "External" needs Wi-Fi and location
        // permissions; "phone" needs camera and microphone. Missing permissions only show a toast
        // and are not requested here.
        new AlertDialog.Builder(getActivity())
                .setTitle("请选择使用的摄像头")
                .setMessage(Html.fromHtml(getString(R.string.tip_before_recording)))
                .setNegativeButton("外置摄像头", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // External path: show the preview view, enable the start button, listen
                        // for network changes, remember the current SSID and then run startCamera.
                        if (checkPermission(permissionsWaiCamera)) {
                            initVideoView();//初始化外置摄像头播放控件
                            mBtnStartStop.setClickable(true);
                            //注册监听网络状态变化的广播
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                            // Registers connectionReceiver only once, so choosing again does not
                            // add a second registration.
                            if (!mReceiverTag) {
                                mReceiverTag = true;
                                getActivity().registerReceiver(connectionReceiver, intentFilter);//注册监听网络状态变化的广播
                            }
                            change_camera_dir.setVisibility(View.INVISIBLE);//隐
                            isAlive4Camera = true;
                            mSurfaceview.setVisibility(View.GONE);//隐
                            ipc.setVisibility(View.VISIBLE);
                            //                    记录连接外置摄像头之前的wifi名称
                            if (logic.isWifiNet(mContext)) {
                                logic.beforeWiFiName = logic.getWifiSSID(mContext);//获取连接的wifi名称
                                SinoLog.i("连接摄像头前的wifi名称：" + logic.beforeWiFiName);
                            } else {
                                //没有连接网络 直接置空
                                logic.beforeWiFiName = "";
                            }
                            SinoLog.i("初始化外置摄像头");
                            ConnectControl.instance().init(cameraHandler);//初始化外置摄像头控制接口
                            startCamera();//开始连接摄像头连接各种弹框逻辑
                        } else {
                            Toast.makeText(mContext, "存在未开启的权限，请到系统设置中开启权限", Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .setPositiveButton("手机摄像头", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Phone path: marks the session "R", enables the start button and camera
                        // switch, and opens the local camera on mSurfaceview.
                        if (checkPermission(permissionsLocalCamera)) {
                            logic.cameraVersion = "R";
                            mBtnStartStop.setClickable(true);
                            change_camera_dir.setVisibility(View.VISIBLE);
                            if (zhibo) {
                                startOrStop4Live();
                            } else {
                                logic.initCamera(getActivity(), mSurfaceview);//直接录制本地
                            }
                        } else {
                            Toast.makeText(mContext, "存在未开启的权限，请到系统设置中开启权限", Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 检查练习模式并做出提示
     *
     * @param tv_isTrainMode
     */
    private void checkTrainMode(TextView tv_isTrainMode) {
        // Reads "isTrainMode" from the "config" preferences; it only shows or hides the practice
        // label.
        preferences = PreferenceUtil.getPreference(mContext, "config", Context.MODE_PRIVATE);
        boolean isTrainMode = PreferenceUtil.getBoolean(preferences, "isTrainMode", false);
        if (isTrainMode) {
            //显示练习模式标志
            tv_isTrainMode.setVisibility(View.VISIBLE);
        } else {//正常录制模式则隐藏标志
            tv_isTrainMode.setVisibility(View.INVISIBLE);
        }
    }

    private SharedPreferences preferences;

    @Override
    public void onClick(View v) {
        // Routes taps by view id: surface tap focuses, the two record buttons start or stop, the
        // list button toggles the word list, and the back button leaves with or without
        // confirmation.
        switch (v.getId()) {
            case R.id.surfaceview_recordvideo_bendi://本地摄像头对焦

                logic.focus();
                break;
            case R.id.recordbutton_recordevideo_zhibo://直播按钮
                if (isAlive4Live) {
                    startOrStop4Live();
                } else {
                    processDialog.setCancellable(false).setLabel("正在同步时间，请稍后。。。").show();
                    logic.getServerTime(handler);//加载服务器时间
                }
                break;
            case R.id.recordbutton_recordevideo://开始结束按钮
                // The same button starts or stops, choosing the external or phone camera by
                // isAlive4Camera and the current state.
                if (isAlive4Camera) {//外置摄像头
                    if (!isStarted) {
                        startCameraRecord();//开始录制外置摄像头
                    } else {
                        stopCameraRecord();//结束录制外置摄像头
                    }
                } else {//本地摄像头
                    if (!isAlive4Local) {//未开始录制
                        startLocalRecord();//开始录制本地摄像头
                    } else {
                        stopLocalRecord();//停止录制本地摄像头
                    }
                }
                break;
            case R.id.btn_fullScreen://全屏按钮
                if (rv_wordList.getVisibility() == View.VISIBLE) {
                    rv_wordList.setVisibility(View.GONE);
                } else {
                    rv_wordList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.change_camera_dir://前后摄像头切换

                logic.changeCameraDir(getActivity(), mSurfaceview);
                break;

            // The button is disabled at once so a double tap cannot start two leave flows;
            // cancelling the confirmation enables it again.
            case R.id.recordevideo_head_back://顶部的返回按钮
                //返回前先将返回按钮设为不可点击（略微防止点击两遍的情况）
                head_back.setClickable(false);
                //已开始录制或已完成时 需确认后返回
                if (isStarted || isAlive4Local || isFinish) {
                    // A confirmation is needed whenever a recording exists or has finished,
                    // because confirming deletes it.
                    String hint = "您确定放弃本次录制，返回上一步吗？\n (取消：继续录制   确定：删除本次录制的视频并返回)";
                    new AlertDialog.Builder(getActivity())
                            .setTitle("注意")
                            .setMessage(hint)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    head_back.setClickable(true);
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // isBack is set before backToFrontPage so it and the receiver
                                    // reconnect the earlier network; clearing isStarted stops the
                                    // switch-network warning from appearing.
                                    isBack = true;//点击返回标志
                                    isStarted = false;//未开始录制

                                    // If the earlier network is not back within 30 s, the timer
                                    // sends 1201, which asks the user to switch by hand.
                                    if (!processDialogConnectWifi.isShowing()) {
                                        processDialogConnectWifi.setCancellable(false)
                                                .setLabel("正在切换网络请稍后。。。")
                                                .show();
                                        SinoLog.i(TAG, "onClick: -----init---- --timer----------CONNECT_OUT_WIFI_FAIL");
                                        initTimer(CONNECT_OUT_WIFI_FAIL, 30000);
                                    }
                                    // An active phone-camera recording is stopped and its files
                                    // deleted before leaving.
                                    if (!isAlive4Camera && isAlive4Local) {
                                        isAlive4Local = false;
                                        tv_recordevideo_tishi6.setVisibility(View.GONE);
                                        recordTime.stop();//结束计时
                                        recordTime.setVisibility(View.GONE);
                                        mBtnStartStop.setBackground(getActivity().getResources().getDrawable(R.mipmap.void_stop));
                                        mBtnStartStop.setClickable(false);
                                        logic.stopRecordLocal();//停止录制本地摄像头
                                        logic.deleteZIPAndVideo();
                                    }
                                    //                                此时删除录像并返回
                                    backToFrontPage();
                                }
                            })
                            .setCancelable(false)
                            .show();
                } else {
                    // Nothing recorded yet, so the screen leaves without a confirmation but still
                    // waits for the network to be restored.
                    isBack = true;
                    isStarted = false;
                    if (!processDialogConnectWifi.isShowing()) {
                        processDialogConnectWifi.setCancellable(false)
                                .setLabel("正在切换网络请稍后。。。")
                                .show();
                        SinoLog.i(TAG, "onClick: -----init----timer-----------CONNECT_OUT_WIFI_FAIL");
                        initTimer(CONNECT_OUT_WIFI_FAIL, 30000);
                    }
                    if (!isAlive4Camera && isAlive4Local) {
                        isAlive4Local = false;
                        tv_recordevideo_tishi6.setVisibility(View.GONE);
                        recordTime.stop();//结束计时
                        recordTime.setVisibility(View.GONE);
                        mBtnStartStop.setBackground(getActivity().getResources().getDrawable(R.mipmap.void_stop));
                        mBtnStartStop.setClickable(false);
                        logic.stopRecordLocal();//停止录制本地摄像头
                    }
                    backToFrontPage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开始录制本地摄像头
     */
    private void startLocalRecord() {
        // Hides the storage info, starts the chronometer from the current elapsed time, then
        // starts the logic's recording and shows the recording icon.
        tv_canRecordTimeTitle.setVisibility(View.GONE);
        tv_canRecordTime.setVisibility(View.GONE);
        tv_canRecordMemory.setVisibility(View.GONE);
        canRecordMemoryTitle.setVisibility(View.GONE);
        isAlive4Local = true;
        logic.setIsView(true);
        change_camera_dir.setVisibility(View.GONE);
        tv_recordevideo_tishi6.setVisibility(View.VISIBLE);
        recordTime.setVisibility(View.VISIBLE);
        recordTime.setBase(SystemClock.elapsedRealtime());//设置为当前系统时间
        int hour = (int) ((SystemClock.elapsedRealtime() - recordTime.getBase()) / 1000 / 60);//转化成分钟
        recordTime.setFormat("%s");//设置时间显示格式化字符串
        recordTime.start();//开始计时
        logic.startRecordLocal();
        mBtnStartStop.setBackground(getActivity().getResources().getDrawable(R.mipmap.void_start));
    }

    /**
     * 结束本地摄像头录制 包括判断及销毁关闭摄像头逻辑
     */
    private void stopLocalRecord() {
        //点击完成，检查是否有未勾选
        if (logic.allCheck(Constants.wordList)) {
            // Only runs when every word-list item is checked. The UI stops at once, the logic
            // stops 2 s later and sets isFinish, and isFinishClick lets the later stop event save
            // the recording.
            isAlive4Local = false;
            tv_recordevideo_tishi6.setVisibility(View.GONE);
            recordTime.stop();//结束计时
            recordTime.setVisibility(View.GONE);
            mBtnStartStop.setBackground(getActivity().getResources().getDrawable(R.mipmap.void_stop));
            mBtnStartStop.setClickable(false);
            mSurfaceview.setClickable(false);
            handler.postDelayed(new Runnable() {
                public void run() {
                    logic.stopRecordLocal();
                    isFinish = true;
                }
            }, 2000);
            isFinishClick = true;
        } else {//有未勾选
            Toast.makeText(getActivity(), "请查阅未勾选项", Toast.LENGTH_SHORT).show();
        }
    }


    private void startCamera() {
        // With Wi-Fi off it is switched on and a CONNECT_WIFI_FAIL timeout is armed; with Wi-Fi on
        // it finds the camera if already on the hotspot or asks the user to join it.
        SinoLog.i(TAG, "startCamera: ----" + wifiManager.isWifiEnabled());
        isFinish = false;
        if (!wifiManager.isWifiEnabled()) {
            SinoLog.i(TAG, "startCamera: -----if");
            logic.OpenWifi();//开启wifi
            if (!processDialogConnectWifi.isShowing()) {
                processDialogConnectWifi.setCancellable(false).setLabel("正在连接摄像头请稍后。。。").show();
                SinoLog.i(TAG, "startCamera: -----init-----timer-----CONNECT_WIFI_FAIL");
                initTimer(CONNECT_WIFI_FAIL, 10);
            }
        } else {
            SinoLog.i(TAG, "startCamera: -----ELSE");
            // The phone was already on the camera hotspot when the camera was chosen, so no switch
            // is needed; isHandSwitch makes later restores use the SSID from time sync.
            if (logic.beforeWiFiName.contains("hl6-camera")) {
                SinoLog.i(TAG, "=====logic.cameraVersion" + logic.cameraVersion);
                logic.cameraVersion = "E";
                connectWifi = true;
                //是否切换了录制前摄像头为外置摄像头
                isHandSwitch = true;
            }
            SinoLog.i(TAG, "startCamera: -----" + connectWifi);
            if (connectWifi) {
                SinoLog.i(TAG, "开始预览画面");
                logic.findCamera(cameraHandler);
                if (processDialogConnectWifi.isShowing()) {
                    processDialogConnectWifi.dismiss();
                }
            } else {
                SinoLog.i(TAG, "----startCamera--------wifi");
                showConnectWifiDialog();
            }

        }
    }

    /**
     * 点击开始录制 外置摄像头
     */
    private void startCameraRecord() {
        // Works only after the 21002 connect result. It sets resolution, frame rate and bit rate
        // and leaves the dialog up; the 25015 start result dismisses it.
        if (cameraStatus) {
            if (!processDialogConnectWifi.isShowing()) {
                processDialogConnectWifi.setCancellable(false).setLabel("准备开始录像。。。").show();
                SinoLog.i(TAG, "开始录像失败????");
            }
            ConnectControl.instance().func_setResolution(3);
            ConnectControl.instance().func_setFameRate(10);
            ConnectControl.instance().func_setBitRate(100);

        } else {
            Toast.makeText(getActivity(), "摄像机还没准备好。。。", Toast.LENGTH_SHORT).show();
        }
    }

    //    超时后关闭等待框并发送超时消息
    private void initTimer(final int messageWhat, long delay) {
        // Replaces the timer field with a new Timer each call, so the field starts as an idle
        // Timer and cancel calls elsewhere are valid even before this runs. Delay is in
        // milliseconds.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (processDialogConnectWifi.isShowing()) {
                    processDialogConnectWifi.dismiss();
                }
                // The task runs on the Timer thread; sending through handler moves the timeout
                // case to the main thread.
                handler.sendEmptyMessage(messageWhat);
            }
        };
        timer.schedule(timerTask, delay);
    }


    /**
     * 结束录制 外置摄像头
     */
    private void stopCameraRecord() {
        //        未勾选完 语音未读完时无法停止录制
        if (logic.allCheck(Constants.wordList) && !logic.isReading()) {
            // Stops only when all items are checked and speech is not reading. The camera is
            // stopped and Wi-Fi restored after 2 s, the camera network entry is removed at once,
            // and a 30 s timeout sends 1203.
            if (processDialog == null) {
                processDialog = new ProgressDialog(getActivity());
            }
            if (!processDialog.isShowing()) {
                processDialog.setCancellable(false).setLabel("正在保存，请稍后。。。").show();
            }

            // Flags are changed before the delayed work, so the receiver treats the coming network
            // change as part of finishing and not as a mid-recording switch.
            cameraStatus = false;
            tv_recordevideo_tishi6.setVisibility(View.GONE);
            recordTime.stop();
            recordTime.setVisibility(View.GONE);
            isStarted = false;
            mBtnStartStop.setClickable(false);
            isFinish = true;
            mBtnStartStop.setBackground(getActivity().getResources().getDrawable(R.mipmap.void_stop));
            handler.postDelayed(new Runnable() {
                public void run() {
                    logic.stopIPC();
                    if (!logic.beforeWiFiName.equals("") && !logic.serverTimeWifiName.equals("")) {
                        if (isHandSwitch) {
                            SinoLog.i("======", "isHandSwitch  serverTimeWifiName" + logic.serverTimeWifiName);
                            logic.connectWifi23(logic.serverTimeWifiName);
                        } else {
                            SinoLog.i("======", "isHandSwitch  beforeWiFiName" + logic.beforeWiFiName);
                            logic.connectWifi23(logic.beforeWiFiName);
                        }
                    } else {
                        logic.closeWifi();
                    }
                }
            }, 2000);
            logic.removeWifiBySsid();
            if (!processDialogConnectWifi.isShowing()) {
                processDialogConnectWifi.setCancellable(false).setLabel("正在切换网络请稍后。。。").show();
                SinoLog.i(TAG, "stopCameraRecord: ----init---timer----1434----CONNECT_OUT_WIFI_FAIL_FINISH");
                initTimer(CONNECT_OUT_WIFI_FAIL_FINISH, 30000);
            }
            isFinishClick = true;
        } else {
            Toast.makeText(getActivity(), "请查阅未勾选项", Toast.LENGTH_SHORT).show();
        }
    }


    //结束直播
    private void startOrStop4Live() {
        // Only acts while live mode is on: shows a waiting dialog under a new instance and clears
        // the flag.
        if (isAlive4Live) {
            processDialog = new ProgressDialog(getActivity()).setLabel("正在获取回放地址，请稍后。。。").setCancellable(false).show();
            isAlive4Live = false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Tells the logic the preview surface is gone.
        logic.setBack(true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Each resize hands the new holder to the logic and restarts the preview, passing whether
        // phone recording is active.
        if (logic != null) {
            logic.setmSurfaceHolder(holder);
        }
        logic.resetPreview(isAlive4Local, holder);
    }

    /**
     * Shared by the receiver's warnings; volatile because it is written from callbacks. It is only
     * ever assigned, never reset to null, in this class.
     */
    private volatile AlertDialog.Builder builder;

    @Override
    public void onDestroy() {
        // Tears down in order: unregister the receiver (errors ignored), release logic resources,
        // clear pending messages on both handlers, drop the static dialog, disconnect the camera,
        // remove the preview, then release the shared synthesizer.
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(connectionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        logic.releaseResource();//释放旧资源
        handler.removeCallbacksAndMessages(null);
        cameraHandler.removeCallbacksAndMessages(null);
        processDialog = null;
        ConnectControl.instance().stopAllConnection();//断开连接摄像头
        removeVideoView();
        if (synthesizer != null) {
            synthesizer.release();
            synthesizer = null;
        }
        if (mReceiverTag) {
            mReceiverTag = false;
            if (connectionReceiver != null && mReceiverTag) {
                getActivity().unregisterReceiver(connectionReceiver);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onResume: removes the camera network entry and releases the wake lock on
        // every stop.
        logic.removeWifiBySsid();
        wakeLock.release();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Grabs key focus so the back key reaches getFocus's listener.
        getFocus();
        //保持屏幕常亮
        wakeLock.acquire();
    }

    private void getFocus() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on key release only and returns true for BACK so the activity does not also
                // handle it; otherwise it follows the same rules as the back button and also
                // clears full screen.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        //返回前先将返回按钮设为不可点击
                        head_back.setClickable(false);
                        //已开始录制或已完成时 需确认后返回
                        if (isStarted || isAlive4Local || isFinish) {
                            String hint = "您确定放弃本次录制，返回上一步吗？\n (取消：继续录制   确定：删除本次录制的视频并返回)";
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("注意")
                                    .setMessage(hint)
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            head_back.setClickable(true);
                                        }
                                    })
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            isBack = true;//点击返回标志
                                            isStarted = false;//未开始录制

                                            if (!processDialogConnectWifi.isShowing()) {
                                                processDialogConnectWifi.setCancellable(false)
                                                        .setLabel("正在切换网络请稍后。。。")
                                                        .show();
                                                SinoLog.i(TAG, "onClick: -----init--timer-----CONNECT_OUT_WIFI_FAIL----");
                                                initTimer(CONNECT_OUT_WIFI_FAIL, 30000);
                                            }

                                            if (!isAlive4Camera && isAlive4Local) {
                                                isAlive4Local = false;
                                                tv_recordevideo_tishi6.setVisibility(View.GONE);
                                                recordTime.stop();//结束计时
                                                recordTime.setVisibility(View.GONE);
                                                mBtnStartStop.setBackground(getActivity().getResources().getDrawable(R.mipmap.void_stop));
                                                mBtnStartStop.setClickable(false);
                                                logic.stopRecordLocal();//停止录制本地摄像头
                                                logic.deleteZIPAndVideo();
                                            }
                                            //                                此时删除录像并返回
                                            backToFrontPage();
                                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        } else {
                            isBack = true;
                            isStarted = false;
                            if (!processDialogConnectWifi.isShowing()) {
                                processDialogConnectWifi.setCancellable(false)
                                        .setLabel("正在切换网络请稍后。。。")
                                        .show();
                                SinoLog.i(TAG, "onKey: -----init----timer----CONNECT_OUT_WIFI_FAIL");
                                initTimer(CONNECT_OUT_WIFI_FAIL, 30000);
                            }
                            if (!isAlive4Camera && isAlive4Local) {
                                isAlive4Local = false;
                                tv_recordevideo_tishi6.setVisibility(View.GONE);
                                recordTime.stop();//结束计时
                                recordTime.setVisibility(View.GONE);
                                mBtnStartStop.setBackground(getActivity().getResources().getDrawable(R.mipmap.void_stop));
                                mBtnStartStop.setClickable(false);
                                logic.stopRecordLocal();//停止录制本地摄像头
                            }
                            backToFrontPage();
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                        return true;
                    }
                }
                return false;
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Without a time sync, a phone camera, or after finishing, it leaves at once. With the
     * external camera it stops and deletes the temporary file, then either reconnects the earlier
     * network and lets the receiver finish leaving (isBack with both SSIDs known) or closes Wi-Fi
     * and leaves at once.
     */
    private void backToFrontPage() {
//        存在外置摄像头录制行为
        if (hasSysTime) {
            if (!isAlive4Camera) {
                backToFrontPageNow();
                return;
            }

//              完成返回 直接返回首页
            if (isFinish) {
                backToFrontPageNow();
                return;
            }

            //如果未记录原始wifi
            if (logic.serverTimeWifiName.equals("") || logic.beforeWiFiName.equals("")) {
                //连接外置摄像头的行为进行删除流程
                stopAndDeleteRecord();

                //关闭wifi
                logic.closeWifi();

                backToFrontPageNow();
            } else {
                if (isBack) {
                    SinoLog.i("返回时切换回以前的wifi");
                    stopAndDeleteRecord();
                    SinoLog.i(TAG, "=====logic.serverTimeWifiName" + logic.serverTimeWifiName);
                    if (isHandSwitch) {
                        SinoLog.i(TAG, "=====logic.serverTimeWifiName");
                        logic.connectWifi23(logic.serverTimeWifiName);
                    } else {
                        SinoLog.i(TAG, "=====logic.beforeWiFiName" + logic.beforeWiFiName);
                        logic.connectWifi23(logic.beforeWiFiName);
                    }
                } else {
                    if (isStarted || isFinish) {
                        //继续录制还是完成直接进行删除流程
                        stopAndDeleteRecord();
                        backToFrontPageNow();
                    } else {
                        //未开始录制 直接进行删除流程
                        stopAndDeleteRecord();
                        //关闭wifi
                        logic.closeWifi();
                        backToFrontPageNow();
                    }
                }

            }
        } else {
            backToFrontPageNow();
        }
    }

    //    停止外置摄像头录制并删除临时文件，断开摄像头连接
    private void stopAndDeleteRecord() {
        // The temporary file is stopped and deleted on a worker thread, e.g.
        // <media>/VideoRecorder/<CONTID>/temp.mp4, creating the folder first if needed; the camera
        // link is cut on the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //删除外置摄像头录制的临时视频
                String folderPath = CommonUtils.getMediaFolderPath(mContext);
                File contIDFile = new File(folderPath + File.separator + "VideoRecorder" + File.separator + Constants.CONTID + File.separator);
                if (!contIDFile.exists()) {
                    contIDFile.mkdirs();
                }
                String prefix = contIDFile + "/";
                String name = "temp";
                ConnectControl.instance().stopManualRecord(prefix, name);
                String savePath = prefix + name + ".mp4";
                File recordFile = new File(savePath);
                recordFile.delete();
            }
        }).start();


        SinoLog.i("外置摄像头控制断开连接");
        ConnectControl.instance().stopAllConnection();//断开摄像头控制
    }

    /**
     * Deletes any recording if one started or finished, cancels the network wait, frees the
     * orientation, and then either finishes the activity (FINISH_OR_NOT) or shows MainFragment
     * with isPractice and the isEHome or isZXing flag.
     */
    private void backToFrontPageNow() {
//        如果已经开始了 删除录制的视频
        if (isStarted || isAlive4Local || isFinish) {
            logic.deleteZIPAndVideo();
        }

        if (processDialogConnectWifi.isShowing()) {
            processDialogConnectWifi.dismiss();
            timer.cancel();
        }
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        fm = getActivity().getSupportFragmentManager();
        transaction = fm.beginTransaction();
        //设置切换动画
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        if (FINISH_OR_NOT) {
            getActivity().finish();
        } else {
            Fragment fragment = new MainFragment();
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("isPractice", isPractice);
//            增加isEHome和isZXing去切换返回时的fragment
            if (isEHome.equals("isEHome")) {
                // Turns the isEHome string into the boolean argument MainFragment expects;
                // "ordinary" or any other value adds neither flag.
                mBundle.putBoolean("isEHome", true);
            } else if (isEHome.equals("isZXing")) {
                mBundle.putBoolean("isZXing", true);
            }
            fragment.setArguments(mBundle);
            transaction.replace(R.id.fragment_content_q, fragment);
            transaction.commit();
        }
        //去除全屏显示
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 检查权限是否全部已授予
     */
    public boolean checkPermission(String[] permissions) {
        //  将未授予的权限存进集合里面
        List<String> mPermissionsList = new ArrayList<>();
        // Only checks, never requests. Below Android 6 it always returns true; from 6 on it
        // returns false if any listed permission is not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(mContext, permissions[i]) != PackageManager.PERMISSION_GRANTED) {  //当没有权限时
                    mPermissionsList.add(permissions[i]);
                }
            }
            if (!mPermissionsList.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Opts into the base class's event bus so receiveEvent gets the recording-stopped event.
        return true;
    }

    @Override
    protected void receiveEvent(Event event) {
        switch (event.getCode()) {
            case 1048577://录制停止成功
                if (isFinishClick) {  //只有在点击完成时的状态才进行
                    //            点击完成后返回无用且没有监听
                    head_back.setClickable(false);
                    // Practice recordings only reset remark2; real recordings also set isdone to
                    // "0".
                    ExeSQL sql = new ExeSQL();
                    if (isPractice) {
                        sql.execUpdateSQL("update lscont set remark2='N' where contid='" + Constants.CONTID + "'");
                    } else {
                        sql.execUpdateSQL("update lscont set isdone='0',remark2='N' where contid='" + Constants.CONTID + "'");
                    }
                    logic.saveReadInfo(Constants.CONTID);
                    // Saves the duration read from the chronometer and encrypts the contract's
                    // video folder, skipped in live mode.
                    if (!zhibo) {
                        logic.saveVideoInfo(logic.getChronometerSeconds(recordTime));
                        String filePath = CommonUtils.getMediaFolderPath(mContext) + File.separator +
                                "VideoRecorder" + File.separator + Constants.CONTID;
                        CommonUtils.encryptFiles(filePath);
                    }

                    if (isAlive4Camera && mReceiverTag) {
                        mReceiverTag = false;
                        getActivity().unregisterReceiver(connectionReceiver);
                    }

                    Intent mIntent = new Intent();

                    getActivity().setResult(1, mIntent);
                    // Contract globals are cleared only after every use of CONTID above, then the
                    // activity closes with result 1.
                    Constants.CONTID = "";
                    Constants.BusiNum = "";
                    Constants.APPNT = "";
                    Constants.INSURED = "";
                    Toast.makeText(mContext, "录制成功", Toast.LENGTH_LONG).show();
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * Holds the fragment weakly and drops messages once it is gone or its activity is finishing,
     * so late camera callbacks cannot touch a dead screen.
     */
    private static class CameraHandler extends Handler {
        private final WeakReference<RecordVideoFragment> mFragment;

        public CameraHandler(RecordVideoFragment fragment) {
            mFragment = new WeakReference<RecordVideoFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RecordVideoFragment fragment = mFragment == null ? null : mFragment.get();
            if (fragment == null) {
                return;
            }
            if (fragment.getActivity() == null) {
                return;
            }
            if (fragment.getActivity().isFinishing()) {
                return;
            }
            final RecordVideoFragment fm = fragment;
            switch (msg.what) {
                //外置摄像头连接成功
                case 21002:
                    // Connected: the timeout is cancelled, the camera is marked ready and the
                    // firmware is checked; a failed check offers only a way back.
                    SinoLog.i("外置摄像头接口返回：连接成功");
                    if (fm.timer != null) {
                        fm.timer.cancel();
                    }
                    fm.cameraStatus = true;
                    fm.processDialogConnectWifi.dismiss();
                    fm.timer.cancel();

                    String version = ConnectControl.instance().getFirmwareVersion();
                    SinoLog.i(TAG, "handleMessage: ----" + version);

                    // Accepts only firmware strings containing "3.8.3"; any other version triggers
                    // the upgrade dialog.
                    if (!version.equals("3.8.0.22") && version.contains("3.8.3")) {
                        fm.logic.cameraVersion = "E";
                        Toast.makeText(fm.mContext, "连接成功", Toast.LENGTH_SHORT).show();
                    } else {
                        //固件版本不符合要求
                        AlertDialog.Builder builder = new AlertDialog.Builder(fm.mContext);
                        builder.setMessage("该外置摄像头需要升级固件，请升级后再进行使用。");
                        builder.setTitle(R.string.dialog_alert);
                        builder.setCancelable(false);
                        builder.setPositiveButton(R.string.confirm,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        fm.backToFrontPage();
                                        fm.hasDialog = false;
                                    }
                                });
                        builder.create().show();
                    }
                    break;
                //外置摄像头断开连接
                case 25007:
                    // Disconnect before recording starts is reported as the camera being in use;
                    // the hasDialog flip keeps back-to-back disconnects from stacking dialogs.
                    SinoLog.i("外置摄像头接口返回：断开连接");
                    if (!fm.isStarted) {
                        fm.hasDialog = !fm.hasDialog;
                        try {
                            if (fm.hasDialog) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(fm.mContext);
                                builder.setMessage("该外置摄像头被占用，请重试或选择其他摄像头！");
                                builder.setTitle(R.string.dialog_alert);
                                builder.setCancelable(false);
                                builder.setPositiveButton(R.string.confirm,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                fm.backToFrontPage();
                                                fm.hasDialog = false;
                                            }
                                        });
                                builder.create().show();

                            }
                        } catch (Exception e) {
                            SinoLog.i("切换页面崩溃。");
                            e.printStackTrace();
                        }
                    }
                    break;
                //开始录制结果
                case 10007:
                    // obj must be a Boolean. False clears isStarted; on every third true the old
                    // files are deleted and manual recording restarts 3 s later, clearing
                    // isStarted if the call returns non-zero.
                    if (!(Boolean) msg.obj) {
                        fm.isStarted = false;
                    } else {
                        ++fm.count;
                        if (fm.count == 3) {
                            postDelayed(new Runnable() {
                                public void run() {
                                    fm.logic.deleteZIPAndVideo();
                                    int retInt = ConnectControl.instance().startManualRecord(0);
                                    if (retInt != 0) {
                                        fm.isStarted = false;
                                    }
                                    fm.count = 0;
                                }
                            }, 3000);
                        }
                    }
                    break;
                //外置摄像头开始录制成功 隐藏本地摄像头相关控件并开始计时
                case 25015:
                    // Recording really started: the wait ends, storage info and camera switch are
                    // hidden, the chronometer starts from now and isStarted becomes true.
                    if (fm.processDialogConnectWifi.isShowing()) {
                        fm.processDialogConnectWifi.dismiss();
                        fm.timer.cancel();
                    }
                    fm.tv_canRecordTimeTitle.setVisibility(View.GONE);
                    fm.tv_canRecordTime.setVisibility(View.GONE);
                    fm.tv_canRecordMemory.setVisibility(View.GONE);
                    fm.canRecordMemoryTitle.setVisibility(View.GONE);
                    fm.change_camera_dir.setVisibility(View.GONE);
                    fm.tv_recordevideo_tishi6.setVisibility(View.VISIBLE);
                    fm.recordTime.setVisibility(View.VISIBLE);
                    fm.recordTime.setBase(SystemClock.elapsedRealtime());//设置为当前系统时间
                    int hour = (int) ((SystemClock.elapsedRealtime() - fm.recordTime.getBase()) / 1000 / 60);//转化成分钟
                    fm.recordTime.setFormat("%s");//设置时间显示格式化字符串
                    fm.recordTime.start();//开始计时
                    fm.mBtnStartStop.setBackground(fm.getActivity().getResources().getDrawable(R.mipmap.void_start));
                    fm.logic.setIsView(true);
                    fm.isStarted = true;
                    break;
                // Frames are drawn only into an initialized preview. A full buffer sets
                // isQueneFull, and frames are then skipped until one arrives with isFrame == 1.
                case 25006:
                    // 视频帧入队
                    if (fm.iv_setting_preview != null && fm.iv_setting_preview.isInitialized() && msg.obj != null) {
                        if (fm.iv_setting_preview.isBufferFull()) {
                            fm.isQueneFull = true;
                            return;
                        }

                        if (msg.getData().getInt("isFrame") == 1) {
                            fm.isQueneFull = false;
                        }

                        if (fm.isQueneFull) {
                            return;
                        }
                        fm.iv_setting_preview.drawVideoFrame((VideoFrame) msg.obj);
                    }
                    break;
                //解析数据线程出错
                case 25013:
                    // Parse-thread errors are only logged with their two arguments.
                    SinoLog.i("PARSE_VIDEO_THREAD_ERROR：" + msg.arg1 + "" + "      " + msg.arg2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 主线程的handler
     * 服务器时间加载、语音合成初始化、外置摄像头切换wifi等回调
     */
    private static class MainHandler extends Handler {
        private final WeakReference<RecordVideoFragment> mFragment;

        public MainHandler(RecordVideoFragment fragment) {
            mFragment = new WeakReference<RecordVideoFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RecordVideoFragment fragment = mFragment == null ? null : mFragment.get();
            if (fragment == null) {
                return;
            }
            if (fragment.getActivity() == null) {
                return;
            }
            if (fragment.getActivity().isFinishing()) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                //语音合成初始化结果
                case 2900:
                    // Speech init result as a string: "success" gives the synthesizer to the
                    // logic; a result starting with "error" marks init as failed, and it is
                    // reported only if the waiting dialog was still showing.
                    String recognizeResult = (String) msg.obj;
                    if ("success".equals(recognizeResult)) {
                        fragment.logic.setSynthesizer(synthesizer);
                        fragment.isInitFinish = true;
                        fragment.isInitSuccess = true;
                        if (processDialog != null && processDialog.isShowing()) {
                            processDialog.dismiss();
                        }

                    } else if (recognizeResult != null && recognizeResult.length() != 0) { //初始化回调有误
                        if (recognizeResult.startsWith("error")) {
                            fragment.isInitFinish = true;
                            fragment.isInitSuccess = false;
                            if (processDialog != null && processDialog.isShowing()) {
                                processDialog.dismiss();
                                fragment.uploadErrorMsg(recognizeResult);
                            }
                        }
                    }
                    break;

                // 鉴权失败
                case 2001:
                    // Authentication failure: closes the waiting dialog and tells the user;
                    // nothing else changes.
                    if (processDialog != null) {
                        processDialog.dismiss();
                    }
                    Toast.makeText(fragment.mContext, "鉴权失败！", Toast.LENGTH_LONG).show();
                    break;

                // obj must be non-null; its text is shown only when non-empty.
                case 1000:
                    if (processDialog != null) {
                        processDialog.dismiss();
                    }
                    if (!msg.obj.toString().equals("")) {
                        Toast.makeText(fragment.mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    }
                    break;
                //同步服务器时间成功
                case 1009:
                    // Time synced: allows Wi-Fi restore in backToFrontPage, shows the tip dialog
                    // that leads to the camera choice, and records the SSID in use now ("" when
                    // not on Wi-Fi).
                    if (processDialog != null) {
                        processDialog.dismiss();
                    }
                    SinoLog.i("成功同步时间");
                    fragment.hasSysTime = true;
                    fragment.showAirplaneModeTip();

                    //    记录下连外置摄像头之前的wifi名称
                    if (fragment.logic.isWifiNet(fragment.mContext)) {
                        fragment.logic.serverTimeWifiName = fragment.logic.getWifiSSID(fragment.mContext);//获取连接的wifi名称
                        SinoLog.i("同步时间前的wifi名称：" + fragment.logic.serverTimeWifiName);
                    } else {
                        //没有连接网络 直接置空
                        fragment.logic.serverTimeWifiName = "";
                    }
                    break;
                // Both codes close the waiting dialog and show obj as text; obj must be non-null.
                case 3000:
                case 4000:
                    if (processDialog != null) {
                        processDialog.dismiss();
                    }
                    Toast.makeText(fragment.mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                //出错时上传错误信息
                case 3901:
                    // obj must be a String; only texts containing "error" are uploaded.
                    String message = (String) msg.obj;
                    if (message.contains("error")) {
                        CommonUtils.uploadError(fragment.getContext(), message, Constants.CONTID);
                    }
                    break;
                // 连接外置摄像头wifi超时
                case 1200:
                    // Wi-Fi was switched on but the phone did not reach a camera hotspot in time,
                    // so the user is asked to join it manually.
                    SinoLog.i(TAG, "---connect wifi ----fail----");
                    if (processDialog != null) {
                        processDialog.dismiss();
                    }
                    fragment.showConnectWifiDialog();
                    break;
                //切换回正常网络超时
                case 1201:
                    // The earlier network did not return after leaving; confirming closes Wi-Fi
                    // and leaves anyway.
                    if (processDialog != null) {
                        processDialog.dismiss();
                    }
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(fragment.mContext);
                    builder1.setMessage("未能成功切换到正常网络，请手动切换！");
                    builder1.setTitle(R.string.dialog_alert);
                    builder1.setCancelable(false);
                    builder1.setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    fragment.logic.closeWifi();
                                    fragment.backToFrontPageNow();
                                }
                            });
                    builder1.create().show();
                    break;
                // 外置摄像头开始录制失败
                case 1202:
                    // Camera start failed: confirming restores the earlier network by the usual
                    // SSID rule, or closes Wi-Fi, then leaves.
                    if (processDialog != null) {
                        processDialog.dismiss();
                    }
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(fragment.mContext);
                    builder2.setMessage("开始录制失败，请检查摄像头连接状态");
                    builder2.setTitle(R.string.dialog_alert);
                    builder2.setCancelable(false);
                    builder2.setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (!fragment.logic.beforeWiFiName.equals("") && !fragment.logic.serverTimeWifiName.equals("")) {
                                        if (fragment.isHandSwitch) {
                                            fragment.logic.connectWifi23(fragment.logic.serverTimeWifiName);
                                        } else {
                                            fragment.logic.connectWifi23(fragment.logic.beforeWiFiName);
                                        }
                                    } else {
                                        fragment.logic.closeWifi();
                                    }
                                    fragment.backToFrontPageNow();
                                }
                            });
                    builder2.create().show();
                    break;
                // 完成录制后切换回正常网络超时
                case 1203:
                    // Only informs the user; the finished recording is not touched.
                    Toast.makeText(fragment.mContext, "未能成功切换到正常网络，请手动切换！", Toast.LENGTH_LONG).show();
                    break;
                // Result messages of a save: 1301 reports success, 1302 asks for a new recording;
                // both close the waiting dialog first.
                case 1301:
                    if (processDialog != null) {
                        processDialog.dismiss();
                    }
                    Toast.makeText(fragment.mContext, "录制成功", Toast.LENGTH_LONG).show();
                    break;
                case 1302:
                    if (processDialog != null) {
                        processDialog.dismiss();
                    }
                    Toast.makeText(fragment.mContext, "保存失败请重新录制！", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    }
}
