/*
 * Runs the recording page's work. It checks script items in order, writing a ScreenShoot row in
 * lsrecord for each check and optionally speaking the text. It also fetches the server clock,
 * shows the phone camera with every preview frame passed to MediaMuxerThread, switches wifi for
 * the external camera, stops that camera's recording and saves the final video row. Taps only
 * count while isView is true, and each stop method clears it. startRecordLocal wipes earlier files
 * and rows first. saveVideoInfo writes serverTime, which stays null until getServerTime succeeds.
 */
package com.sylarix.cs.ui.personinfo.recogniserecorde.tencent;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Chronometer;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DravoMex.CameraAPI.connection.ConnectControl;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.common.app.App;
import com.sylarix.cs.common.netIntf.HttpEnum;
import com.sylarix.cs.common.netIntf.HttpMsgHandleIntf;
import com.sylarix.cs.common.netIntf.HttpSendMessage;
import com.sylarix.cs.lis.db.LSContDB;
import com.sylarix.cs.lis.db.LSRecordDB;
import com.sylarix.cs.ui.adapter.VideoWordAdapter;
import com.sylarix.cs.ui.personinfo.recogniserecorde.WordBean;
import com.sylarix.cs.utils.SinoLog;
import com.sylarix.cs.utils.eventbus.Event;
import com.sylarix.cs.utils.eventbus.EventBusUtil;
import com.sylarix.cs.utils.tts.MySyntherizer;
import com.sylarix.cs.utils.voice_ai.realtime.MediaMuxerThread;
import com.sylarix.cs.utils.voice_ai.recordutils.RecordAiRealUtils;
import com.sylarix.cs.utils.voice_ai.recordutils.RoundCameraUtil;
import com.sylarix.cs.utils.voice_ai.recordutils.SpeechRealUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

/**
 * RecordVideoFragment 的录制逻辑：话术列表与播报、截图记录、服务器时间、手机摄像头（预览帧经
 * MediaMuxerThread 写入 mp4）、外置摄像头的 wifi 切换与录制、保存视频记录
 */
public class RecordVideoLogic {
    public String beforeWiFiName = "";
    public String serverTimeWifiName = "";
    public String cameraVersion = "F";
    public Timer timer;
    public boolean hasCamera = false;

    private final Context mContext;
    private final Handler handler;
    private final Chronometer recordTime;
    private final WifiManager wifiManager;
    /**
     * Voice mode: taps on items marked for reading start speech and are refused while speech runs.
     * In this mode saveReadInfo writes Y instead of N.
     */
    private final boolean isAudio;
    private SurfaceHolder mSurfaceHolder;
    private Camera camera;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private MySyntherizer synthesizer;
    /**
     * -1 until a long text is split for batchSpeak, then the number of pieces queued; the caller
     * can read or reset it.
     */
    private int wholeItems = -1;
    private boolean reading = false;
    /**
     * setBiaoji ignores every tap while false; stopRecordLocal and stopIPC set it back to false.
     */
    private boolean isView = false;
    private boolean isBack = false;
    private VideoWordAdapter wordAdapter;
    /**
     * Order value of the last checked item; -1 before the first check.
     */
    private int lastIndex = -1;
    private String fileID = "";
    private String readingWordId = "";
    /**
     * Time string from the last successful getServerTime, used as the video row's start time.
     */
    private String serverTime;
    /**
     * Word ids whose speech finished, each kept at most once, later marked by saveReadInfo.
     */
    private final List<String> readableItems = new ArrayList<>();

    public RecordVideoLogic(Context mContext, Handler handler, Chronometer recordTime, WifiManager wifiManager, boolean isAudio) {
        this.mContext = mContext;
        this.handler = handler;
        this.recordTime = recordTime;
        this.wifiManager = wifiManager;
        this.isAudio = isAudio;
    }

    public void setmSurfaceHolder(SurfaceHolder holder) {
        this.mSurfaceHolder = holder;
    }

    public void setSynthesizer(MySyntherizer synthesizer) {
        this.synthesizer = synthesizer;
    }

    /////////////// 话术列表 ///////////////

    public void initWordList(RecyclerView rv_wordList, List<WordBean> wordList) {
        if (wordList == null || wordList.size() <= 0 || rv_wordList == null) {
            return;
        }
        wordAdapter = new VideoWordAdapter(mContext, wordList);
        rv_wordList.setAdapter(wordAdapter);
        rv_wordList.setLayoutManager(new LinearLayoutManager(mContext));
        wordAdapter.setOnClickListener((view, pos, wordBean, type) -> {
            // 本页由开始结束按钮完成录制
            if (!"wancheng".equals(type)) {
                setBiaoji(pos, wordBean);
            }
        });
    }

