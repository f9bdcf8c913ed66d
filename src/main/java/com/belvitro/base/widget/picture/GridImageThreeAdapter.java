package com.belvitro.base.widget.picture;

import android.content.Context;

/**
 * Picture grid of GridImageThreeFragment, with a trailing "add" cell while fewer than mSelectMax
 * pictures are held. Deleting a cell removes its entry from the shared list.
 */
public class GridImageThreeAdapter extends GridImageAdapter {

    public GridImageThreeAdapter(Context context, onAddPicClickListener onAddPicClickListener) {
        super(context, onAddPicClickListener);
    }
}
