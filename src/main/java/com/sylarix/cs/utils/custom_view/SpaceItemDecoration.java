/*
 * Gives every item fixed left, right and bottom insets from the constructor. The top inset is also
 * topSpace for every item, because both branches of the position test assign the same value
 * whatever isTopHasDivider is.
 */
package com.sylarix.cs.utils.custom_view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyClerview 分割线
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    int leftSpace;
    int rightSpace;
    int topSpace;
    int bottomSapce;
    boolean isTopHasDivider;

    public SpaceItemDecoration(int leftSpace, int rightSpace, int topSpace, int bottomSapce, boolean isTopHasDivider) {
        this.leftSpace = leftSpace;
        this.rightSpace = rightSpace;
        this.topSpace = topSpace;
        this.bottomSapce = bottomSapce;
        this.isTopHasDivider = isTopHasDivider;
    }

    /**
     * For a first row with isTopHasDivider true, and for any other row, outRect.top ends up equal
     * to topSpace.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = leftSpace;
        outRect.right = rightSpace;
        outRect.bottom = bottomSapce;
        if (isTopHasDivider && parent.getChildAdapterPosition(view) == 0) {
            outRect.top = topSpace;
        } else {
            outRect.top = topSpace;
        }
    }
}
