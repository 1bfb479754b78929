/*
 * Owns the render HandlerThread and the VideoFrameDecoderGPU created on each attach, and on each
 * render chooses between the hardware decoder and the software H264Decoder. Frames arrive through
 * drawVideoFrame on the caller's thread and are queued in the decoder. render runs on the render
 * thread and either lets the hardware decoder draw or drains the queue through the software
 * decoder into mBitmap, which onDraw paints on the UI thread.
 */
package com.xiaomi.smarthome.fastvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;

import com.decoder.xiaomi.H264Decoder;

/**
 * The video surface. Its render thread runs the decoder's initial, drawFrame and release as the
 * GL thread does. Stand-in renderer (no GL here): a Photo from the hardware path is only kept;
 * frames of the software (FFMPEG) path are decoded to a bitmap and drawn.
 */
public class VideoGlSurfaceView extends View {
    private static final String TAG = "VideoGlSurfaceView";
    private HandlerThread mRenderThread;
    private Handler mRenderHandler;
    private VideoFrameDecoder mDecoder;
    private volatile boolean mInitialized = false;
    /**
     * Touched only on the render thread. It becomes true once the software path has released the
     * hardware decoder, so detach skips a second release.
     */
    private boolean mHardwareReleased = false;
    private H264Decoder mSoftDecoder;
    /**
     * Volatile because render writes it and onDraw reads it on the UI thread.
     */
    private volatile Bitmap mBitmap;
    private Photo mPhoto;

    public VideoGlSurfaceView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mDecoder = new VideoFrameDecoderGPU(this);
        mRenderThread = new HandlerThread("VideoRender");
        mRenderThread.start();
        mRenderHandler = new Handler(mRenderThread.getLooper());
        mRenderHandler.post(() -> {
            try {
                mDecoder.initial();
            } catch (RuntimeException e) {
                Log.e(TAG, "initial", e);
                mDecoder.enableFFMPEGDecoder();
            }
            // Set even after a failed initial, since the software path can then take frames.
            mInitialized = true;
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        mInitialized = false;
        final VideoFrameDecoder decoder = mDecoder;
        mRenderHandler.post(() -> {
            if (!mHardwareReleased) {
                decoder.release();
            }
            mHardwareReleased = false;
        });
        // quitSafely still runs messages already posted, including the release above.
        mRenderThread.quitSafely();
        super.onDetachedFromWindow();
    }

    boolean isInitialized() {
        return mInitialized;
    }

    boolean isBufferFull() {
        return mDecoder != null && mDecoder.isBufferFull();
    }

    void drawVideoFrame(VideoFrame frame) {
        // A full queue of 30 rejects the frame and no render is requested for it; in hardware
        // mode, no render is requested here at all.
        if (mDecoder != null && mDecoder.putVideoFrame(frame) && mDecoder.isFFMPEGDecoder()) {
            requestRender();
        }
    }

    public void requestRender() {
        if (mRenderHandler != null) {
            mRenderHandler.post(this::render);
        }
    }

    void setPhoto(Photo photo) {
        mPhoto = photo;
        postInvalidate();
    }

    private void render() {
        if (!mDecoder.isFFMPEGDecoder()) {
            mDecoder.drawFrame();
            return;
        }
        if (!mHardwareReleased) {
            mHardwareReleased = true;
            mDecoder.release();
            mSoftDecoder = new H264Decoder();
        }
        VideoFrame frame;
        // Drains every queued frame in one pass. Each decoded frame gets a new RGB_565 bitmap that
        // replaces mBitmap, so only the latest may be drawn.
        while ((frame = mDecoder.pollVideoFrame()) != null) {
            mSoftDecoder.checkValied();
            if (mSoftDecoder.decode(frame.data, frame.size, frame.timeStamp)) {
                Bitmap bmp = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.RGB_565);
                mSoftDecoder.toBitmap(bmp);
                mBitmap = bmp;
                postInvalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bmp = mBitmap;
        if (bmp != null) {
            canvas.drawBitmap(bmp, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
