/*
 * Call order: init opens a session by UID and logs in, prepareRecieve starts the readers, sendData
 * works while the session is open, and stop closes it. The three reader threads share the
 * isReceiving flag. The first loop that hits a hard error clears the flag and reports, which also
 * ends the other two loops. Each reader copies a frame out of its reused buffer into a Message
 * with what 925 and arg1 set to 6, 7 or 8 for control, video or audio.
 */
package com.DravoMex.CameraAPI.connection;

import android.os.Bundle;
import android.os.Message;

import com.DravoMex.CameraAPI.protocol.CommandInfo;
import com.DravoMex.utils.Log;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

/**
 * One AV client session to a camera over TUTK IOTC/AV: commands go out with avSendIOCtrl; the
 * command replies, video frames and audio frames are read on three threads and handed to the
 * control, video and audio callbacks.
 */
public class TUTKAVClient {
    private static final String TAG = "TUTKAVClient ";
    private static final int FRAME_INFO_SIZE = 32;

    /**
     * Holds the negative TUTK code of the last failed init step; it stays 0 until a step fails.
     */
    public int ERROR_NUM = 0;
    private final TUTKAVModelCallBack control, video, audio;
    private String uid = "";
    private int sid = -1;
    /**
     * Stays -1 while there is no logged-in session; sendData, prepareRecieve and stop all refuse
     * to work while it is negative.
     */
    private int avIndex = -1;
    /**
     * Volatile because stop() and keepWaiting clear it from other threads while the three loops
     * poll it.
     */
    private volatile boolean isReceiving = false;

    public TUTKAVClient(TUTKAVModelCallBack control, TUTKAVModelCallBack video, TUTKAVModelCallBack audio) {
        this.control = control;
        this.video = video;
        this.audio = audio;
    }

    /** Connects by UID and logs in; returns the AV index, -1 (connect failed) or -2 (login failed). */
    public int init(String uid, String user, String pwd) {
        this.uid = uid;
        sid = IOTCAPIs.IOTC_Connect_ByUID(uid);
        if (sid < 0) {
            ERROR_NUM = sid;
            return -1;
        }
        // The one-element array receives an output value from the call that is not kept.
        avIndex = AVAPIs.avClientStart(sid, user, pwd, 20, new int[1], 0);
        if (avIndex < 0) {
            ERROR_NUM = avIndex;
            // A failed login closes the session that connected, so it is not left open; sid keeps
            // its old value.
            IOTCAPIs.IOTC_Session_Close(sid);
            return -2;
        }
        return avIndex;
    }

    public int getClientIndex() {
        return avIndex;
    }

    public boolean sendData(CommandInfo cmd) {
        byte[] data = cmd.getData();
        if (avIndex < 0 || data == null) {
            return false;
        }
        // Sends on the AV index the command carries, not on this client's avIndex, which only
        // decides whether sending is allowed.
        int ret = AVAPIs.avSendIOCtrl(cmd.getAvIndex(), cmd.getnIOCtrlType(), data, data.length);
        if (ret < 0) {
            Log.e(TAG, "avSendIOCtrl " + cmd.getCode() + " failed " + ret);
            return false;
        }
        return true;
    }

    /** Starts the three receive threads once; true while the session is open. */
    public synchronized boolean prepareRecieve() {
        if (avIndex < 0) {
            return false;
        }
        // The flag check plus synchronized means a repeat call while receiving starts no new
        // threads, so at most three readers run.
        if (!isReceiving) {
            isReceiving = true;
            start("ioctrl", this::receiveIOCtrl);
            start("video", this::receiveVideo);
            start("audio", this::receiveAudio);
        }
        return true;
    }

    public boolean stop() {
        // The flag is cleared before the session closes, so a loop that fails afterwards finds it
        // false in keepWaiting and ends without reporting an error.
        isReceiving = false;
        if (avIndex < 0) {
            return false;
        }
        AVAPIs.avClientStop(avIndex);
        IOTCAPIs.IOTC_Session_Close(sid);
        // Resetting the index makes later sendData and prepareRecieve calls return false, and a
        // second stop returns false.
        avIndex = -1;
        return true;
    }

    private void start(String name, Runnable r) {
        Thread t = new Thread(r, "TUTK " + name + " " + uid);
        // Daemon threads do not keep the process alive on their own.
        t.setDaemon(true);
        t.start();
    }

