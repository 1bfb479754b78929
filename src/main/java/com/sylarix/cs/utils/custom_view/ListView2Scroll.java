/*
 * A ListView that measures tall enough to show every row, so the scrolling parent does all the
 * scrolling.
 */
package com.sylarix.cs.utils.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 中的 ListView：展开全部条目，不自己滚动
 */
public class ListView2Scroll extends ListView {

    public ListView2Scroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets ListView measure every child. Shifting right by two keeps
        // the size within the 30 bits a MeasureSpec has for it.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