    /**
     * 录制中按顺序勾选：第一条、下一条开始截图记录并播报；再点上一次的条目取消或重新勾选
     */
    private void setBiaoji(int position, WordBean wordBean) {
        if (!isView) {
            return;
        }
        // In voice mode a tap during speech only shows a toast, so no item can be checked while
        // text is being spoken.
        if (isAudio && reading) {
            Toast.makeText(mContext, "正在播放！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Order must be a decimal number string; anything else throws NumberFormatException here.
        int curIndex = Integer.parseInt(wordBean.getOrder());
        // Example: with lastIndex -1 only order 0 is accepted. After checking 0, 1 and 2
        // (lastIndex 2), only 3 advances, 2 falls to the branch below, and any other order is
        // ignored.
        if ((lastIndex == -1 && curIndex == 0) || lastIndex + 1 == curIndex) {
            startScreenShot(wordBean, position);
            // Speech starts only in voice mode and only for items whose isRead is "Y"; lastIndex
            // moves on either way.
            if (isAudio && "Y".equals(wordBean.getIsRead())) {
                startSpeak(wordBean.getContent(), wordBean.getWordid());
            }
            lastIndex = curIndex;
        } else if (lastIndex == curIndex) {
            if (wordBean.isSelected()) {
                deleteScreenShot(wordBean, position);
            } else {
                startScreenShot(wordBean, position);
            }
            lastIndex--;
            reading = false;
        }
    }

    /**
     * Marks speech as running and remembers the word id for speechFinish. Text of up to 300
     * characters is spoken in one call. Longer text is split at 。, any piece over 100 characters
     * is split again at ；, and each piece is tagged with its running number.
     */
    private void startSpeak(String content, String wordId) {
        if (synthesizer == null) {
            return;
        }
        reading = true;
        readingWordId = wordId;
        if (content.length() > 300) {
            List<Pair<String, String>> texts = new ArrayList<>();
            wholeItems = 0;
            // Example: for a long text "A。B；C。" whose second sentence exceeds 100 characters, the
            // pieces are A, B and C, tagged "0", "1" and "2", leaving wholeItems at 3; split drops
            // the trailing empty piece.
            for (String sentence : content.split("。")) {
                for (String part : sentence.length() > 100 ? sentence.split("；") : new String[]{sentence}) {
                    texts.add(new Pair<>(part, "" + wholeItems++));
                }
            }
            synthesizer.batchSpeak(texts);
        } else {
            synthesizer.speak(content);
        }
    }

    public int getWholeItems() {
        return wholeItems;
    }

    public void setWholeItems(int wholeItems) {
        this.wholeItems = wholeItems;
    }

    /**
     * 一条话术播报完毕
     */
    public void speechFinish() {
        reading = false;
        if (!readableItems.contains(readingWordId)) {
            readableItems.add(readingWordId);
        }
    }

    public boolean isReading() {
        return reading;
    }

    /**
     * Each check inserts a new ScreenShoot row with a fresh UUID as file id and name, the word id
     * as selectinfo and the chronometer's elapsed seconds as time point. The bean and its adapter
     * row are then marked selected with state "0".
     */
    private void startScreenShot(WordBean wordBean, int position) {
        fileID = UUID.randomUUID().toString();
        LSRecordDB record = new LSRecordDB(mContext);
        record.setFileId(fileID);
        record.setContId(Constants.CONTID);
        record.setFilePath("");
        record.setFileType("");
        record.setFileName(fileID);
        record.setSelectInfo(wordBean.getWordid());
        String question = wordBean.getQuestion();
        // remark3 is "N" when the item has question text, and "0" when the question is null, empty
        // or the literal "null".
        record.setremark3(question != null && !question.equals("") && !question.equals("null") ? "N" : "0");
        record.setSelectTimePoint(getChronometerSeconds(recordTime));
        record.setOperationType("ScreenShoot");
        record.insert();
        wordBean.setCheck(true);
        wordAdapter.changeSelectState(position, "0");
        wordBean.setSelected(true);
    }

    /**
     * Deletes every lsrecord row of this contract whose selectinfo is the word id, whatever its
     * operation type, then shows the row unselected with state "1".
     */
    private void deleteScreenShot(WordBean wordBean, int position) {
        App.getDb().execSQL("delete from lsrecord where contid = ? and selectinfo = ?", new Object[]{Constants.CONTID, wordBean.getWordid()});
        wordBean.setCheck(false);
        wordBean.setSelected(false);
        wordAdapter.changeSelectState(position, "1");
    }

    public boolean allCheck(List<WordBean> wordList) {
        return SpeechRealUtils.allCheck(wordList);
    }

    /////////////// 服务器时间 ///////////////

    public void getServerTime(final Handler handler) {
        // Asks the server for its clock and answers on the Handler passed in, not the one given to
        // the constructor. The codes are 1009 after storing serverTime, 1000 when success is not
        // "true", 3000 when the body is not the expected JSON, and 4000 when the request fails.
        HttpSendMessage sendMessage = HttpSendMessage.getInstance(mContext);
        sendMessage.setFlagV(HttpEnum.INTF_GETSERVERTIME.toString());
        sendMessage.setMsgHandle(new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object o) {
                Message msg = new Message();
                try {
                    JSONObject obj = new JSONObject(o.toString());
                    if ("true".equals(obj.getString("success"))) {
                        serverTime = obj.getJSONObject("data").getString("time");
                        msg.what = 1009;
                        msg.obj = "";
                    } else {
                        msg.what = 1000;
                        msg.obj = "服务器返回异常，请联系管理员";
                    }
                } catch (JSONException e) {
                    msg.what = 3000;
                    msg.obj = "服务器端返回错误。";
                }
                handler.sendMessage(msg);
            }

            @Override
            public void ErroHandle(String s) {
                handler.sendMessage(handler.obtainMessage(4000, "请检查当前网络情况并重试"));
            }
        });
        sendMessage.setParam(new JSONObject());
        sendMessage.send();
    }

