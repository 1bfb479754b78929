/*
 * Runs one recording session in one of two modes, chosen by the "typeCamera" intent extra. "0"
 * drives an external Wi-Fi camera through RoundCameraUtil; any other value opens the device camera
 * on a SurfaceView through RecordAiRealUtils. The start button toggles recording. Starting resets
 * the camera and face detection and clears earlier archives. Stopping is allowed only when every
 * item in Constants.wordList passes speechUtils.allCheck. Device preview frames go to
 * MediaMuxerThread and, while recording, to speechUtils, whose replies come back as MainHandler
 * messages. Speech results arrive through receiveEvent. A later completion event writes contract
 * flags, saves reading and video info, clears the static contract fields and finishes with result
 * 1.
 */
package com.sylarix.cs.ui.personinfo.recogniserecorde.tencent;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.common.base.BaseActivity;
import com.sylarix.cs.lis.db.LSAppntDB;
import com.sylarix.cs.ui.personinfo.recogniserecorde.OcrBean;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.ExeSQL;
import com.sylarix.cs.utils.SinoLog;
import com.sylarix.cs.utils.ToastUtils;
import com.sylarix.cs.utils.eventbus.Event;
import com.sylarix.cs.utils.eventbus.EventBusUtil;
import com.sylarix.cs.utils.load.DialogLoading;
import com.sylarix.cs.utils.voice_ai.DialogLintener;
import com.sylarix.cs.utils.voice_ai.DialogUtil;
import com.sylarix.cs.utils.voice_ai.realtime.MediaMuxerThread;
import com.sylarix.cs.utils.voice_ai.recordutils.FaceView;
import com.sylarix.cs.utils.voice_ai.recordutils.RecordAiRealUtils;
import com.sylarix.cs.utils.voice_ai.recordutils.RoundCameraUtil;
import com.sylarix.cs.utils.voice_ai.recordutils.SpeechRealUtils;
import com.sylarix.cs.utils.voice_ai.recordutils.TXUtils;
import com.sylarix.cs.utils.voice_ai.recordutils.VideoFaceUtils;
import com.xiaomi.smarthome.fastvideo.VideoFrame;
import com.xiaomi.smarthome.fastvideo.VideoView;

/**
 * 录制视频
 */
