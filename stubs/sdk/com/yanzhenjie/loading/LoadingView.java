/*
 * Stand-in for com.yanzhenjie:loading (served only as 1.0.0, without setCircleColors), which recyclerview-swipe's default load-more footer
 * inflates: a small view drawing three dots in the colours the footer sets.
 */
package com.yanzhenjie.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LoadingView extends View {
    private final int[] colors = {0xFF999999, 0xFF999999, 0xFF999999};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleColors(int color1, int color2, int color3) {
        colors[0] = color1;
        colors[1] = color2;
        colors[2] = color3;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (36 * d), widthMeasureSpec), resolveSize((int) (12 * d), heightMeasureSpec));
    }

    /**
     * Draws the three dots once, at fixed positions and without animation, whereas the library's
     * loading view animates its dots.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth() / 6f, getHeight() / 2f);
        for (int i = 0; i < 3; i++) {
            paint.setColor(colors[i]);
            canvas.drawCircle(r + i * 2 * r, getHeight() / 2f, r * 0.8f, paint);
        }
    }
}