    /////////////// wifi ///////////////

    public boolean isWifiNet(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public String getWifiSSID(Context context) {
        String ssid = wifiManager.getConnectionInfo() == null ? null : wifiManager.getConnectionInfo().getSSID();
        return ssid == null ? "" : ssid.replace("\"", "");
    }

    /**
     * 连接已保存的 wifi
     */
    public void connectWifi23(String ssid) {
        // Enables the first saved network whose quote-stripped SSID equals ssid, asking the system
        // to prefer it, then reconnects. With no saved list or no match nothing happens.
        List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
        if (networks == null) {
            return;
        }
        for (WifiConfiguration config : networks) {
            if (config.SSID != null && config.SSID.replace("\"", "").equals(ssid)) {
                wifiManager.enableNetwork(config.networkId, true);
                wifiManager.reconnect();
                return;
            }
        }
    }

    public void closeWifi() {
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
    }

    public void OpenWifi() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * 删除保存的外置摄像头热点，免得手机自动连回去
     */
    public void removeWifiBySsid() {
        // Removes every saved network whose raw SSID contains the external camera prefix, not just
        // the first one found.
        List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
        if (networks == null) {
            return;
        }
        for (WifiConfiguration config : networks) {
            if (config.SSID != null && config.SSID.contains(RoundCameraUtil.ROUND_CAMERA_NAME_PREFIX)) {
                wifiManager.removeNetwork(config.networkId);
            }
        }
    }

    /////////////// 摄像头 ///////////////

    /**
     * 连接外置摄像头，结果发给 cameraHandler
     */
    public void findCamera(Handler cameraHandler) {
        ConnectControl.instance().startConnectCamera(cameraHandler);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 打开手机摄像头并预览，预览帧交给 MediaMuxerThread
     */
    public void initCamera(Activity activity, SurfaceView surfaceView) {
        // Releases any open camera first, so the new open does not meet a camera this class still
        // holds. The preview size is set to MediaMuxerThread's frame size, so the frames passed on
        // have that size. IO and runtime failures, such as a refused permission or a busy camera,
        // are logged and shown as a toast.
        releaseCamera();
        try {
            camera = Camera.open(RecordAiRealUtils.cameraId(facing));
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(MediaMuxerThread.WIDTH, MediaMuxerThread.HEIGHT);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(mSurfaceHolder != null ? mSurfaceHolder : surfaceView.getHolder());
            camera.setPreviewCallback((data, c) -> MediaMuxerThread.addVideoFrameData(data));
            camera.startPreview();
            hasCamera = true;
        } catch (IOException | RuntimeException e) {
            SinoLog.e("打开摄像头失败：" + e.getMessage());
            Toast.makeText(activity, "打开摄像头失败，请检查相机权限", Toast.LENGTH_SHORT).show();
        }
    }

    public void changeCameraDir(Activity activity, SurfaceView surfaceView) {
        if (Camera.getNumberOfCameras() < 2) {
            return;
        }
        facing = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        initCamera(activity, surfaceView);
    }

    public void focus() {
        if (camera != null) {
            camera.autoFocus(null);
        }
    }

    /**
     * surface 变化后重新预览；页面返回中且未在录制时不再预览
     */
    public void resetPreview(boolean isRecording, SurfaceHolder holder) {
        // Rebinds the running preview to the new holder. It is skipped when no camera is open, or
        // when isBack is true and no recording runs.
        if (camera == null || (isBack && !isRecording)) {
            return;
        }
        try {
            camera.stopPreview();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            SinoLog.e("预览失败：" + e.getMessage());
        }
    }

    public void setIsView(boolean isView) {
        this.isView = isView;
    }

    public void setBack(boolean isBack) {
        this.isBack = isBack;
    }

    /////////////// 录制 ///////////////

    public void startRecordLocal() {
        // Non-jpg files and the video and screenshot rows are wiped before the muxer starts, so a
        // new take never mixes with an earlier one.
        deleteZIPAndVideo();
        MediaMuxerThread.startMuxer();
    }

    /**
     * 停止录制，视频写完后发出录制停止成功事件
     */
    public void stopRecordLocal() {
        // isView is cleared so later taps add no screenshots, and event 1048577 is posted right
        // after the muxer stop call.
        MediaMuxerThread.stopMuxer();
        isView = false;
        EventBusUtil.sendEvent(new Event<>(1048577));
    }

    /**
     * 停止外置摄像头录制，视频保存到 <media>/VideoRecorder/<CONTID>/<CONTID>.mp4
     */
    public void stopIPC() {
        isView = false;
        // Work runs on a new thread. A stopManualRecord result of 0 sends 1301 to the
        // constructor's Handler and posts event 1048577; any other result sends 1302. All external
        // connections are closed in both cases.
        new Thread(() -> {
            File folder = new File(MediaMuxerThread.videoFolder());
            folder.mkdirs();
            if (ConnectControl.instance().stopManualRecord(folder + "/", Constants.CONTID) == 0) {
                handler.sendEmptyMessage(1301);
                EventBusUtil.sendEvent(new Event<>(1048577));
            } else {
                handler.sendEmptyMessage(1302);
            }
            ConnectControl.instance().stopAllConnection();
        }).start();
    }

    /**
     * 删除已录的视频（保留证件照片）、视频和截图记录、压缩包
     */
    public void deleteZIPAndVideo() {
        // Keeps any file whose name contains ".jpg" anywhere. listFiles gives null for a missing
        // folder, and that case is skipped.
        File[] files = new File(MediaMuxerThread.videoFolder()).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (!name.contains(".jpg")) {
                    file.delete();
                }
            }
        }
        App.getDb().execSQL("delete from lsrecord where contid=? and (operationtype='video' or operationtype='ScreenShoot')", new Object[]{Constants.CONTID});
        LSContDB cont = new LSContDB();
        cont.setContId(Constants.CONTID);
        if (cont.getInfo() && cont.getFilePath() != null && !"".equals(cont.getFilePath())) {
            new File(cont.getFilePath()).delete();
        }
    }

