/*
 * Shows a list of image URLs in a RecyclerView, one image per row. onCreateHolder inflates the
 * item layout, and onHolder passes each string to its holder, which loads it through ImageLoader.
 */
package com.example.anchor.adapter;

import android.view.View;
import android.widget.ImageView;

import com.example.anchor.R;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.utils.ImageLoader;

import java.util.List;

public class ShowImageAdapter extends BaseRecyclerAdapter<String, ShowImageAdapter.ViewHolder> {


    public ShowImageAdapter(List<String> list) {
        super(list);
    }

    @Override
    public void onHolder(ViewHolder holder, String item, int position) {
        holder.loadData(item,position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.item_image));
    }


    public class ViewHolder extends BaseViewHolder {
        private ImageView mImg;

        public ViewHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.img);
        }

        /**
         * The position is accepted but not used; only the URL decides what is loaded into the
         * view.
         */
        public void loadData(String url,int position) {
            ImageLoader.loadImage(context, url, mImg);
        }
    }
}
