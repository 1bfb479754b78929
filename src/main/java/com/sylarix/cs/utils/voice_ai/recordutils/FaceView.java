/*
 * Draws a green 4 px outline for each face rectangle the camera reports, scaled from the camera's
 * fixed coordinate space onto this view. setFaces stores the array and triggers a redraw, while
 * setMirror only changes how the next draw maps x.
 */
package com.sylarix.cs.utils.voice_ai.recordutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

/**
 * 在预览上画出检测到的人脸框（摄像头坐标 -1000..1000 映射到本视图）
 */
public class FaceView extends View {
    private final Paint paint = new Paint();
    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();
    private Camera.Face[] faces;
    private boolean mirror;

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
    }

    public void setFaces(Camera.Face[] faces) {
        this.faces = faces;
        invalidate();
    }

    /**
     * 前置摄像头的预览是镜像的，人脸框也要左右翻转
     */
    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (faces == null) {
            return;
        }
        // Maps -1000..1000 onto 0..size. For a 1000 px wide view, x = -500 scales by 0.5 to -250
        // and shifts to 250. Mirrored, the scale is -0.5, giving 250 + 500 = 750. mapRect returns
        // the sorted bounding box, so a flipped rect still has left < right.
        matrix.setScale((mirror ? -1 : 1) * getWidth() / 2000f, getHeight() / 2000f);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        for (Camera.Face face : faces) {
            rect.set(face.rect);
            matrix.mapRect(rect);
            canvas.drawRect(rect, paint);
        }
    }
}
