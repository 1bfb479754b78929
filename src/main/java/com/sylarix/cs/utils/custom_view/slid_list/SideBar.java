/*
 * Vertical index strip of '#' followed by A to Z, drawing 27 labels in equal cells and turning
 * touch height into a label. While a finger is down, each move into a new cell highlights that
 * label, shows it in the optional indexViewer and tells the listener. Lifting or cancelling clears
 * the highlight and hides the viewer.
 */
package com.sylarix.cs.utils.custom_view.slid_list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 竖排字母索引条：按住或滑动时把选中的字母告诉监听者，并在提示框中显示
 */
public class SideBar extends View {
    private static final String[] INDEXES = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnIndexChoiceChangedListener listener;
    private TextView indexViewer;
    /**
     * Index of the highlighted cell, or -1 when nothing is touched.
     */
    private int choice = -1;

    public interface OnIndexChoiceChangedListener {
        void onIndexChoiceChanged(String index);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndexViewer(TextView indexViewer) {
        this.indexViewer = indexViewer;
    }

    public void setOnIndexChoiceChangedListener(OnIndexChoiceChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (float) getHeight() / INDEXES.length;
        // Text size is 80% of the smaller of the cell height and the view width, so each label
        // fits its cell.
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < INDEXES.length; i++) {
            paint.setColor(i == choice ? Color.parseColor("#1E6FD9") : Color.GRAY);
            // The baseline sits 80% of the way down the cell. For example, at a height of 540 each
            // cell is 20 px, so 'A' (i = 1) is drawn at y = 36.
            canvas.drawText(INDEXES[i], getWidth() / 2f, cell * i + cell * 0.8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps y to a cell: at a height of 540, y = 100 gives 100 / 540 × 27 = 5, which is 'E'.
        // Dragging past the ends gives indexes outside 0 to 26, and the check below skips them.
        int index = (int) (event.getY() / getHeight() * INDEXES.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choice = -1;
            if (indexViewer != null) indexViewer.setVisibility(View.GONE);
        } else if (index >= 0 && index < INDEXES.length && index != choice) {
            choice = index;
            if (indexViewer != null) {
                indexViewer.setText(INDEXES[index]);
                indexViewer.setVisibility(View.VISIBLE);
            }
            if (listener != null) listener.onIndexChoiceChanged(INDEXES[index]);
        }
        invalidate();
        // Returning true claims the gesture, so the later move and up events come here.
        return true;
    }
}
