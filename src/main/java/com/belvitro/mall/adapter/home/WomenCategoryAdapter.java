/*
 * Shows a grid of women's category banners, each an image loaded from the item's activity
 * pictures. Tapping an image opens another screen chosen by the item's jump type. Nothing is
 * stored beyond the list handed to the base adapter.
 */
package com.belvitro.mall.adapter.home;

import android.view.View;
import android.widget.ImageView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.home.ActivityDoData;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.CategoryActivity;
import com.belvitro.mall.activity.SearchCategoryActivity;

import java.util.List;

/**
 * Adapter that binds each ActivityDoData to one image cell; the base adapter owns the list and
 * calls onHolder and onCreateHolder.
 */
public class WomenCategoryAdapter extends BaseRecyclerAdapter<ActivityDoData, WomenCategoryAdapter.ViewHolder> {

    public WomenCategoryAdapter(List<ActivityDoData> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, ActivityDoData item, int position) {
        holder.loadData(item);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_women_cateory));
    }

    public class ViewHolder extends BaseViewHolder {

        private ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.item_img);
        }

        /**
         * Loads the picture and sets a new click listener on every bind, so a recycled holder
         * always acts on its current item.
         */
        public void loadData(ActivityDoData data) {
            ImageLoader.loadImage(context, data.getActivityPictures(), img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Jump type 2 opens CategoryActivity with getData(), type 1 opens
                    // SearchCategoryActivity with this item, and any other value makes the tap do
                    // nothing.
                    if (data.getJumpType() == 2) {
                        CategoryActivity.start(context, getData());
                    } else if (data.getJumpType() == 1) {
                        SearchCategoryActivity.start(context, 20, data);
                    }
                }
            });
        }
    }

}
