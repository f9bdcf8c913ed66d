/*
 * Gives every RecyclerView item the same fixed offsets on each side, set once in the constructor.
 */
package com.belvitro.base.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Pixel offsets applied unchanged to every item, so neighbouring items are separated by the
     * sum of their facing sides; for example, space 10 leaves 20 between them.
     */
    private int mLeft, mTop, mRight, mBottom;

    /**
     * @param space 表示间隔大小
     */
    public SpaceItemDecoration(int space) {
        this(space, space, space, space);
    }

    /**
     * @param left   左间隔
     * @param top    上间隔
     * @param right  右间隔
     * @param bottom 下间隔
     */
    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = mLeft;
        outRect.top = mTop;
        outRect.right = mRight;
        outRect.bottom = mBottom;
    }
}