@SuppressLint({"NewApi"})
public class RecordVideoRealActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    // Used as the log tag by the connectivity receiver and NetworkCallbackImpl.
    private static final String TAG = RecordVideoRealActivity.class.getSimpleName();
    @BindView(R.id.recordtime_recordevideo)
    public Chronometer recordTime;
    @BindView(R.id.surfaceview_recordvideo_bendi)
    SurfaceView surfaceview;
    @BindView(R.id.tv_recordevideo_tishi6)
    TextView tv_caiji;
    /**
     * 地区信息
     */
    @BindView(R.id.tv_location)
    TextView tv_location;
    /**
     * 可使用内存
     */
    @BindView(R.id.tv_memory)
    TextView tv_memory;
    /**
     * 可录制时长
     */
    @BindView(R.id.tv_canRecordTime)
    TextView tv_canRecordTime;

    @BindView(R.id.tv_memoryTitle)
    TextView tv_memoryTitle;

    @BindView(R.id.tv_canRecordTimeTitle)
    TextView tv_canRecordTimeTitle;
    @BindView(R.id.rv_wordList)
    public RecyclerView rv_wordList;
    @BindView(R.id.btn_start)
    Button btn_start;
    @BindView(R.id.btn_back)
    Button btn_back;
    @BindView(R.id.tv_renlian)
    TextView tv_renlian;
    @BindView(R.id.vv_round_camera)
    public VideoView roundCameraView;
    @BindView(R.id.rl_videoview_container)
    public RelativeLayout rlContainer;
    @BindView(R.id.tv_ocrSB)
    public TextView tv_ocrSB;

    // Replaced in initStart by the AUDIO_SPEACH_SPEED extra when that extra is present.
    public String audioSpeed = "6";//音频播报速度
    // Set true by startRecordViewSetting and false by stopView. It gates the back confirmation,
    // camera switching, the no-face timeout and frame forwarding in onPreviewFrame.
    public boolean isStartRecord = false;
    // Set only by stopView and cleared by startRecordViewSetting. The completion event 1048577 is
    // acted on only while it is true, so an event that arrives before a stop does nothing.
    private boolean isFinishClick = false;
    // Becomes true in initStart when lscont.isdone reads "P". In that mode saving updates remark2
    // but leaves isdone as it is.
    private Boolean isPractice = false;//实习模式
    public SurfaceHolder surfaceHolder;
    // Camera returned by aiUtils.getBackCamera. stopCamera and surfaceDestroyed release it and set
    // it to null, and the OCR tap returns early while it is null.
    public Camera camera;

    /**
     * AI录屏相关
     */
    public RecordAiRealUtils aiUtils;
    // Built in initStart before any helper that receives it; speechUtils and roundCamUtil report
    // back to it through message codes.
    public MainHandler mainHandler;
    /**
     * 语音播报相关
     */
    public SpeechRealUtils speechUtils;
    /**
     * 直播还是单向
     */
    public boolean zhibo = false;
    /**
     * 摄像头
     */
    public String typeCamera = "2";
    // Becomes true when message 1009 confirms that the server time request from initStart
    // succeeded.
    private boolean hasSysTime = false;//是否获取到系统时间
    // Read from the AUDIO_OR_NOT extra, false when that extra is absent.
    public boolean isAudio = false;//选择的语种是否是方言
    /**
     * 人脸识别相关
     */
    @BindView(R.id.face_view)
    public FaceView mFaceView;
    // Created only in device-camera mode. It stays null in external-camera mode, so the
    // face-detection calls guarded by it are skipped there.
    public VideoFaceUtils faceUtils;
    // Message 4097 starts face detection only while this is false.
    public boolean isStartFace = false;
    /**
     * 推流播报相关
     */
    public TXUtils txUtils;

    // Changes from -1 in two ways: the no-face timeout in onPreviewFrame sets 0, and a successful
    // autofocus after the OCR tap sets 1. From then on, recording frames are passed to
    // speechUtils.
    public int videoBitmap = -1;//-1 时不提交预览帧
    // Set true when the 4000 ms timeout first fires, so later frames skip that branch.
    public boolean isFaceSB = false;
    /**
     * 切换前后置
     */
    @BindView(R.id.change_camera_dir)
    public ImageView changCam;

    // Stamped when recording starts. For example, recording begins at 10 000 ms, and the first
    // frame seen after 14 000 ms sets videoBitmap to 0.
    private long mLastActionTime;
    /**
     * 小圆摄像头工具
     */
    private RoundCameraUtil roundCamUtil;
    // Keeps the connectivity receiver from being registered twice by the same instance.
    private boolean mReceiverTag = false;
    // Non-null only in external-camera mode on SDK 21 and above; onDestroy checks it before
    // unregistering.
    private NetworkCallbackImpl networkCallback;
    // Set when the video view reports a full buffer and cleared by a message whose data has
    // isFrame equal to 1. While it is set, incoming frames are dropped without drawing.
    private boolean isBufferFull = false;   //缓冲区数据是否填满

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature and fullscreen flags are applied before setContentView, because
        // requesting a window feature after content is set throws.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
        setContentView(R.layout.activity_record_video);
        // Views must be bound before initStart, which reads and changes several of them.
        ButterKnife.bind(this);
        SupportAvcCodec();
        initStart();
    }


    // Handles the fullscreen, back, start/stop, camera switch and OCR views, dispatching on the
    // view id.
    @OnClick({R.id.btn_back, R.id.btn_start, R.id.change_camera_dir, R.id.tv_ocrSB, R.id.btn_fullScreen})
    void onClice(View v) {
        switch (v.getId()) {
            // Fullscreen only toggles the visibility of the word list; the preview itself is
            // untouched.
            case R.id.btn_fullScreen: {
                if (rv_wordList.getVisibility() == View.VISIBLE) {
                    rv_wordList.setVisibility(View.GONE);
                } else {
                    rv_wordList.setVisibility(View.VISIBLE);
                }
            }
            break;
            // While recording, leaving needs confirmation in a dialog; its listener finishes
            // whatever TYPE and status it receives.
            case R.id.btn_back: {
                if (isStartRecord) {
                    DialogUtil.showCentreDialogBack(mContext, new DialogLintener() {
                        @Override
                        public void setLintener(String TYPE, String status) {
                            finish();
                        }
                    });
                } else {
                    finish();
                }
            }
            break;
            case R.id.btn_start: {
                //录制视频
                if (!isStartRecord) {
                    //开始录制

                    startView();
                    // aiUtils is null in external-camera mode, so the muxer and the face-detection
                    // message 4097 are used only with the device camera.
                    if (aiUtils != null) {
                        aiUtils.startRecord();
                        MediaMuxerThread.startMuxer();
                        Message m = mainHandler.obtainMessage();
                        m.what = 4097;
                        m.sendToTarget();
                    }
                    // roundCamUtil exists only in external-camera mode, where it starts recording
                    // on that camera.
                    if (roundCamUtil != null) {
                        roundCamUtil.startRecord();
                    }
                } else {
                    // Recording stops only when allCheck passes on the shared word list; otherwise
                    // a toast asks the user to review unchecked items and recording continues.
                    if (speechUtils.allCheck(Constants.wordList)) {
                        //停止录制
                        stopView();
                        if (aiUtils != null) {
                            aiUtils.stopRecord();
                            if (Build.VERSION.SDK_INT >= 21) {
                                MediaMuxerThread.stopMuxer();
                            }
                        }
                        if (roundCamUtil != null) {
                            roundCamUtil.stopRecord();
                        }
                    } else {
                        Toast.makeText(mContext, "请查阅未勾选项", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
            // Camera switching works only before recording; in external-camera mode the switch
            // icon is hidden by initStart.
            case R.id.change_camera_dir: {
                if (isStartRecord) {
                    return;
                }
                //前后置切换
                aiUtils.changeCameraDir();
            }
            break;
            case R.id.tv_ocrSB: {
                if (camera == null) {
                    return;
                }
                Camera.Parameters parameters = camera.getParameters();
                parameters.setPreviewSize(1920, 1080);
                parameters.setPictureFormat(ImageFormat.JPEG);
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                // 调用自动聚焦
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (success) {//如果聚焦成功
                            videoBitmap = 1;
                        }
                    }
                });
            }
            break;
        }
    }

    @Override
    protected void receiveEvent(Event event) {
        switch (event.getCode()) {
            case 1048577:
                // Effective only after stopView has set isFinishClick. Back is disabled first so
                // the user cannot leave while the SQL update and info saves run.
                if (isFinishClick) {
                    btn_back.setClickable(false);
                    ExeSQL exeSQL = new ExeSQL();
                    if (isPractice) {
                        exeSQL.execUpdateSQL("update lscont set remark2='N' where contid='" + Constants.CONTID + "'");
                    } else {
                        exeSQL.execUpdateSQL("update lscont set isdone='0',remark2='N' where contid='" + Constants.CONTID + "'");
                    }
                    speechUtils.saveReadInfo(Constants.CONTID);
                    if (!zhibo) {
                        // Video info gets the chronometer's elapsed seconds and is saved only when
                        // zhibo is false.
                        speechUtils.saveVideoInfo(speechUtils.getChronometerSeconds(recordTime));
                    }
                    // The static contract fields are cleared only after the SQL update and
                    // saveReadInfo, because both read Constants.CONTID.
                    Intent mIntent = new Intent();
                    setResult(1, mIntent);
                    //清空静态变量
                    Constants.CONTID = "";
                    Constants.BusiNum = "";
                    Constants.APPNT = "";
                    Constants.INSURED = "";
                    Toast.makeText(mContext, "录制成功", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            /**
             * 识别成功
             */
            case 1048578:
                String result = (String) event.getData();
                Log.e("wqs", "EventBusVoiceSuccess识别成功内容为: " + result);
                // Any non-empty result containing 不 counts as a refusal and is re-posted as event
                // 1048579. For example, 不清楚 fails here even though it also contains 清楚.
                if (!result.equals("") && result.contains("不")) {
                    Log.e("wqs", "否定识别: " + result);
                    ToastUtils.showToast(mContext, "识别失败:" + result);
                    Event<String> event1 = new Event<>(1048579, result);
                    EventBusUtil.sendEvent(event1);
                } else if (TXUtils.isSuccess) {
                    //已识别成功，忽略后续结果
                } else if (speechUtils != null && !result.equals("") && speechUtils.wordBeanT != null) {
                    //肯定识别
                    Log.e("wqs", "肯定识别: " + result);
                    // Fixed words are checked in this order and the first hit wins. For example,
                    // 我明白也同意 is reported as 明白.
                    if (result.contains("清楚") || result.contains("清除")) {
                        VoiceSuccess("清楚");
                    } else if (result.contains("明白")) {
                        VoiceSuccess("明白");
                    } else if (result.contains("同意")) {
                        VoiceSuccess("同意");
                    } else if (result.contains("了解")) {
                        VoiceSuccess("了解");
                    } else if (result.contains("确认")) {
                        VoiceSuccess("确认");
                    } else {
                        // Full stops are removed before key matching, so 好的。 is compared as 好的.
                        if (result.contains("。")) {
                            result = result.replace("。", "");
                        }
                        Log.e("wqs", "肯定识别1: " + result);
                        for (int i = 0; i < speechUtils.wordBeanT.getKeys().length; i++) {
                            Log.e("wqs", "识别词语: " + speechUtils.wordBeanT.getKeys()[i]);
                            // A key matches when it contains the result, equals it, or is
                            // contained in it. The loop stops at the first match, and the result
                            // text, not the key, is passed to VoiceSuccess.
                            if (speechUtils.wordBeanT.getKeys()[i].contains(result) || speechUtils.wordBeanT.getKeys()[i].equals(result) || result.contains(speechUtils.wordBeanT.getKeys()[i])) {
                                Log.e("wqs", "识别成功:" + result);
                                VoiceSuccess(result);
                                break;
                            }
                        }
                    }
                }
                break;
            /**
             * 识别失败
             */
            case 1048579:
                // A failure toast appears only when no success has been recorded, the current item
                // has more than one key and its isRead is "Y"; both branches show the same text.
                String resultFail = (String) event.getData();
                if (TXUtils.isSuccess) {
                    //已识别成功，忽略后续结果
                } else if (speechUtils.wordBeanT.getKeys() != null &&
                        (speechUtils.wordBeanT.getKeys().length > 1)
                        && speechUtils.wordBeanT.getIsRead().equals("Y")) {
                    Log.e("wqs", "需要识别长度: " + speechUtils.wordBeanT.getKeys().length);
                    if (resultFail.equals("SDK初始化失败")) {
                        ToastUtils.showToast(mContext, "识别失败:" + resultFail);
                    } else {
                        ToastUtils.showToast(mContext, "识别失败:" + resultFail);
                    }
                }
                break;
            /**
             * 识别到语音
             */
            case 1048580:
                // Prompts the user to answer the current question.
                Toast.makeText(this, "请您回答问题", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化数据
     */
    private void initStart() {
        // The literal text "null" is treated the same as an empty location.
        if (!Constants.locationThis.equals("") && !Constants.locationThis.equals("null")) {
            tv_location.setText(Constants.locationThis);
        } else {
            tv_location.setText("获取定位信息失败");
        }
        //接收类型
        if (getIntent().getStringExtra("typeCamera") != null) {
            // typeCamera keeps its default "2" unless the extra is given; only "0" selects the
            // external camera below.
            typeCamera = getIntent().getStringExtra("typeCamera");
        }
        if (getIntent().getStringExtra("AUDIO_SPEACH_SPEED") != null) {
            audioSpeed = getIntent().getStringExtra("AUDIO_SPEACH_SPEED");
            Log.e("wqs", "播报语速: " + audioSpeed);
        }
        isAudio = getIntent().getBooleanExtra("AUDIO_OR_NOT", false);
        //录制工具类
        mainHandler = new MainHandler();
        speechUtils = new SpeechRealUtils(this, mContext);
        // In device mode the camera opens later in surfaceCreated, triggered by the surface
        // callback registered here.
        if (!"0".equals(typeCamera)) {
            aiUtils = new RecordAiRealUtils(this, mContext);
            faceUtils = new VideoFaceUtils(this, mContext);
            surfaceHolder = surfaceview.getHolder();
            surfaceHolder.addCallback(this);
        } else {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // An existing RoundCameraUtil is reused rather than replaced.
            if (roundCamUtil == null) {
                roundCamUtil = new RoundCameraUtil(this, wifiManager, mainHandler);
            }
            changCam.setVisibility(View.GONE);
            roundCamUtil.initVideoView(roundCameraView);
            roundCameraView.setVisibility(View.VISIBLE);

            // Wi-Fi is switched on first, then the dialog checks whether the external camera's
            // hotspot is connected.
            roundCamUtil.openWifi();
            //检查是否已连接小圆的热点
            roundCamUtil.showConnectWifiDialog();

            // 监听网络变化
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // SDK 21 and above track network changes with a callback; older versions fall back
                // to the connectivity broadcast.
                networkCallback = new NetworkCallbackImpl();
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                NetworkRequest build = builder.build();
                if (roundCamUtil.getConnManager() != null) {
                    roundCamUtil.getConnManager().registerNetworkCallback(build, networkCallback);
                }
            } else {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

                //避免重复设置register
                if (!mReceiverTag) {
                    mReceiverTag = true;
                    registerReceiver(receiver, intentFilter);
                }
            }
        }
        // The TXUtils helper is created in both modes; VoiceSuccess and onDestroy stop and cancel
        // it.
        txUtils = new TXUtils(this, mContext);
        // The reply arrives at mainHandler as message 1009 on success or as a text message on
        // failure.
        speechUtils.getServerTime(mainHandler);
        tv_memory.setText(CommonUtils.getSDAvailableSize(mContext) + "MB");
        // Minutes are the available size divided by 150, then multiplied by 10. With an integer
        // size of 1000 MB this gives 6 × 10 = 60 minutes.
        tv_canRecordTime.setText(CommonUtils.getSDAvailableSize(mContext) / 150 * 10 + "分钟");
        ExeSQL exeSQL = new ExeSQL();
        String getIsPractice = exeSQL.getOneValue("select isdone from lscont where contid='" + Constants.CONTID + "'");
        // A null or empty isdone leaves isPractice false; only the exact value "P" sets it.
        if (getIsPractice != null && !getIsPractice.equals("")) {
            if (getIsPractice.equals("P")) {
                isPractice = true;
            }
        }
    }


    // Fallback receiver used below SDK 21. It uses roundCamUtil's ConnectivityManager when
    // available and connects to the camera when the active Wi-Fi SSID contains the camera name
    // prefix.
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 获得网络连接服务
            ConnectivityManager connectMgr;
            if (roundCamUtil != null) {
                connectMgr = roundCamUtil.getConnManager();
            } else {
                connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            NetworkInfo wifiNetInfo = connectMgr.getActiveNetworkInfo();
            if (null != wifiNetInfo && wifiNetInfo.isConnected()) {
                // Wifi
                String ssid = roundCamUtil.getWifiSSID();
                Log.d(TAG, "onReceive: ----" + ssid);
                if (ssid.contains(RoundCameraUtil.ROUND_CAMERA_NAME_PREFIX)) {
                    roundCamUtil.connectCamera();
                }
            } else {
                // 未连接
                Log.d(TAG, "onReceive: -----not connected");
            }
        }
    };

    @SuppressLint("NewApi")
    private boolean SupportAvcCodec() {
        if (Build.VERSION.SDK_INT >= 18) {
            for (int j = MediaCodecList.getCodecCount() - 1; j >= 0; j--) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(j);

                String[] types = codecInfo.getSupportedTypes();
                for (int i = 0; i < types.length; i++) {
                    if (types[i].equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {

        // Each preview frame is handed to the muxer thread, whether or not recording has started.
        MediaMuxerThread.addVideoFrameData(bytes);
        //判断有没有人脸
        if (isStartRecord) {
            // The timeout fires once, 4 seconds after recording starts. It switches videoBitmap to
            // 0 so frames are sent even when no autofocus has happened.
            if (!isFaceSB && System.currentTimeMillis() - mLastActionTime > 4000) {
                videoBitmap = 0;
                isFaceSB = true;
            }
        }
        //只在开始录制时，提交人脸
        if (isStartRecord && videoBitmap != -1) {
            // speechUtils processes the frame and posts its results to mainHandler.
            speechUtils.videoBitmap(mainHandler, bytes);
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        //获取后置摄像头
        camera = aiUtils.getBackCamera();
        aiUtils.prepareVideo();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Face detection is stopped before the camera is released. The preview callback is cleared
        // before stopPreview so no further frames reach onPreviewFrame.
        if (faceUtils != null) {
            faceUtils.stopGoogleFaceDetect();
        }
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 开始录制
     */

    private void startView() {
        // Face detection is stopped, the camera is reopened and prepared, and then detection
        // restarts so it runs on the new camera instance.
        if (faceUtils != null) {
            faceUtils.stopGoogleFaceDetect();
        }
        if (aiUtils != null) {
            stopCamera();
            //重新获取摄像头
            camera = aiUtils.getBackCamera();
            aiUtils.prepareVideo();
        }
        if (faceUtils != null) {
            faceUtils.startGoogleFaceDetect();
        }
        //删除已有的压缩包和视频
        speechUtils.deleteZIPAndVideo();
        // The same setup runs for the external camera when message 25015 reports that recording
        // started.
        startRecordViewSetting();
    }

    /**
     * 录制中的一些处理
     */
    private void startRecordViewSetting() {
        isStartRecord = true;
        btn_start.setBackground(mContext.getResources().getDrawable(R.mipmap.void_stop));
        tv_caiji.setVisibility(View.VISIBLE);
        recordTime.setVisibility(View.VISIBLE);
        isFinishClick = false;
        changCam.setVisibility(View.GONE);
        tv_canRecordTimeTitle.setVisibility(View.GONE);
        tv_canRecordTime.setVisibility(View.GONE);
        tv_memoryTitle.setVisibility(View.GONE);
        tv_memory.setVisibility(View.GONE);
        // This timestamp is the reference for the 4-second no-face timeout in onPreviewFrame.
        mLastActionTime = System.currentTimeMillis();
    }

    /**
     * 停止录制
     */
    private void stopView() {
        // Both buttons stay disabled after a stop; the completion event then closes the screen.
        btn_start.setClickable(false);
        btn_back.setClickable(false);
        isStartRecord = false;
        tv_caiji.setVisibility(View.GONE);
        recordTime.setVisibility(View.GONE);
        isFinishClick = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The speech synthesizer is released and cleared so it cannot be used again on this
        // screen.
        if (speechUtils.mSyntherizer != null) {
            speechUtils.mSyntherizer.release();
            speechUtils.mSyntherizer = null;
        }
        if (txUtils != null) {
            txUtils.stopTX();
            txUtils.cancelTX();
        }
        // The network callback registered in round-camera mode goes with the screen.
        if (networkCallback != null && roundCamUtil.getConnManager() != null) {
            roundCamUtil.getConnManager().unregisterNetworkCallback(networkCallback);
        }
    }

    /**
     * 识别成功的处理
     */
    private void VoiceSuccess(String result) {
        // Only a match sets the flag, so later results are then ignored. A positive result that
        // matches no key leaves it clear for the next answer.
        TXUtils.isSuccess = true;
        // The recognized answer is recorded before the toast, then TXUtils is stopped and
        // cancelled for this answer.
        speechUtils.setIdentifyResults();
        ToastUtils.showToast(mContext, "识别成功:" + result);
        txUtils.stopTX();
        txUtils.cancelTX();
    }

    /**
     * 释放摄像头
     */
    public void stopCamera() {
        // Same release order as surfaceDestroyed. Nulling the field lets repeat calls and the OCR
        // tap skip the released camera.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    // Only capability changes do anything; availability changes are passed to the base class.
    private class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
        //网络可用
        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
        }

        //网络不可用
        @Override
        public void onUnavailable() {
            super.onUnavailable();
        }

        //网络属性变化
        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            // On Wi-Fi, the camera is connected when the SSID contains the external camera's name
            // prefix; other transports are only logged.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                //使用的wifi网络
                String ssid = roundCamUtil.getWifiSSID();
                Log.d(TAG, "onReceive: ----" + ssid);
                if (ssid.contains(RoundCameraUtil.ROUND_CAMERA_NAME_PREFIX)) {
                    roundCamUtil.connectCamera();
                }
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                //使用的蜂窝网络
                Log.d(TAG, "onCapabilitiesChanged: 蜂窝网络");
            } else {
                //使用的其他网络
                Log.d(TAG, "onCapabilitiesChanged: 其他网络");
            }
        }
    }

    /**
     * 主线程更新UI
     */
    public class MainHandler extends Handler {
        /**
         * Handler's no-argument constructor binds to the creating thread's looper, which is the
         * main thread because initStart runs from onCreate.
         */
        private MainHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /**
                 * 获取系统时间成功
                 * */
                case 1009:
                    // The loading dialog is closed; in device-camera mode a further dialog
                    // follows.
                    DialogLoading.getInstance().dismiss();
                    hasSysTime = true;
                    if (!"0".equals(typeCamera)) {
                        DialogUtil.showCentreDialogFly(mContext);
                    }
                    break;
                // These codes close the loading dialog and show the message text carried in
                // msg.obj.
                case 2000:
                case 3000:
                case 4000:
                    DialogLoading.getInstance().dismiss();
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;

                /**
                 * 语音播报相关
                 * */
                case 2900:
                    String str5 = (String) msg.obj;
                    // Speech playback results are only logged; an error result must start with
                    // "error" to be logged as a failure.
                    if ("success".equals(str5)) {
                        Log.e("======语音播报", "success");
                    } else if (str5 != null && str5.length() != 0 && str5.startsWith("error")) {
                        Log.e("======语音播报失败", str5);
                    }
                    break;
                /**
                 * 人脸识别相关
                 * */
                case 4096:
                    Camera.Face[] faces = (Camera.Face[]) msg.obj;
                    // The hint is shown for fewer than two faces and hidden for two or more. For
                    // example, one detected face shows tv_renlian.
                    if (faces.length < 2) {
                        tv_renlian.setVisibility(View.VISIBLE);
                    } else {
                        tv_renlian.setVisibility(View.GONE);
                    }
                    if (faceUtils != null) {
                        mFaceView.setFaces(faces);
                    }
                    break;
                case 4097:
                    // Posted by the start button in device mode; detection starts only when not
                    // already flagged as started.
                    if (!isStartFace) {
                        if (faceUtils != null) {
                            faceUtils.startGoogleFaceDetect();
                        }
                    }
                    break;

                /*
                 * 小圆识别开始
                 * */

                case 3915:
                    String str = (String) msg.obj;
                    Log.e("wqs", "第五秒识别: " + str.length());
                    // The frame string is passed to getRLDB, which replies through this handler.
                    speechUtils.getRLDB(mainHandler, str);
                    break;
                case 3916:
                    String strOCR = (String) msg.obj;
                    Log.e("wqs", "抽取一帧: " + strOCR.length());

                    // ID-card OCR takes priority over basic document OCR; when neither flag is
                    // "Y", the frame is dropped.
                    if (speechUtils.wordBeanT.getIsUseIDCardOCR().equals("Y")) {
                        //身份证相关识别
                        Log.e("wqs", "需要身份证识别");
                        speechUtils.ocrShiBie(mainHandler, strOCR);
                    } else if (speechUtils.wordBeanT.getIsUseBasicOCR().equals("Y")) {
                        //单证识别
                        Log.e("wqs", "需要单证识别");
                        speechUtils.getDZSB(mainHandler, strOCR);
                    }
                    break;
                case 3917:
                    String sucRL = (String) msg.obj;
                    // The score must be strictly above 80. For example, "80" reports failure and
                    // "80.5" reports success.
                    if (Float.parseFloat(sucRL) > 80) {
                        ToastUtils.showToast(mContext, "人脸对比成功");
                    } else {
                        ToastUtils.showToast(mContext, "人脸对比失败");
                    }
                    break;

                case 3918:
                    String fail = (String) msg.obj;
                    // Shows the failure text sent by the recognition helper as it is.
                    ToastUtils.showToast(mContext, fail);

                    break;
                case 3919:
                    // The OCR JSON is parsed into OcrBean, and both the number and the name must
                    // equal the policyholder record; no toast appears when no record exists.
                    OcrBean ocrBean = new Gson().fromJson(msg.obj.toString(), new TypeToken<OcrBean>() {
                    }.getType());
                    LSAppntDB appntDB = CommonUtils.getAppnt(Constants.CONTID);
                    if (appntDB != null) {
                        if (ocrBean.getInfo().getNumber().equals(appntDB.getIDNo()) && ocrBean.getInfo().getName().equals(appntDB.getAppntName())) {
                            ToastUtils.showToast(mContext, "识别成功");
                        } else {
                            ToastUtils.showToast(mContext, "识别失败");
                        }
                    }
                    break;

                /**
                 * 鹰眼摄像头
                 */
                //更新视频帧数据
                case 25006:
                    // For example, a full buffer sets the flag and drops frames until a message
                    // arrives with isFrame 1; that message clears the flag and is drawn.
                    if (RecordVideoRealActivity.this.roundCameraView.isInitialized() && msg.obj != null) {
                        if(RecordVideoRealActivity.this.roundCameraView.isBufferFull()){
                            isBufferFull = true;
                        }
                        if (msg.getData().getInt("isFrame") == 1) {
                            isBufferFull = false;
                        }
                        if (isBufferFull) {
                            return;
                        }
                        RecordVideoRealActivity.this.roundCameraView.drawVideoFrame((VideoFrame) msg.obj);
                    }
                    break;
                //小圆开始录制
                case 25015:

                    // External camera recording has started: its timer and progress dialog are
                    // closed, old archives are deleted and the recording UI is shown.
                    SinoLog.i("小圆开始录制");
                    roundCamUtil.cancelTimer();
                    roundCamUtil.progressDialog(-1);
                    speechUtils.deleteZIPAndVideo();
                    startRecordViewSetting();
                    break;

                //小圆连接成功
                case 21002:
                    // Camera settings are applied before the connecting timer and progress dialog
                    // are closed.
                    roundCamUtil.cameraSetting();
                    SinoLog.i("小圆连接成功");
                    roundCamUtil.cancelTimer();
                    roundCamUtil.progressDialog(-1);
                    Toast.makeText(mContext, R.string.toast_connect_camera_success,
                            Toast.LENGTH_SHORT).show();

                    break;
                //未连上小圆热点
                case 1201:
                    // The hotspot is not connected yet, so the connection dialog is shown again.
                    roundCamUtil.showConnectWifiDialog();
                    break;
                //小圆视频保存结果
                case 1301:
                    // Result of saving the external camera's video: 1301 reports success and 1302
                    // asks the user to record again.
                    Toast.makeText(mContext, "录制成功", Toast.LENGTH_LONG).show();
                    break;
                case 1302:
                    Toast.makeText(mContext, "保存失败请重新录制！", Toast.LENGTH_LONG).show();
                    break;
                //外置摄像头断开连接
                case 25007:
                    SinoLog.i("外置摄像头接口返回：断开连接");
                    // A disconnect before recording opens a non-cancellable dialog whose confirm
                    // button closes the screen. During recording it is only logged.
                    if (!isStartRecord) {
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage("该外置摄像头被占用，请重试或选择其他摄像头！");
                            builder.setTitle(R.string.dialog_alert);
                            builder.setCancelable(false);
                            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            builder.create().show();
                        } catch (Exception e) {
                            SinoLog.i("切换页面崩溃。");
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }


}
