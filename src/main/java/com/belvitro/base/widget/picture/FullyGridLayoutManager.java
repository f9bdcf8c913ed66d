package com.belvitro.base.widget.picture;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid that gives a wrap_content RecyclerView the full height of all its rows (GridLayoutManager's
 * auto-measure), so the grid can sit inside a scrolling page.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
