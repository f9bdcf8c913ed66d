/*
 * Lists goods parameters as name and value pairs, one row per parameter. Both texts are set from
 * the parameter on each bind.
 */
package com.belvitro.mall.adapter;

import android.view.View;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.goods.GoodsParam;
import com.belvitro.mall.R;

import java.util.List;

public class GoodsParamsAdapter extends BaseRecyclerAdapter<GoodsParam, GoodsParamsAdapter.ViewHolder> {

    public GoodsParamsAdapter(List<GoodsParam> list) {
        super(list);
    }

    @Override
    public void onHolder(ViewHolder holder, GoodsParam data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int type) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_goods_params));
    }


    /**
     * Finds the title and value views once and reuses them for every parameter bound to this row.
     */
    public class ViewHolder extends BaseViewHolder {
        TextView titleTv;
        TextView valueTv;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.item_goods_params_titleTv);
            valueTv = itemView.findViewById(R.id.item_goods_params_valueTv);
        }

        /**
         * Both texts are overwritten on every bind, so a recycled row shows only the current
         * parameter.
         */
        public void loadData(GoodsParam data) {
            titleTv.setText(data.getParamName());
            valueTv.setText(data.getParamValue());
        }
    }
}