    private void receiveIOCtrl() {
        int[] ioType = new int[1];
        byte[] buf = new byte[10 * 1024];
        // The index is copied once, so the loop keeps reading the index it started with after
        // stop() sets the field to -1.
        int index = avIndex;
        while (isReceiving) {
            // This call blocks for up to 1000 ms. A timeout just loops again, so the flag is
            // checked at least once a second.
            int ret = AVAPIs.avRecvIOCtrl(index, ioType, buf, buf.length, 1000);
            if (ret > 0) {
                // The data is copied out at its exact length because buf is overwritten by the
                // next read.
                byte[] data = new byte[ret];
                System.arraycopy(buf, 0, data, 0, ret);
                control.returnMsg(Message.obtain(null, 925, 6, ioType[0], data));
            } else if (ret != AVAPIs.AV_ER_TIMEOUT && !keepWaiting(control, ret)) {
                return;
            }
        }
    }

    private void receiveVideo() {
        byte[] buf = new byte[200 * 1024];
        byte[] frameInfo = new byte[FRAME_INFO_SIZE];
        int[] size = new int[1], expected = new int[1], infoSize = new int[1], frameNo = new int[1];
        int index = avIndex;
        while (isReceiving) {
            int ret = AVAPIs.avRecvFrameData2(index, buf, buf.length, size, expected, frameInfo, FRAME_INFO_SIZE, infoSize, frameNo);
            if (ret > 0) {
                // The header is parsed from the 32 frame-info bytes filled by this read.
                FrameHeadInfo head = new FrameHeadInfo(frameInfo, FrameHeadInfo.FRAME_HEAD_VIDEO, uid);
                byte[] data = new byte[ret];
                System.arraycopy(buf, 0, data, 0, ret);
                Message msg = Message.obtain(null, 925, 7, head.getFrame_num(), data);
                Bundle b = new Bundle();
                b.putInt("resolution", head.getResolution());
                msg.setData(b);
                // Bit 0 of the flags is passed as isIFrame, giving 1 or 0, e.g. flags 5 gives 1
                // and flags 4 gives 0.
                video.returnMsg(msg, head.getTimestamp(), head.getFlags() & 1);
            } else if (!keepWaiting(video, ret)) {
                return;
            }
        }
    }

    private void receiveAudio() {
        byte[] buf = new byte[4096];
        byte[] frameInfo = new byte[FRAME_INFO_SIZE];
        int[] frameNo = new int[1];
        int index = avIndex;
        while (isReceiving) {
            int ret = AVAPIs.avRecvAudioData(index, buf, buf.length, frameInfo, FRAME_INFO_SIZE, frameNo);
            if (ret > 0) {
                FrameHeadInfo head = new FrameHeadInfo(frameInfo, FrameHeadInfo.FRAME_HEAD_AUDIO, uid);
                byte[] data = new byte[ret];
                System.arraycopy(buf, 0, data, 0, ret);
                // For audio, arg2 carries the codec id, and the frame number and timestamp travel
                // in the Bundle.
                Message msg = Message.obtain(null, 925, 8, head.getCodec_id(), data);
                Bundle b = new Bundle();
                b.putInt("frame_num", head.getFrame_num());
                b.putInt("time_stamp", head.getTimestamp());
                msg.setData(b);
                audio.returnMsg(msg);
            } else if (!keepWaiting(audio, ret)) {
                return;
            }
        }
    }

    /** No data yet: waits a little and goes on (true). Any other error ends the loop (false). */
    private boolean keepWaiting(TUTKAVModelCallBack callBack, int ret) {
        // Only these two transient codes pause 10 ms and keep looping. Any other non-positive
        // result reaches the report below.
        if (ret == AVAPIs.AV_ER_DATANOREADY || ret == AVAPIs.AV_ER_LOSED_THIS_FRAME) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the loop with no report and leaves isReceiving as it was.
                return false;
            }
            return true;
        }
        // Only the first failing loop gets here while the flag is set. It clears the flag and
        // reports once; loops that fail later, or after stop(), return quietly.
        if (isReceiving) {
            Log.e(TAG, "receive ended " + ret);
            isReceiving = false;
            callBack.returnMsgWhat(ret, uid);
        }
        return false;
    }
}
