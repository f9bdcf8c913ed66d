/*
 * Recycler adapter that shows each ActivityDoData as a single image: onCreateHolder inflates
 * mall_item_cateory, and onHolder hands the item to its holder, which loads getActivityPictures()
 * into item_img through ImageLoader.
 */
package com.belvitro.mall.adapter.home;

import android.view.View;
import android.widget.ImageView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.home.ActivityDoData;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.mall.R;

import java.util.List;

public class CategoryImageAdapter extends BaseRecyclerAdapter<ActivityDoData, CategoryImageAdapter.ViewHolder> {

    public CategoryImageAdapter(List<ActivityDoData> datas) {
        super(datas);
    }

    @Override
    public void onHolder(ViewHolder holder, ActivityDoData data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        // The view type is ignored, so every row uses the same layout.
        return new ViewHolder(getViewByRes(R.layout.mall_item_cateory));
    }

    public class ViewHolder extends BaseViewHolder {
        private ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.item_img);
        }

        public void loadData(ActivityDoData data) {
            // Each bind reloads the image, so a recycled holder shows the new item's picture.
            ImageLoader.loadImage(context, data.getActivityPictures(), img);
        }
    }
}
