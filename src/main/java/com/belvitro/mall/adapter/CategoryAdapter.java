/*
 * Shows each category's picture in a grid or list; tapping a picture opens SearchCategoryActivity
 * for that category.
 */
package com.belvitro.mall.adapter;

import android.view.View;
import android.widget.ImageView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.CategoryInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.SearchCategoryActivity;

import java.util.List;

public class CategoryAdapter extends BaseRecyclerAdapter<CategoryInfo, CategoryAdapter.ViewHolder> {
    public CategoryAdapter(List<CategoryInfo> list) {
        super(list);
    }

    @Override
    public void onHolder(CategoryAdapter.ViewHolder holder, CategoryInfo t, int position) {
        holder.loadData(t);
    }

    @Override
    public CategoryAdapter.ViewHolder onCreateHolder(int viewType) {
        return new CategoryAdapter.ViewHolder(getViewByRes(R.layout.mall_item_women_cateory));
    }

    public class ViewHolder extends BaseViewHolder {
        private ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.item_img);
        }

        /**
         * The click listener is rebuilt on every bind so a recycled view always opens the category
         * it currently shows.
         */
        public void loadData(final CategoryInfo data) {
            ImageLoader.loadImage(context, data.getPicUrl(), img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the constant 20 along with the category's id and name; the id selects
                    // the category and the name goes along with it.
                    SearchCategoryActivity.start(context, 20, data.getId(), data.getName());
                }
            });
        }
    }
}