    /**
     * 播报过的截图记录 remark1 置 Y（开了语音播报）或 N
     */
    public void saveReadInfo(String contId) {
        // Each finished word id updates its ScreenShoot rows under the given contId; with voice
        // off they get N.
        for (String wordId : readableItems) {
            App.getDb().execSQL("update lsrecord set remark1=? where contid=? and selectinfo=? and operationtype='ScreenShoot'",
                    new Object[]{isAudio ? "Y" : "N", contId, wordId});
        }
    }

    public void saveVideoInfo(String timeLength) {
        LSRecordDB record = new LSRecordDB(mContext);
        record.setContId(Constants.CONTID);
        record.setFileId(UUID.randomUUID().toString());
        record.setFilePath(MediaMuxerThread.videoFolder() + File.separator + Constants.CONTID + ".mp4");
        record.setIsLocal("D");
        record.setFileType("mp4");
        record.setOperationType("video");
        record.setRecordDuration(timeLength);
        record.setRecordStartTiem(serverTime);
        record.setFileName(Constants.CONTID);
        record.setremark9(cameraVersion);
        record.insert();
    }

    /**
     * 计时器文字（mm:ss 或 h:mm:ss）换算为秒
     */
    public String getChronometerSeconds(Chronometer cmt) {
        return SpeechRealUtils.getChronometerSeconds(cmt);
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping, so no frame reaches MediaMuxerThread from a
            // released camera. camera becomes null, which makes focus and resetPreview return
            // early.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Stops the muxer, releases the camera and cancels any timer; each step is skipped or harmless
     * when nothing is open.
     */
    public void releaseResource() {
        MediaMuxerThread.stopMuxer();
        releaseCamera();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
