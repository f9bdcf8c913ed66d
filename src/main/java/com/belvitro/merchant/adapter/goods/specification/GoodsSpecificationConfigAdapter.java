/*
 * Shows a clickable list of specification configurations, each row displaying its specification
 * name. Tapping a row passes the row's bind-time position and its GoodsSpecificationConfig to
 * mListener, if one was given. A null item returns early, so a recycled row keeps its previous
 * text and click listener.
 */
package com.belvitro.merchant.adapter.goods.specification;

import android.view.View;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.goods.specification.GoodsSpecificationConfig;
import com.belvitro.merchant.R;

import java.util.List;

public class GoodsSpecificationConfigAdapter extends BaseRecyclerAdapter<GoodsSpecificationConfig, GoodsSpecificationConfigAdapter.ViewHolder> {

    private MyOnClickListener<GoodsSpecificationConfig> mListener;

    public GoodsSpecificationConfigAdapter(List<GoodsSpecificationConfig> data, MyOnClickListener<GoodsSpecificationConfig> listener) {
        super(data);
        mListener = listener;
    }

    @Override
    public void onHolder(ViewHolder holder, GoodsSpecificationConfig item, int position) {
        holder.loadData(item, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.merchant_item_goods_specification_config));
    }

    public class ViewHolder extends BaseViewHolder {

        TextView nameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
        }

        public void loadData(GoodsSpecificationConfig item, int position) {
            if (item == null) {
                return;
            }

            nameTv.setText(item.getSpecificationName());

            // Here the id argument of onClick carries the row position rather than a view id.
            itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClick(position, item);
                }
            });
        }

    }
}
