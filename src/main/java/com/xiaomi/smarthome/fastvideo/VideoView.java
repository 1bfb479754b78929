/*
 * Wraps one VideoGlSurfaceView in a FrameLayout, forwards frames and state queries to it, and
 * turns pinch gestures into a view scale on it.
 */
package com.xiaomi.smarthome.fastvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/** Shows a live H.264 stream: frames given to drawVideoFrame are decoded and drawn; pinch zooms. */
public class VideoView extends FrameLayout {
    private final VideoGlSurfaceView mGlView;
    /**
     * Starts at 1, so pinching has no effect until setScaleRadio raises it.
     */
    private float mScaleRadio = 1f;
    private float mScale = 1f;
    private boolean mTouchEnabled = true;
    private final ScaleGestureDetector mScaleDetector;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGlView = new VideoGlSurfaceView(context);
        addView(mGlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the running scale to 1..mScaleRadio. With mScaleRadio 3 and mScale 2.5, a
                // factor of 1.5 gives 3.75, stored as 3; a factor of 0.3 gives 0.75, stored as 1.
                mScale = Math.max(1f, Math.min(mScaleRadio, mScale * detector.getScaleFactor()));
                mGlView.setScaleX(mScale);
                mGlView.setScaleY(mScale);
                return true;
            }
        });
    }

    /** The size the picture is drawn at, centred in this view. */
    public void setVideoFrameSize(int width, int height) {
        // Replaces the MATCH_PARENT params from the constructor with a fixed pixel size.
        mGlView.setLayoutParams(new LayoutParams(width, height, Gravity.CENTER));
    }

    /** The largest pinch zoom. */
    public void setScaleRadio(float scaleRadio) {
        mScaleRadio = scaleRadio;
    }

    public void disableTouch() {
        mTouchEnabled = false;
    }

    public boolean isInitialized() {
        return mGlView.isInitialized();
    }

    public boolean isBufferFull() {
        return mGlView.isBufferFull();
    }

    public void drawVideoFrame(VideoFrame frame) {
        mGlView.drawVideoFrame(frame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch disabled this returns false, so the event is not consumed here.
        return mTouchEnabled && mScaleDetector.onTouchEvent(event);
    }
}
