/*
 * Runs one camera session as a single shared object: it opens a peer-to-peer link through
 * TUTKAVModel, sends a connect request, and keeps commands that are waiting for replies in the
 * static cameraCmd queue. Three callback objects receive control, video and audio traffic from the
 * link. Control bytes go to commandTreatment, whose results come back to controlHandler, which
 * updates camera state and relays message codes to the UI handler stored by init. Video frames are
 * queued for ImageThreadSingle, which posts each one through controlHandler, and controlHandler
 * shows a frame only if its ID is newer than the last one shown. While recording, frames go to
 * RecordData, and gaps are filled with repeated video frames or silent audio. A one-second timer
 * reports the link as broken after 20 seconds without a frame, and it also ages the head command
 * until that command times out.
 */
package com.DravoMex.CameraAPI.connection;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.DravoMex.CameraAPI.media.RecordData;
import com.DravoMex.CameraAPI.protocol.CamCommand;
import com.DravoMex.CameraAPI.protocol.CommandInfo;
import com.DravoMex.CameraAPI.protocol.CommandTreatment;
import com.DravoMex.Obj.CameraInfo;
import com.DravoMex.utils.ByteOperator;
import com.DravoMex.utils.CommonMethod;
import com.DravoMex.utils.Log;
import com.decoder.xiaomi.H264Decoder;
import com.xiaomi.smarthome.fastvideo.VideoFrame;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class ConnectControl extends CameraInfo {

    private static final String TAG = "ConnectControl ";

    /**
     * Number of one-second timer ticks allowed with no frame posted before the link is reported
     * broken, so the limit is about 20 seconds at the 1000 ms schedule used below.
     */
    private static final int KEEP_ALIVE_INTERVAL = 20;

    static {
        // Native libraries load once, when the class initialises; a load failure is printed to
        // standard output and not rethrown, so class initialisation still completes.
        try {
            System.loadLibrary("IOTCAPIs");
            Log.i(TAG, "loadLibrary(IOTCAPIs) success");
        } catch (UnsatisfiedLinkError ule) {
            System.out.println("loadLibrary(IOTCAPIs)," + ule.getMessage());
        }
        try {
            System.loadLibrary("AVAPIs");
            Log.i(TAG, "loadLibrary(AVAPIs) success");
        } catch (UnsatisfiedLinkError ule) {
            System.out.println("loadLibrary(AVAPIsT)," + ule.getMessage());
        }
    }

    /**
     * Seconds since a frame was last posted for display: the timer task increments it, getImage
     * and getImage3 set it back to 0 on each posted frame, and starting or stopping the check also
     * zeroes it.
     */
    private int timerCount = 0;
    private TUTKAVModel tutkAVModel = null;
    /**
     * Gates the link-break count in the timer task; stopCheckingConnection clears it, and
     * startCheckConnection and startConnectCamera set it.
     */
    private boolean isCheckConnection = true;
    /**
     * Gates the command-timeout part of the timer task; it starts true.
     */
    private boolean isCheckTimeout = true;
    private Timer cameraConnCheckTimer;
    private TimerTask cameraConnCheckTimerTask = null;

    /**
     * Set true only by the 21002 message in controlHandler and cleared by createTutkConnection and
     * stopAllConnection; while it is true startConnectCamera does nothing, and startManualRecord
     * returns -2 unless it is true.
     */
    public boolean isConnectSuccess = false;
    /**
     * When true, incoming video is ignored, and a link that finishes creating is stopped instead
     * of being used; startConnectCamera clears it.
     */
    private boolean isStopReceiveData = false;
    private boolean isRecording = false;
    /**
     * A recording drops video until the first key frame arrives; setIsRecording clears this on
     * every start or stop so each recording begins at a key frame, and audio is recorded only
     * after it is set.
     */
    private boolean hasFirstIFrame = false;
    private String devID = "";

    /**
     * Static, so every instance and the static decode thread share the handler passed to the
     * latest init call.
     */
    private static Handler mUIHandler;

    private static ConnectControl mConnectControl = null;

    private static CommandTreatment commandTreatment = null;
    /**
     * Static guard that allows only one link creation at a time; the 921 and 922 callbacks, a
     * failed createTUTKAV call and stopAllConnection clear it.
     */
    private static boolean isCreatingTutk = false;

    /**
     * Loop condition of the decode thread: stopAllConnection clears it to end the thread, and
     * startConnectCamera sets it again before a new thread starts.
     */
    private static boolean isParseVideo = true;
    /**
     * Highest frame ID sent to the UI; startConnectCamera resets it to 0 so a new session whose
     * IDs start low is not suppressed by the old maximum.
     */
    private static int lastDisplayedImageID = 0;

    // 解码相关
    private static H264Decoder decoder_single;
    /**
     * Producer is the video callback and consumer is ImageThreadSingle; both synchronise on the
     * list object itself, because LinkedList is not thread-safe.
     */
    private static LinkedList<VideoData_Single> videoDataQueue_Single;
    private static Bitmap videoBmp = null;
    /**
     * Commands waiting for a reply, read and changed from the timer thread, the handler thread and
     * the link callbacks, which is why it uses a concurrent queue.
     */
    public static Queue<CommandInfo> cameraCmd = new LinkedBlockingQueue<>();
    /**
     * Created when the class loads; stopAllConnection sets it to null so startImageThread builds a
     * fresh thread, because a Java thread can be started only once.
     */
    private static ImageThreadSingle mImageThreadSingle = new ImageThreadSingle();

    /**
     * Must run before startConnectCamera, because several paths post to mUIHandler without a null
     * check; the fixed devID is passed to Log.setUserInfo.
     */
    public void init(Handler uiHandler) {
        mUIHandler = uiHandler;
        devID = "BaoXian";
        Log.setUserInfo(devID);
    }

    /**
     * Returns true in every case, so instance() never returns null.
     */
    private static boolean checkDevID() {
        return true;
    }

    /**
     * Instance field initialisers run before this body, so controlHandler already exists when
     * CommandTreatment receives it. The Handler is built without an explicit Looper, so the first
     * instance() call must come from a thread that has one, such as the Android main thread.
     */
    private ConnectControl() {
        tutkAVModel = TUTKAVModel.instance();
        commandTreatment = new CommandTreatment(controlHandler);
    }

    /**
     * Builds the object on the first call and returns that same object on every later call.
     */
    public static ConnectControl instance() {
        if (!checkDevID()) {
            return null;
        }
        if (mConnectControl == null) {
            mConnectControl = new ConnectControl();
        }
        return mConnectControl;
    }

    /**
     * Stopping a recording stamps endRecordTime in seconds since the epoch; starting one leaves
     * the time fields alone.
     */
    private void setIsRecording(boolean isR) {
        isRecording = isR;
        hasFirstIFrame = false;
        if (!isRecording) {
            endRecordTime = System.currentTimeMillis() / 1000;
        }
    }

    protected boolean getIsRecording() {
        return isRecording;
    }


    /**
     * Scans cameraCmd in order, removes the first command whose response code equals cmdNum and
     * returns it, or returns null when none matches. For example, with queued codes 10000 then
     * 10052, a call with 10052 returns the second command and leaves 10000 queued.
     */
    public static CommandInfo getCmdByAnsNum(int cmdNum) {
        CommandInfo info = null;
        try {
            CommandInfo cmd = null;
            boolean isFound = false;
            // LinkedBlockingQueue iterators are weakly consistent, so the timer or a callback may
            // add or remove entries during the scan without a ConcurrentModificationException.
            Iterator<CommandInfo> it = cameraCmd.iterator();
            while (it.hasNext()) {
                cmd = it.next();
                int num = cmd.getResponseCode();
                Log.d(TAG, "getCmdByNum num==" + num + "  cmdNum=" + cmdNum);
                if (num == cmdNum) {
                    info = cmd;
                    isFound = true;
                    break;
                }
            }
            if (isFound) {
                try {
                    // Removal goes through equals on the found object, so a duplicate command that
                    // compares equal may be the one removed.
                    cameraCmd.remove(cmd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Cancels both the task and the timer and nulls them, so a second call finds nothing and does
     * nothing.
     */
    private void cancelCheckTimer() {
        if (cameraConnCheckTimerTask != null) {
            cameraConnCheckTimerTask.cancel();
            cameraConnCheckTimerTask = null;
        }
        if (cameraConnCheckTimer != null) {
            cameraConnCheckTimer.cancel();
            cameraConnCheckTimer = null;
        }
    }

    /**
     * Replaces any earlier timer with a new one that first runs after one second and then runs
     * every second; the task has two independent jobs, link watching and command ageing.
     */
    private void startCheckConnection() {
        Log.d(TAG, "startCheckConnection  start,mac=" + getMac());
        try {
            isCheckConnection = true;
            timerCount = 0;
            cancelCheckTimer();
            cameraConnCheckTimer = new Timer();
            cameraConnCheckTimerTask = new TimerTask() {
                public void run() {
                    // timerCount reaches 20 only if no frame was posted for 20 ticks. The task
                    // then stops checking, which cancels the timer, and posts 25007 to the UI 500
                    // ms later. The == test makes this fire once per start.
                    if (isCheckConnection) {
                        Log.d(TAG, "watchTask timerCount=" + timerCount);
                        timerCount++;
                        if (timerCount == KEEP_ALIVE_INTERVAL) {
                            stopCheckingConnection();
                            if (mUIHandler != null) {
                                //connection is break
                                mUIHandler.sendEmptyMessageDelayed(25007, 500L);
                            }
                            Log.d(TAG, "watchTask watching,connection is break,mac=" + getMac());
                        }
                    }

                    // 命令超时检查
                    if (isCheckTimeout && cameraCmd != null) {
                        Iterator<CommandInfo> it = cameraCmd.iterator();
                        if (it.hasNext()) {
                            CommandInfo cmd = it.next();
                            cmd.setCount(cmd.getCount() + 1);
                            Log.e(TAG, "cmd " + cmd.getResponseCode() + ", count=" + cmd.getCount() + ",cmd.getTimeout=" + cmd.getTimeout());
                            if (cmd.getCount() >= cmd.getTimeout()) {
                                Message msg = cmd.getTimeoutMessage();
                                if (controlHandler != null && msg != null) {
                                    controlHandler.sendMessage(msg);
                                    Log.e(TAG, "移除消息cmd " + cmd.getResponseCode() + ", timeoutCount=" + cmd.getCount() + ",并发送超时消息");
                                }
                                // The command is removed even when it has no timeout message, so a
                                // command without one still leaves the queue once its count is
                                // reached.
                                cameraCmd.remove(cmd);
                            }
                        }
                    }
                }
            };
            cameraConnCheckTimer.schedule(cameraConnCheckTimerTask, 1000, 1000);
            Log.d(TAG, "start watching end,mac=" + getMac());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "startCheckConnection error:" + e.getMessage());
        }
    }

    /**
     * Resets the counter along with the flag so a later startCheckConnection begins from zero.
     */
    private void stopCheckingConnection() {
        try {
            cancelCheckTimer();
            isCheckConnection = false;
            timerCount = 0;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "stopCheckingConnection error:" + e.getMessage());
        }
    }

    @Override
    protected void finalize() throws Throwable {
        cancelCheckTimer();
        try {
            cameraCmd.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finalize();
    }

    /**
     * Only index 4 is acted on: its value is parsed as an integer resolution. A
     * NumberFormatException reaches the caller, and case 10030 catches it separately for each key.
     */
    private void setCamParam(int index, String val) {
        switch (index) {
            case 4:
                setResolution(Integer.parseInt(val));
                break;
        }
    }

    /**
     * Resets the display ID, restarts the decode thread, then opens the session in one of two
     * ways. If the link for this P2P ID is ready, the connect request 10000 is queued and sent and
     * the UI gets 535. Otherwise the link is created, and the 921 success callback calls this
     * method again so the request goes out once the link is ready.
     */
    public void startConnectCamera(final Handler handler) {
        Log.d(TAG, "startConnectCamera mac==" + getMac());
        lastDisplayedImageID = 0;
        isParseVideo = true;
        startImageThread();
        if (!isConnectSuccess) {
            Log.d(TAG, "startConnectCamera 开始连接：" + getMac());
            isStopReceiveData = false;
            isCheckConnection = true;
            if (tutkAVModel.isReady(getP2pID())) {
                Log.d(TAG, "connectCamera =======>开始");
                byte[] data = CamCommand.K10000_connectRequest();
                CommandInfo cmd = new CommandInfo(10000, data, getP2pID(), getMac());
                // Queued before sending so the timer can age it and getCmdByAnsNum can match the
                // reply by response code.
                cameraCmd.add(cmd);
                tutkAVModel.sendData(cmd);
                // Connecting Camera
                if (mUIHandler != null) {
                    mUIHandler.sendEmptyMessage(535);
                }
            } else {
                createTutkConnection("startConnectCamera");
            }
            // The watch timer starts in both branches, so a stall during link creation or during
            // the request still ends in 25007 after about 20 seconds.
            startCheckConnection();
        } else {
            Log.d(TAG, "startConnectCamera tutk is connected");
        }
    }

    // 解码线程
    private static class ImageThreadSingle extends Thread {

        @Override
        public void run() {
            Log.d(TAG, "==============ImageThread Single start==============");
            // The thread installs its own new list at start, so any frame offered to the previous
            // list before this point is dropped.
            videoDataQueue_Single = new LinkedList<VideoData_Single>();
            // The loop ends when isParseVideo is cleared, the queue is gone, or this thread is no
            // longer the registered mImageThreadSingle. stopAllConnection nulls that field, so an
            // old thread exits even after a new one starts.
            while (isParseVideo && videoDataQueue_Single != null && mImageThreadSingle == this) {
                synchronized (videoDataQueue_Single) {
                    // The wait is 101 ms when idle and 3 ms after a frame, so a backlog drains
                    // quickly. The producer never calls notify, so the consumer depends on the
                    // timeout, and wait releases the lock so offers can proceed meanwhile.
                    int sleeptime = 101;
                    Log.i(TAG, "==============ImageThread Single run=============videoDataQueue_Single.size()=" + videoDataQueue_Single.size());
                    instance().writeLogFile(TAG, "==============ImageThread Single run=============videoDataQueue_Single.size()=" + videoDataQueue_Single.size());
                    // 积压过多时丢弃
                    if (videoDataQueue_Single.size() > 30) {
                        videoDataQueue_Single.clear();
                        try {
                            videoDataQueue_Single.wait(sleeptime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    try {
                        // poll returns null on an empty queue, which leaves sleeptime at the idle
                        // value.
                        VideoData_Single vs = videoDataQueue_Single.poll();
                        if (vs != null) {
                            vs.getImage3();
                            sleeptime = 3;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "ImageThreadSingle Exception");
                        //解码线程异常
                        Message message = new Message();
                        message.what = 25013;
                        message.arg1 = -1;
                        message.arg2 = -1;
                        message.obj = e.getMessage();
                        mUIHandler.sendMessage(message);
                        videoDataQueue_Single.clear();
                    }
                    try {
                        videoDataQueue_Single.wait(sleeptime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                synchronized (videoDataQueue_Single) { videoDataQueue_Single.clear(); }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On a normal exit, arg1 and arg2 report whether isParseVideo and the queue were still
            // set; 1 and 1 means the thread ended because another thread replaced it.
            Message message = new Message();
            message.what = 25013;
            message.arg1 = (isParseVideo ? 1 : 0);
            message.arg2 = (videoDataQueue_Single != null ? 1 : 0);
            message.obj = "正常跳出";
            mUIHandler.sendMessage(message);
            Log.d(TAG, "==============ImageThread Single stop==============");
        }

        /**
         * Clears the current list under its lock, or creates one if none exists yet, so the
         * producer always has a list to offer to.
         */
        public void resetDataQueue() {
            if (videoDataQueue_Single != null) {
                synchronized (videoDataQueue_Single) { videoDataQueue_Single.clear(); }
            } else {
                videoDataQueue_Single = new LinkedList<VideoData_Single>();
            }
        }
    }

    /**
     * Creates a thread if stopAllConnection removed the old one, empties the shared queue, and
     * starts the thread only if it has not yet been started; a thread that is already running
     * keeps running with the emptied queue.
     */
    private static void startImageThread() {
        if (mImageThreadSingle == null) {
            mImageThreadSingle = new ImageThreadSingle();
            Log.connect(TAG, "mImageThreadSingle status=" + mImageThreadSingle.getState());
        }

        Log.d(TAG, "mImageThreadSingle status=" + mImageThreadSingle.getState());

        mImageThreadSingle.resetDataQueue();

        try {
            if ((mImageThreadSingle != null && mImageThreadSingle.getState() == Thread.State.NEW)
                    || mImageThreadSingle.getState() == Thread.State.TERMINATED) {
                mImageThreadSingle.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the connected flag first. A P2P ID shorter than 20 characters stops the call, as does
     * a creation already in progress. If createTUTKAV reports failure, the guard is cleared at
     * once so the next call can try again; on success the outcome arrives later as 921 or 922 in
     * tutkAVCallBackControl.
     */
    private void createTutkConnection(final String tag) {
        isConnectSuccess = false;
        if (getP2pID().length() < 20) {
            Log.d(TAG, "createTutkConnection  check UID faild！" + getP2pID());
            return;
        }
        Log.e(TAG, "createTutkConnection " + tag + " 连接前，isCreatingTutk=" + isCreatingTutk);
        if (!isCreatingTutk) {
            isCreatingTutk = true;
            if (!tutkAVModel.createTUTKAV(getP2pID(), getConn_username(), getConn_pwd(), tutkAVCallBackControl, tutkAVCallBackVideo, tutkAVCallBackAudio, getMac())) {
                isCreatingTutk = false;
                Log.d(TAG, "createTutkConnection " + tag + " 连接创建失败 ！mac=" + getMac());
            } else {
                // Creating connection
                Log.d(TAG, "createTutkConnection " + tag + " 开始创建连接，start creating tutk ！mac=" + getMac());
            }
        } else {
            // 如果已经在建立连接了，那么再接到消息后不作任何处理
            Log.d(TAG, "createTutkConnection " + tag + " isCreatingTutk ！" + getMac() + ",已经在建立连接了，需等待结果");
        }
        Log.d(TAG, "createTutkConnection " + tag + "\ncreateTutkConnection end , isCreatingTutk==" + isCreatingTutk);
    }

    /**
     * Consecutive link-creation failures: success resets it to 0, and the second failure in a row
     * sends 928 and also resets it.
     */
    int tutkCreateFailedCount = 0;

    /**
     * Turns link-layer messages into queue changes, reconnect attempts and UI messages.
     */
    TUTKAVModelCallBack tutkAVCallBackControl = new TUTKAVModelCallBack() {

        @Override
        public void returnMsg(Message msg) {
            switch (msg.what) {
                case 520:
                case 530:
                    if (mUIHandler != null) {
                        mUIHandler.sendEmptyMessage(msg.what);
                    }
                    break;
                // The link reports the command as sent, and that exact CommandInfo is removed from
                // the pending queue.
                case 9: {
                    // 命令已发送完成，从队列移除
                    if (msg.obj != null) {
                        CommandInfo c = (CommandInfo) msg.obj;
                        cameraCmd.remove(c);
                    }
                }
                break;
                // Clears commands left from the earlier attempt, then calls startConnectCamera,
                // which now finds the link ready and sends the connect request. If a stop was
                // requested meanwhile, the new link is closed instead.
                case 921: {
                    // 创建连接成功
                    String s = (String) msg.obj;
                    Log.d(TAG, "tutkAVCallBack: creat tutk success! deviceMac==" + s);
                    //连接成功失败计数器清0
                    tutkCreateFailedCount = 0;
                    Log.e(TAG, "连接成功后，计数器清0：tutkCreateFailedCount==" + tutkCreateFailedCount);
                    isCreatingTutk = false;
                    if (!isStopReceiveData) {
                        removeAllCommands("TUTK_AV_CREAT_SUCCESS");
                        startConnectCamera(controlHandler);
                    } else {
                        tutkAVModel.stop(getP2pID());
                    }
                    break;
                }
                // Retries once. On the first failure the count goes 0 to 1, which is below 2, so
                // the link is stopped and created again unless receiving was stopped. On the
                // second failure it goes 1 to 2, so 928 is sent to the UI and the count returns to
                // 0 with no further retry.
                case 922: {
                    // 创建连接失败
                    Log.d(TAG, "tutkAVCallBack: creat tutk failed,  isStopReceiveData=" + isStopReceiveData + ", msg.arg1=" + msg.arg1 + ", msg.arg2=" + msg.arg2);
                    removeAllCommands("TUTK_AV_CREAT_FAILED");

                    isCreatingTutk = false;
                    if (mUIHandler != null) {
                        Message failedMsg = mUIHandler.obtainMessage();
                        mUIHandler.sendMessage(failedMsg);
                    }
                    if (mUIHandler != null) {
                        Message failedMsg = mUIHandler.obtainMessage();
                        failedMsg.what = 922;
                        failedMsg.arg1 = msg.arg1;
                        failedMsg.arg2 = msg.arg2;
                        mUIHandler.sendMessage(failedMsg);
                    }

                    Log.e(TAG, "增加前：tutkCreateFailedCount==" + tutkCreateFailedCount);
                    tutkCreateFailedCount++;
                    Log.e(TAG, "增加后：tutkCreateFailedCount==" + tutkCreateFailedCount);

                    if (tutkCreateFailedCount < 2) {
                        tutkAVModel.stop(getP2pID());
                        if (!isStopReceiveData) {
                            createTutkConnection("tutkAVCallBackControl");
                        }
                    } else {
                        if (mUIHandler != null) {
                            Message failedMsg = mUIHandler.obtainMessage();
                            failedMsg.what = 928;
                            failedMsg.arg1 = msg.arg1;
                            failedMsg.arg2 = msg.arg2;
                            mUIHandler.sendMessage(failedMsg);
                        }
                        //连续两次失败，计数器清0
                        tutkCreateFailedCount = 0;
                        Log.e(TAG, "销毁后，计数器清0：tutkCreateFailedCount==" + tutkCreateFailedCount);
                    }
                    break;
                }
                case 524:
                case 525:
                    if (mUIHandler != null) {
                        mUIHandler.sendEmptyMessage(msg.what);
                    }
                    break;
                case 526: {
                    if (mUIHandler != null) {
                        Message errMsg = mUIHandler.obtainMessage(msg.what, msg.arg1, 0);
                        mUIHandler.sendMessage(errMsg);
                    }
                    break;
                }
                // Only arg1 6 carries command-channel bytes; commandTreatment parses them and
                // posts its results to controlHandler.
                case 925: {
                    // 命令通道数据
                    if (msg.arg1 == 6 && msg.obj != null && msg.obj instanceof byte[]) {
                        Log.d(TAG, "收到TUTK数据 ：" + ByteOperator.byteArrayToHexString((byte[]) msg.obj));
                        commandTreatment.processData((byte[]) msg.obj);
                    }
                    break;
                }
                // The status byte arrives boxed in msg.obj; a cast failure is caught and printed.
                // Statuses 0 and 1 turn into 25007 and the others are forwarded as 927 with the
                // status in arg1.
                case 927: {
                    try {
                        int status = ((Byte) msg.obj).byteValue();
                        boolean isBreak = false;
                        switch (status) {
                            case 0:
                            case 1:
                                // With the P2P ID emptied, later createTutkConnection calls stop
                                // at the length check until a new ID is set.
                                setP2pID("");
                                isBreak = true;
                                break;
                        }
                        if (mUIHandler != null && !isBreak) {
                            mUIHandler.obtainMessage(927, status, -1).sendToTarget();
                        } else {
                            mUIHandler.obtainMessage(25007).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }

        @Override
        public void returnMsgWhat(int whatError, String deviceMac) {
            if (whatError < 0) {
                Log.e(TAG, "tutkAVCallBackControl  returnMsgWhat=" + whatError);
                writeLogFile(TAG, "tutkAVCallBackControl  returnMsgWhat=" + whatError);
                stopAllConnection();

                controlHandler.sendEmptyMessage(25007);
            }
        }

        @Override
        public void returnMsg(Message msg, int msgWhat, int msgArg1) {

        }
    };

    /**
     * The last video message queued and its timestamp; gap filling copies this frame and compares
     * against it, and stopAllConnection clears lastMsg.
     */
    private Message lastMsg = null;
    private int lastTimeStampInSecond = 0;

    /**
     * Video path: arg1 7 marks video, arg2 is the frame number, and each accepted frame is
     * gap-filled, recorded, reported in test mode, then queued for display.
     */
    TUTKAVModelCallBack tutkAVCallBackVideo = new TUTKAVModelCallBack() {
        @Override
        public void returnMsg(Message msg, int timeStampInSecond, int isIFrame) {
            if (msg.what == 925 && msg.arg1 == 7) {
                if (!isStopReceiveData) {
                    if (msg.obj != null) {

                        Log.connect(TAG, "get image index --------------" + msg.arg2 + "--------timeStampInSecond------" + CommonMethod.getCounterTimeString(timeStampInSecond, "HH:mm:ss") + "-----------flag---" + isIFrame);
                        writeLogFile(TAG, "get image index --------------" + msg.arg2 + "--------timeStampInSecond------" + CommonMethod.getCounterTimeString(timeStampInSecond, "HH:mm:ss") + "-----------flag---" + isIFrame);

                        boolean isFillFrame = false;

                        // 不是正方形摄像头 才走以下逻辑
                        if (!CommonMethod.isSquareCamera(getFirmwareVersion())) {
                            // 补帧
                            Log.d(TAG, " CommonMethod.isSquareCamera(getFirmwareVersion())");
                            isFillFrame = fillFrame(msg, timeStampInSecond);
                        }
                        //录像
                        recordViedeo(msg, isIFrame);

                        //测试模式 记录数据
                        showTestModeData(timeStampInSecond, isIFrame, msg.arg2, isFillFrame);

                        VideoData_Single videoData_Single = new VideoData_Single(controlHandler, (byte[]) msg.obj, msg.arg2, timeStampInSecond,
                                isIFrame == 1 ? true : false);
                        try {
                            Log.connect(TAG, " tutk video callback resolution=" + msg.getData().getInt("resolution"));
                            Log.i(TAG, " tutk video callback resolution=" + msg.getData().getInt("resolution"));
                            // Bundle.getInt returns 0 when the key is absent, and getImage3
                            // compares the value with the current resolution.
                            videoData_Single.setRelusion(msg.getData().getInt("resolution"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (videoDataQueue_Single == null) {
                            videoDataQueue_Single = new LinkedList<VideoData_Single>();
                        }
                        synchronized (videoDataQueue_Single) {
                            videoDataQueue_Single.offer(videoData_Single);
                        }
                        // Updated after gap filling so the next frame's gap is measured from this
                        // frame.
                        lastMsg = msg;
                        lastTimeStampInSecond = timeStampInSecond;
                    } else {
                        Log.e(TAG, "tutkAVCallBackVideo had null");
                    }
                }
            } else {
                Log.d(TAG, "tutkAVCallBackVideo no video data from " + getMac() + ", msg.arg1=" + msg.arg1);
            }
        }

        @Override
        public void returnMsgWhat(int whatError, String deviceMac) {
            if (whatError < 0) {
                Log.e(TAG, "tutkAVCallBackVideo  returnMsgWhat=" + whatError);
                writeLogFile(TAG, "tutkAVCallBackVideo  returnMsgWhat=" + whatError);
                stopAllConnection();

                controlHandler.sendEmptyMessage(25007);
            }
        }

        @Override
        public void returnMsg(Message msg) {
        }

        // Posts 25012 only in test mode; lastMsg still holds the previous frame here, and
        // isFillFrame is true only when fillFrame found lastMsg set.
        private void showTestModeData(int timeStampInSecond, int isIFrame, int frameNum, boolean isFillFrame) {
            if (isTestMode) {
                Message mssg = new Message();
                mssg.what = 25012;
                Bundle bundle = new Bundle();
                bundle.putInt("flag", isIFrame);
                bundle.putInt("timeStampInSecond", timeStampInSecond);
                bundle.putInt("FrameNum", frameNum);
                bundle.putInt("isFillFrame", isFillFrame == true ? 1 : 0);
                if (isFillFrame) {
                    bundle.putInt("fillFramelastFramenum", lastMsg.arg2);
                    bundle.putInt("fillFramelasttime", lastTimeStampInSecond);
                }
                mssg.setData(bundle);
                mUIHandler.sendMessage(mssg);
            }
        }

        // Active only while recording with a previous frame. A frame-number gap repeats the last
        // frame once per missing number: last 100 and current 104 give 3 copies. Consecutive
        // numbers with a timestamp jump of more than one second give frame rate times seconds
        // copies: 10 to 13 at 15 fps gives 45. A last value of 0 is treated as unknown.
        private boolean fillFrame(Message msg, int timeStampInSecond) {
            boolean isDrop = false;

            if (isRecording && lastMsg != null) {
                int lastFrameNum = lastMsg.arg2;

                if (lastFrameNum != 0 && ((msg.arg2 - lastFrameNum) > 1)) {

                    for (int i = lastFrameNum + 1; i < msg.arg2; i++) {
                        Log.d(TAG, "补帧 视频---- " + i);
                        writeLogFile(TAG, "补帧 视频---- " + i);
                        // Copies are passed as non-key frames, so before the recording's first key
                        // frame recordViedeo drops them.
                        recordViedeo(lastMsg, 0);
                    }

                    isDrop = true;
                } else {
                    if (lastTimeStampInSecond != 0 && ((timeStampInSecond - lastTimeStampInSecond) > 1)) {
                        int fps = getFrameRate();
                        Log.d(TAG, "补帧 视频---- 帧ID正常，时间戳错误--- " + lastTimeStampInSecond + "~" + timeStampInSecond + "  帧率：" + fps);
                        writeLogFile(TAG, "补帧 视频---- 帧ID正常，时间戳错误--- " + lastTimeStampInSecond + "~" + timeStampInSecond + "  帧率：" + fps);

                        for (int i = 0; i < (fps) * (timeStampInSecond - lastTimeStampInSecond); i++) {
                            recordViedeo(lastMsg, 0);
                        }
                        isDrop = true;
                    }
                }
            }
            return isDrop;
        }

        // Sends frame bytes to RecordData as 30001. The first frame accepted must be a key frame,
        // which marks RecordData, sends 25015 to the UI after 500 ms and sets the start time if it
        // is still 0. frameTotalNum counts every frame sent, including repeated ones.
        private void recordViedeo(Message msg, int isIFrame) {
            if (isRecording) {
                if (hasFirstIFrame) {
                    Log.d(TAG, "tutkAVCallBackVideo 发视频数据");
                    frameTotalNum++;
                    Message.obtain(RecordData.instance().handler, 30001, msg.obj).sendToTarget();
                } else {
                    if (isIFrame == 1) {
                        RecordData.instance().setAfterIFrame();
                        mUIHandler.sendEmptyMessageDelayed(25015, 500);
                        hasFirstIFrame = true;
                        if (startRecordTime == 0) {
                            startRecordTime = (System.currentTimeMillis() / 1000);
                        }
                        frameTotalNum++;
                        Log.d(TAG, "tutkAVCallBackVideo 发视频数据");
                        Message.obtain(RecordData.instance().handler, 30001, msg.obj)
                                .sendToTarget();
                    } else {
                        Log.d(TAG, "tutkAVCallBackVideo 尚未收到I帧");
                    }
                }
            }
        }
    };

    /**
     * Last codec-140 audio packet, used to find gaps in audio frame numbers.
     */
    private Message lastAudioMsg = null;

    TUTKAVModelCallBack tutkAVCallBackAudio = new TUTKAVModelCallBack() {

        @Override
        public void returnMsgWhat(int whatError, String deviceMac) {
            if (whatError < 0) {
                Log.e(TAG, "tutkAVCallBackAudio  returnMsgWhat=" + whatError);
                writeLogFile(TAG, "tutkAVCallBackAudio  returnMsgWhat=" + whatError);
                stopAllConnection();

                controlHandler.sendEmptyMessage(25007);
            }
        }

        @Override
        public void returnMsg(Message msg) {
            // arg1 8 marks audio and arg2 is the codec ID; only codec 140 is recorded, and only
            // once a key frame has started the recording.
            if (msg.what == 925 && msg.arg1 == 8 && msg.obj != null) {
                byte[] audioData = (byte[]) msg.obj;
                if (audioData != null && audioData.length > 0) {
                    Log.d(TAG, "tutkAVCallBackAudio audioData.length=" + audioData.length + " codecID=" + msg.arg2);
                    writeLogFile(TAG, "tutkAVCallBackAudio audioData.length=" + audioData.length + " codecID=" + msg.arg2);
                    // Copied so the array sent to RecordData is not shared with the callback's
                    // message.
                    byte[] tempdata = new byte[audioData.length];
                    System.arraycopy(audioData, 0, tempdata, 0, audioData.length);
                    if (msg.arg2 == 140) {// 目前只支持140的编码
                        if (isRecording && hasFirstIFrame) {
                            Log.d(TAG, "tutkAVCallBackVideo 发音频数据");
                            // Silence is sent before the current packet so filled frames keep
                            // their place in the sequence.
                            boolean fillFrame = fillFrame(msg);
                            showTestModeData(msg, fillFrame);
                            Message.obtain(RecordData.instance().handler, 30000, tempdata).sendToTarget();
                        }
                        // Updated for every codec-140 packet, even when not recording, so the
                        // first gap check after recording starts compares against the latest
                        // packet.
                        lastAudioMsg = msg;
                    }
                }
            }
        }

        @Override
        public void returnMsg(Message msg, int msgWhat, int msgArg1) {
        }

        // Uses the frame_num bundle value; a missing key reads as 0, which is treated as unknown.
        // For last 50 and current 53, two 640-byte zero buffers are sent as 30000 before packet
        // 53.
        private boolean fillFrame(Message msg) {
            boolean isDrop = false;

            if (isRecording && lastAudioMsg != null) {
                int currentFrameNum = msg.getData().getInt("frame_num");
                int lastFrameNum = lastAudioMsg.getData().getInt("frame_num");
                if (lastFrameNum != 0 && ((currentFrameNum - lastFrameNum) > 1)) {
                    Log.i(TAG, "frame_num = " + currentFrameNum + "  lastframenum = " + lastFrameNum);
                    writeLogFile(TAG, "frame_num = " + currentFrameNum + "  lastframenum = " + lastFrameNum);

                    // 用静音数据补齐丢失的音频帧
                    for (int i = lastFrameNum + 1; i < currentFrameNum; i++) {
                        Log.d(TAG, "补帧 音频---- " + i);
                        writeLogFile(TAG, "补帧 音频---- " + i);
                        byte[] snkbytes = new byte[640];
                        for (int j = 0; j < snkbytes.length; j++) {
                            snkbytes[j] = 0;
                        }
                        Message.obtain(RecordData.instance().handler, 30000, snkbytes)
                                .sendToTarget();
                    }
                    isDrop = true;
                } else {
                    isDrop = false;
                }
            } else {
                isDrop = false;
            }
            return isDrop;
        }

        // Posts 25014 only in test mode when a gap was filled, with the current and previous
        // packets' time stamps and frame numbers.
        private void showTestModeData(Message msg, boolean isFillFrame) {
            if (isTestMode && isFillFrame && lastAudioMsg != null) {
                Bundle data = msg.getData();
                Bundle lastData = lastAudioMsg.getData();
                Message mssg = new Message();
                mssg.what = 25014;
                Bundle bundle = new Bundle();
                bundle.putInt("timeStampInSecond", data.getInt("time_stamp"));
                bundle.putInt("FrameNum", data.getInt("frame_num"));
                bundle.putInt("fillFramelastFramenum", lastData.getInt("frame_num"));
                bundle.putInt("fillFramelasttime", lastData.getInt("time_stamp"));
                mssg.setData(bundle);

                if (mUIHandler != null) {
                    mUIHandler.sendMessage(mssg);
                }
            }
        }

    };

    /**
     * Recording statistics for callers. Starting a new recording does not reset them, and
     * startRecordTime is written only while it is 0, so the setters are the way to clear them
     * between recordings.
     */
    private long startRecordTime = 0;
    private long endRecordTime = 0;
    private long frameTotalNum = 0;

    public long getStartRecordTime() {
        return startRecordTime;
    }

    public long getEndRecordTime() {
        return endRecordTime;
    }

    public long getFrameTotalNum() {
        return frameTotalNum;
    }

    public void setStartRecordTime(long startRecordTime) {
        this.startRecordTime = startRecordTime;
    }

    public void setEndRecordTime(long endRecordTime) {
        this.endRecordTime = endRecordTime;
    }

    public void setFrameTotalNum(long frameTotalNum) {
        this.frameTotalNum = frameTotalNum;
    }

    /**
     * Accepts 30 to 200 inclusive and otherwise returns false without sending; the value goes in
     * the first slot of command 10052 with the other slots 0. It is sent directly and not added to
     * cameraCmd, so the timer does not age it.
     */
    public boolean func_setBitRate(int bitrate) {
        if (bitrate < 30 || bitrate > 200) {
            return false;
        }
        byte[] data = CamCommand.K10052_setVideoParam(bitrate, 0, 0, 0, 0);
        return tutkAVModel.sendData(new CommandInfo(10052, data, getP2pID(), getMac()));
    }

    /**
     * Accepts 10 to 20 inclusive and places the value in the third slot of command 10052.
     */
    public boolean func_setFameRate(int framerate) {
        if (framerate < 10 || framerate > 20) {
            return false;
        }
        byte[] data = CamCommand.K10052_setVideoParam(0, 0, framerate, 0, 0);
        return tutkAVModel.sendData(new CommandInfo(10052, data, getP2pID(), getMac()));
    }

    // 只支持 1 和 3
    public boolean func_setResolution(int resolution) {
        if (resolution != 1 && resolution != 3) {
            return false;
        }
        byte[] data = CamCommand.K10052_setVideoParam(0, resolution, 0, 0, 0);
        return tutkAVModel.sendData(new CommandInfo(10052, data, getP2pID(), getMac()));
    }

    // 0-成功 -1-开始录制失败 -2-未连接或录制过程中
    public int startManualRecord(int notes) {
        if (!isConnectSuccess || getIsRecording()) {
            return -2;
        }
        RecordData.instance().init(getFrameRate());
        if (notes < 0) {
            notes = 0;
        } else if (notes > 10) {
            notes = 10;
        }
        boolean isStartSuccess = RecordData.instance().startRecord(notes);
        if (isStartSuccess) {
            instance().setIsRecording(true);
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Clears the recording flag before RecordData writes the file, so the callbacks stop sending
     * frames first; getImage and getImage3 call this with empty path and name when the resolution
     * changes.
     */
    public int stopManualRecord(String savePath, String fileName) {
        Log.e(TAG, "stopManualRecord getIsRecording->" + instance().getIsRecording() + " savePath->" + savePath + " fileName->" + fileName);
        if (instance().getIsRecording()) {
            try {
                instance().setIsRecording(false);
                RecordData.instance().stopRecord(savePath, fileName, getFrameRate());
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            return -2;
        }
    }

    public boolean func_setAP_Pwd(String password) {
        // Rejects null, empty and passwords longer than 255 bytes.
        if (password == null || password.equals("") || password.getBytes().length > 255) {
            return false;
        }
        byte[] data = CamCommand.K10062_setAP_Pwd(password);
        return tutkAVModel.sendData(new CommandInfo(10062, data, getP2pID(), getMac()));
    }

    /**
     * Called only from case 10009 of controlHandler when arg1 is 1.
     */
    private boolean func_restartAP() {
        byte[] data = CamCommand.K10064_toEncryptAPMode();
        return tutkAVModel.sendData(new CommandInfo(10064, data, getP2pID(), getMac()));
    }

    private boolean func_setCameraTime(int timeInsecond) {
        byte[] data = CamCommand.K10092_setCameraTime(timeInsecond);
        return tutkAVModel.sendData(new CommandInfo(10092, data, getP2pID(), getMac()));
    }

    public boolean func_setOSD(boolean isNight) {
        byte[] data = CamCommand.K10072_setOSD(isNight);
        return tutkAVModel.sendData(new CommandInfo(10072, data, getP2pID(), getMac()));
    }

    public boolean func_getInfo() {
        byte[] data = CamCommand.K10050_getInfo();
        return tutkAVModel.sendData(new CommandInfo(10050, data, getP2pID(), getMac()));
    }

    public boolean func_getBuf() {
        byte[] data = CamCommand.K10300_getBuf();
        return tutkAVModel.sendData(new CommandInfo(10300, data, getP2pID(), getMac()));
    }

    /**
     * Clamps to 1 to 9 before sending, so 0 becomes 1 and 12 becomes 9.
     */
    public boolean func_setBuf(int buf) {
        if (buf < 1) {// ***** 暂定的1-9
            buf = 1;
        }
        if (buf > 9) {
            buf = 9;
        }
        Log.i(TAG, "setBuf = " + buf);
        byte[] data = CamCommand.K10302_setBuf(buf);
        return tutkAVModel.sendData(new CommandInfo(10302, data, getP2pID(), getMac()));
    }

    // 0-Success; -2-Save failed; -3-bitmap is null
    public int snapshot(Bitmap screenshotsBitmap, String folderPath, String fileName) {
        if (screenshotsBitmap != null) {
            try {
                String filePath = folderPath;
                if (!filePath.endsWith(File.separator)) {
                    filePath += File.separator;
                }
                CommonMethod.saveSnapShotBitmap(filePath, fileName + ".png", screenshotsBitmap, mUIHandler,
                        1);
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
                return -2;
            }
        }
        return -3;
    }

    /**
     * Runs on the Looper thread that created the singleton and serialises replies, frame posts and
     * failures before they are relayed to the UI.
     */
    private Handler controlHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            // 25006 arrives once per frame, so it is left out of this log.
            if (msg.what != 25006) {
                Log.d(TAG, "fx handler what=" + msg.what);
            }

            switch (msg.what) {
                // Drops the head command; remove() throws NoSuchElementException on an empty
                // queue, which is caught. The UI gets 25007 with arg2 as obj.
                case 102: {
                    Log.i(TAG, " handler receive  failed msg: what=" + msg.what + "mac=" + getMac());
                    try {
                        cameraCmd.remove();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mUIHandler != null) {
                        mUIHandler.obtainMessage(25007, msg.arg2).sendToTarget();
                    }
                    break;
                }
                case 104: {
                    Log.i(TAG, " handler receive  failed msg: what=" + msg.what + "mac=" + getMac());
                    // poll returns null on an empty queue, so here nothing needs catching.
                    cameraCmd.poll();
                    if (mUIHandler != null) {
                        mUIHandler.obtainMessage(25007).sendToTarget();
                    }
                    break;
                }
                case 10006: {
                    byte[] data = (byte[]) msg.obj;
                    // Needs at least 6 bytes; byte 2 equal to 3 selects resolution 3, and any
                    // other value selects 1.
                    if (data != null && data.length >= 6) {
                        if (data[2] != 3) {
                            setResolution(1);
                        } else {
                            setResolution(3);
                        }
                    }
                    break;
                }
                case 10007: {
                    if (mUIHandler != null) {
                        mUIHandler.obtainMessage(msg.what, msg.obj).sendToTarget();
                    }
                    // Only a Boolean true triggers an info request with command 10050.
                    if (msg.obj != null && msg.obj instanceof Boolean && (Boolean) msg.obj) {
                        func_getInfo();
                    }
                }
                break;
                case 10009: {
                    if (msg.arg1 == 1) {
                        instance().func_restartAP();
                    }
                    if (mUIHandler != null) {
                        mUIHandler.obtainMessage(msg.what, msg.arg1, -1).sendToTarget();
                    }
                }
                break;
                // Each key in defaultParamKeyList is read as a string property; a missing key or
                // bad value is caught per key so the other keys still apply.
                case 10030: {
                    if (msg.arg1 == 1 && msg.obj != null) {
                        try {
                            JSONObject jobj = (JSONObject) msg.obj;
                            for (int index : CamCommand.defaultParamKeyList) {
                                try {
                                    String val = jobj.getString("" + index);
                                    setCamParam(index, val);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mUIHandler.obtainMessage(msg.what).sendToTarget();
                    }
                }
                break;
                case 10031: {
                    if (msg.arg1 == 1 && msg.obj != null) {
                        try {
                            JSONObject jobj = (JSONObject) msg.obj;
                            // The firmware version stored here decides the square-camera check
                            // that turns video gap filling on or off.
                            setFirmwareVersion(jobj.getString("fwVer"));
                            setMac(jobj.getString("mac"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

                // Marks the session connected, then sets the camera clock to the current second
                // plus one: 12,345,678 ms gives 12345 + 1 = 12346. Without a UI handler the method
                // returns early and the time is not sent.
                case 21002: {
                    Log.connect("ConnectControl handler", "CONNECT_CAMERA_SUCCESS");
                    isConnectSuccess = true;
                    if (mUIHandler == null) {
                        return false;
                    }

                    int timestamp = (int) (System.currentTimeMillis() / 1000 + 1);
                    func_setCameraTime(timestamp);
                    if (mUIHandler == null) {
                        return false;
                    }

                    mUIHandler.obtainMessage(msg.what).sendToTarget();
                    break;
                }
                case 25006:
                    // 只显示比上一次更新的帧
                    if (mUIHandler != null && msg.arg1 > lastDisplayedImageID) {
                        Message frameMsg = mUIHandler.obtainMessage(25006, msg.arg1, (int) msg.getData().getLong(
                                "frameTimeInSec"), msg.obj);
                        frameMsg.getData().putInt("isFrame", msg.arg2);
                        frameMsg.sendToTarget();
                        lastDisplayedImageID = msg.arg1;
                        Log.connect("ConnectControl handler", "img_display refreshed ID=" + msg.arg1 + " when=" + msg.getWhen()
                                + "  time=" + CommonMethod.getCounterTimeString(msg.getData().getLong("frameTimeInSec"),
                                "HH:mm:ss"));
                    } else {
                        Log.connect("ConnectControl handler", "img_display not refresh lastID" + lastDisplayedImageID + "   frameID=" + msg.arg1
                                + " isIFrame=" + msg.arg2 + " videoBmp=" + msg.obj);
                    }
                    break;
                case 25007:
                    if (mUIHandler != null) {
                        mUIHandler.obtainMessage(25007).sendToTarget();
                    }
                    break;
                case 25011:
                    if (mUIHandler != null) {
                        mUIHandler.obtainMessage(25011, msg.arg1, -1).sendToTarget();
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too; this Handler does not
            // override it, so that call does nothing.
            return false;
        }
    });

    private void removeAllCommands(String tag) {
        Log.e(TAG, "removeAllCommands tag=" + tag + "   cmd的数量" + cameraCmd.size() );
        cameraCmd.clear();
    }

    /**
     * Clears the session flags and pending commands, stops the link, empties the frame queue and
     * stops the watch timer. It then ends the decode thread by clearing isParseVideo and
     * unregistering the thread, which leaves its loop on the next check. videoBmp is dropped so
     * getImage builds a bitmap sized for the current resolution.
     */
    public void stopAllConnection() {
        isConnectSuccess = false;
        isCreatingTutk = false;
        lastMsg = null;
        Log.e(TAG, "stopConnection stopAll finished");
        removeAllCommands("stop all connection");

        try {
            tutkAVModel.stop(getP2pID());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (videoDataQueue_Single != null) {
                synchronized (videoDataQueue_Single) { videoDataQueue_Single.clear(); }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        stopCheckingConnection();

        //关闭解码线程
        isParseVideo = false;
        mImageThreadSingle = null;
        videoBmp = null;

        System.gc();
    }

    public void setTestMode(boolean testMode) {
        isTestMode = testMode;

    }

    public void setAutoMode(boolean autoMode) {
        isAutoMode = autoMode;
    }

    private boolean isTestMode = false;

    private boolean isAutoMode = false;

    /**
     * Writes to the log file only in auto mode; ordinary Log calls are unaffected.
     */
    private void writeLogFile(String tag, String msg) {
        if (isAutoMode) {
            Log.writeLogFile(tag, msg);
        }
    }

    /**
     * One received video frame. As an inner class it reads and changes the outer resolution,
     * recording state and timerCount. resolution stays 3 unless setRelusion supplies the value
     * from the link.
     */
    private class VideoData_Single {
        boolean skipPFrame = false;

        boolean isDecodeSucc = false;

        int resolution = 3;
        byte[] mData;
        int mDataID;
        int mTimeStampSeconds;
        Handler mParsingHandler;
        boolean isIFrame;

        private VideoData_Single(Handler handler, byte[] data, int id, int timeStampInSecond, boolean isIFrame) {
            mParsingHandler = handler;
            mData = data;
            mDataID = id;
            mTimeStampSeconds = timeStampInSecond;
            this.isIFrame = isIFrame;
        }

        /**
         * Decodes into the shared videoBmp through decoder_single and posts 25006 only when
         * decoding succeeds; the decode thread uses getImage3 instead.
         */
        private void getImage() {
            try {
                Log.connect(TAG + " VideoData_Single", "开始解析 " + mDataID + "  数据长度 " + mData.length + " 时间差=" + (System.currentTimeMillis() / 1000 - mTimeStampSeconds) + "秒 关键帧="
                        + isIFrame + "帧分辨率=" + resolution + " 当前分辨率=" + getResolution());

                Log.d(TAG + " VideoData_Single", "开始解析 " + mDataID + "  数据长度 " + mData.length + " 时间差=" + (System.currentTimeMillis() / 1000 - mTimeStampSeconds) + "秒 关键帧="
                        + isIFrame + "帧分辨率=" + resolution + " 当前分辨率=" + getResolution());

                // A frame whose resolution differs from the current one is dropped unless it is a
                // key frame. A key frame adopts the new resolution and stops any recording. With
                // current 3 and frames marked 1, non-key frames return here until a key frame
                // switches to 1.
                boolean isResolutionChanged = (resolution == getResolution()) ? false : true;

                //分辨率变化
                if (isResolutionChanged) {
                    if (isIFrame) {
                        setResolution(resolution);
                        Log.d(TAG + "分辨率切换", "新分辨率=" + resolution);
                        if (isRecording) {
                            stopManualRecord("", "");
                        }
                    } else {
                        return;
                    }
                }

                // The bitmap is created once at the current video size and created again under the
                // lock when the resolution changes.
                if (videoBmp == null) {
                    videoBmp = Bitmap.createBitmap(getVideoWidth(), getVideoHeight(), Bitmap.Config.RGB_565);
                    Log.connect(TAG + " VideoData_Single", "create bitmap");
                }
                synchronized (videoBmp) {
                    if (isResolutionChanged) {
                        videoBmp = Bitmap.createBitmap(getVideoWidth(), getVideoHeight(), Bitmap.Config.RGB_565);
                    }
                    //从JNI获取数据
                    decoder_single.checkValied();
                    isDecodeSucc = decoder_single.decode(mData, mData.length, mTimeStampSeconds);
                    if (isDecodeSucc) {
                        Log.connect(TAG + " VideoData_Single", "Decode success");
                        int res = decoder_single.toBitmap(videoBmp);
                        Log.e(TAG, "宽度：" + videoBmp.getWidth() + "  高度：" + videoBmp.getHeight() + "      get bitmap res=" + res);
                        Log.connect(TAG + " VideoData_Single", "get bitmap res=" + res);
                    } else {
                        Log.connect(TAG + " VideoData_Single", "Decode fail");
                    }
                    Log.connect(TAG + " VideoData_Single", "结束解析 " + mDataID + "  bmp=" + videoBmp);
                }

                Log.e(TAG, "videoBmp =  " + videoBmp + "     controlHandler = " + controlHandler + " isDecodeSucc = " + isDecodeSucc);
                // A posted frame resets timerCount, which keeps the watch timer from reporting a
                // broken link.
                if (videoBmp != null && controlHandler != null && isDecodeSucc) {
                    Message message = controlHandler.obtainMessage();
                    message.what = 25006;
                    message.arg1 = mDataID;// ID
                    message.arg2 = isIFrame == true ? 1 : 0;
                    message.obj = videoBmp;
                    Bundle data = new Bundle();
                    data.putLong("frameTimeInSec", mTimeStampSeconds);
                    message.setData(data);
                    controlHandler.sendMessage(message);
                    timerCount = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setRelusion(int resolution) {
            this.resolution = resolution;
        }

        /**
         * Applies the same resolution rule as getImage, then wraps the raw frame bytes in a
         * VideoFrame without decoding them, so isDecodeSucc stays false. The frame is posted as
         * 25006 with its ID, key-frame flag and timestamp, and timerCount is reset.
         */
        private void getImage3() {
            try {
                boolean isResolutionChanged = (resolution == getResolution()) ? false : true;

                //分辨率变化
                if (isResolutionChanged) {
                    if (isIFrame) {
                        setResolution(resolution);
                        Log.d(TAG + "分辨率切换", "新分辨率=" + resolution);
                        if (isRecording) {
                            stopManualRecord("", "");
                        }
                    } else {
                        return;
                    }
                }

                VideoFrame vf = new VideoFrame(mData, mTimeStampSeconds, mData.length, 1920, 1080, mTimeStampSeconds, isIFrame);

                if (controlHandler != null) {
                    Message message = controlHandler.obtainMessage();
                    message.what = 25006;
                    message.arg1 = mDataID;// ID
                    message.arg2 = isIFrame ? 1 : 0;
                    message.obj = vf;
                    Bundle data = new Bundle();
                    data.putLong("frameTimeInSec", mTimeStampSeconds);
                    message.setData(data);
                    controlHandler.sendMessage(message);
                    timerCount = 0;
                    Log.i(TAG + " VideoData_Single", "Decode isDecodeSucc = " + isDecodeSucc);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "getimage2  --" + e.getLocalizedMessage());
            }
        }
    }
}
