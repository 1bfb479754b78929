/*
 * Opens a phone camera for RecordVideoRealActivity, configures its preview and swaps between front
 * and back cameras, reading and writing the activity's camera, surfaceHolder, mFaceView and
 * recordTime fields. The facing chosen in the constructor decides which camera getBackCamera
 * opens. prepareVideo works only on mActivity.camera. changeCameraDir flips facing, stores the
 * newly opened camera in that field, and then prepares it.
 */
package com.sylarix.cs.utils.voice_ai.recordutils;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.SystemClock;
import android.widget.Toast;

import com.sylarix.cs.ui.personinfo.recogniserecorde.tencent.RecordVideoRealActivity;
import com.sylarix.cs.utils.SinoLog;
import com.sylarix.cs.utils.voice_ai.realtime.MediaMuxerThread;

import java.io.IOException;

/**
 * 手机摄像头录制：typeCamera 为 "1" 时用前置，否则用后置；预览画面显示在页面的 surface 上，
 * 预览帧交给页面（PreviewCallback），由 MediaMuxerThread 写入视频
 */
public class RecordAiRealUtils {
    private final RecordVideoRealActivity mActivity;
    private final Context mContext;
    private int facing;

    public RecordAiRealUtils(RecordVideoRealActivity mActivity, Context mContext) {
        this.mActivity = mActivity;
        this.mContext = mContext;
        // Any typeCamera other than "1", null included, selects the back camera.
        facing = "1".equals(mActivity.typeCamera) ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * 朝向为 facing 的第一个摄像头的编号，没有时为 0
     */
    public static int cameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        // With no camera of that facing, the fallback 0 opens the device's first camera instead.
        return 0;
    }

    /**
     * 打开当前朝向的摄像头，打不开时返回 null
     */
    public Camera getBackCamera() {
        try {
            return Camera.open(cameraId(facing));
        } catch (RuntimeException e) {
            SinoLog.e("打开摄像头失败：" + e.getMessage());
            Toast.makeText(mContext, "打开摄像头失败，请检查相机权限", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * 在页面的 surface 上预览，预览帧回调给页面
     */
    public void prepareVideo() {
        Camera camera = mActivity.camera;
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewFormat(ImageFormat.NV21);
        parameters.setPreviewSize(MediaMuxerThread.WIDTH, MediaMuxerThread.HEIGHT);
        // The continuous-video focus mode is set only when it is listed, since setParameters
        // throws on an unsupported value.
        if (parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        camera.setParameters(parameters);
        try {
            camera.setPreviewDisplay(mActivity.surfaceHolder);
        } catch (IOException e) {
            SinoLog.e("预览失败：" + e.getMessage());
        }
        camera.setPreviewCallback(mActivity);
        mActivity.mFaceView.setMirror(facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        camera.startPreview();
    }

    public void startRecord() {
        // startRecord and stopRecord only drive the activity's recordTime display; no camera call
        // is made here.
        mActivity.recordTime.setBase(SystemClock.elapsedRealtime());
        mActivity.recordTime.setFormat("%s");
        mActivity.recordTime.start();
    }

    public void stopRecord() {
        mActivity.recordTime.stop();
    }

    /**
     * 前后摄像头切换
     */
    public void changeCameraDir() {
        // With fewer than two cameras, facing stays unchanged.
        if (Camera.getNumberOfCameras() < 2) {
            return;
        }
        facing = facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Order matters: the activity's stopCamera runs before the other camera is opened, and
        // prepareVideo then reads the new mActivity.camera.
        mActivity.stopCamera();
        mActivity.camera = getBackCamera();
        prepareVideo();
    }
}
