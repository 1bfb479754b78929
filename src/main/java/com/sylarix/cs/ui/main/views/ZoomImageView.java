/*
 * Image view that supports two-finger zoom by scaling its image matrix around the pinch focus
 * point.
 */
package com.sylarix.cs.ui.main.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可双指缩放的图片
 */
public class ZoomImageView extends AppCompatImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;

    /**
     * The two-argument constructor is the only one, which fits creation from an XML layout.
     */
    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Switches to MATRIX scaling so the matrix set below is actually applied.
                setScaleType(ScaleType.MATRIX);
                matrix.set(getImageMatrix());
                // The factor is relative to the previous event, so the scale compounds: two events
                // of 1.1 give 1.21, with no upper or lower limit.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // The detector sees every event; while a pinch is in progress the event is consumed, and
        // otherwise normal view touch handling applies.
        return scaleDetector.isInProgress() || super.onTouchEvent(event);
    }
}
