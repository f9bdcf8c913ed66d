/*
 * Shows goods categories as a list, highlights the single selected leaf category and reports every
 * tap to a listener. The selection is one category id kept in the adapter. Each bind compares the
 * row's id with it to choose a gray or a transparent background.
 */
package com.belvitro.merchant.adapter.goods;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.GoodsCategory;
import com.belvitro.merchant.R;

import java.util.List;

/**
 * 商品分类适配器
 */
public class GoodsCategoryAdapter extends BaseRecyclerAdapter<GoodsCategory, GoodsCategoryAdapter.ViewHolder> {

    /**
     * Starts at 0, so no row is highlighted at first unless some category has id 0.
     */
    private long mCategoryId;
    private MyOnClickListener<GoodsCategory> mListener;

    public GoodsCategoryAdapter(List<GoodsCategory> data, MyOnClickListener<GoodsCategory> listener){
        super(data);
        mListener = listener;
    }

    @Override
    public void onHolder(ViewHolder holder, GoodsCategory data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.merchant_item_goods_category));
    }

    public class ViewHolder extends BaseViewHolder {

        TextView nameTv;
        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
        }

        public void loadData(final GoodsCategory data, int position) {
            if (data == null) {
                return;
            }
            nameTv.setText(data.getName());

            Resources resources = context.getResources();
            itemView.setBackgroundColor(mCategoryId == data.getId() ? resources.getColor(R.color.gray_bg2) : resources.getColor(android.R.color.transparent));
            itemView.setOnClickListener(v -> {
                List<GoodsCategory> subCategoryList = data.getSubCategory();
                // Only a category without subcategories becomes selected and triggers a full
                // rebind. Tapping a parent resets the id to 0 without rebinding, so the old
                // highlight stays on screen until the list is next refreshed.
                if(subCategoryList == null || subCategoryList.isEmpty()){
                    mCategoryId = data.getId();
                    notifyDataSetChanged();
                }else{
                    mCategoryId = 0;
                }
                // The listener receives both parent and leaf taps, always with name_tv as the id
                // argument, wherever in the row the tap landed.
                if(mListener != null){
                    mListener.onClick(R.id.name_tv, data);
                }
            });
        }
    }
}
