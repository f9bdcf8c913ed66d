package com.belvitro.mall.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Equal gaps for a vertical staggered grid: the same spacing (in dp) between columns, at both
 * outer edges, above the first row and below every item.
 */
public class StaggeredDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private int spanCount;

    public StaggeredDividerItemDecoration(Context context, float spacingDp, int spanCount) {
        this.space = (int) (spacingDp * context.getResources().getDisplayMetrics().density + 0.5f);
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int position = parent.getChildAdapterPosition(view);
        if (params.isFullSpan()) {
            outRect.left = space;
            outRect.right = space;
        } else {
            // Each column gives up the same share of the inner gaps, so all columns are equally wide.
            int spanIndex = params.getSpanIndex();
            outRect.left = space - spanIndex * space / spanCount;
            outRect.right = (spanIndex + 1) * space / spanCount;
        }
        if (position >= 0 && position < spanCount) {
            outRect.top = space;
        }
        outRect.bottom = space;
    }
}
