/*
 * Starts and stops the camera's built-in face detection on the activity's current camera and
 * forwards each detection result to the activity's mainHandler. The activity's isStartFace flag
 * keeps detection from being started twice.
 */
package com.sylarix.cs.utils.voice_ai.recordutils;

import android.content.Context;
import android.hardware.Camera;

import com.sylarix.cs.ui.personinfo.recogniserecorde.tencent.RecordVideoRealActivity;
import com.sylarix.cs.utils.SinoLog;

/**
 * 摄像头自带的人脸检测：检测到的人脸以 4096 消息发给页面
 */
public class VideoFaceUtils {
    private final RecordVideoRealActivity mActivity;
    private final Context mContext;
    private Camera faceCamera;

    public VideoFaceUtils(RecordVideoRealActivity mActivity, Context mContext) {
        this.mActivity = mActivity;
        this.mContext = mContext;
    }

    public void startGoogleFaceDetect() {
        Camera camera = mActivity.camera;
        // Returns without starting when there is no camera, when detection is already on, or when
        // the hardware reports zero detectable faces.
        if (camera == null || mActivity.isStartFace || camera.getParameters().getMaxNumDetectedFaces() <= 0) {
            return;
        }
        camera.setFaceDetectionListener((faces, c) -> mActivity.mainHandler.obtainMessage(4096, faces).sendToTarget());
        try {
            camera.startFaceDetection();
            // These are set only after startFaceDetection succeeds, so stop acts on the camera
            // that was started even if the activity has since swapped cameras.
            faceCamera = camera;
            mActivity.isStartFace = true;
        } catch (RuntimeException e) {
            SinoLog.e("人脸检测启动失败：" + e.getMessage());
        }
    }

    public void stopGoogleFaceDetect() {
        if (faceCamera != null) {
            try {
                faceCamera.setFaceDetectionListener(null);
                faceCamera.stopFaceDetection();
            } catch (RuntimeException e) {
                // 摄像头已释放
            }
            faceCamera = null;
        }
        // Cleared even when nothing was started.
        mActivity.isStartFace = false;
    }
}
