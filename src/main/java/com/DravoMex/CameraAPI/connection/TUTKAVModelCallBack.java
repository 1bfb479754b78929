package com.DravoMex.CameraAPI.connection;

import android.os.Message;

/** Receives what a TUTKAVClient reads from the camera: commands, video frames, audio, errors. */
public interface TUTKAVModelCallBack {
    void returnMsg(Message msg);

    /** A video frame: msg.what 925, arg1 7, arg2 frame number, obj the H.264 data. */
    void returnMsg(Message msg, int timeStampInSecond, int isIFrame);

    /** A negative TUTK error code that ended a receive loop. */
    void returnMsgWhat(int whatError, String deviceMac);
}
