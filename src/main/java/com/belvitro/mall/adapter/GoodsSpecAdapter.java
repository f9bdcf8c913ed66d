/*
 * Renders one row per goods specification, each with its name and a WrapLayout of its values. It
 * tracks which value ids the user has picked across all rows. In each row, a value whose id is in
 * the current stock ids starts as the default. A click swaps the row's previous pick for the new
 * one in the shared specIds list and notifies the listener only when the id was newly added.
 * getSpceIds hands that same list to callers.
 */
package com.belvitro.mall.adapter;

import android.view.View;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.goods.GoodsSpecification;
import com.belvitro.base.model.goods.GoodsSpecification.SpecificationValueInfo;
import com.belvitro.mall.R;
import com.belvitro.mall.widget.WrapLayout;

import java.util.ArrayList;
import java.util.List;

public class GoodsSpecAdapter extends BaseRecyclerAdapter<GoodsSpecification, GoodsSpecAdapter.ViewHolder> {
    private OnGoodsSpecListener onGoodsSpecListener;
    /**
     * Picked value ids from every row, in the order they were added. It is shared by all rows'
     * click handlers.
     */
    private List<Long> specIds = new ArrayList<>();
    /**
     * Replaced by the caller's list when that list is non-null, so lookups read the caller's own
     * list object.
     */
    private List<Long> currStockIds = new ArrayList<>();
    public GoodsSpecAdapter(List<GoodsSpecification> list, List<Long> currStockIds) {
        super(list);
        if(currStockIds != null) this.currStockIds = currStockIds;
    }

    @Override
    public void onHolder(ViewHolder holder, GoodsSpecification data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int type) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_goods_spec));
    }


    public class ViewHolder extends BaseViewHolder {
        private TextView nameTv;
        private WrapLayout wrapLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_spec_nameTv);
            wrapLayout = itemView.findViewById(R.id.item_spec_items);
        }

        public void loadData(final GoodsSpecification data) {
            nameTv.setText(data.getName());
            List<SpecificationValueInfo> valueInfos = data.getSpecificationValueInfoList();
            // Preselect the last value that belongs to the current stock
            int selectPosition = 0;
            // When no value matches, index 0 stays selected. For values A, B, C with B and C in
            // stock, i = 1 sets 1, then i = 2 sets 2.
            for(int i = 0; i < valueInfos.size(); i++) {
                SpecificationValueInfo info = valueInfos.get(i);
                if(currStockIds.contains(info.getId())) {
                    selectPosition = i;
                }
            }
            wrapLayout.setMarkClickListener(new WrapLayout.MarkClickListener() {
                @Override
                public void clickMark(int position, int lastPosition) {
                    SpecificationValueInfo currInfo = data.getSpecificationValueInfoList().get(position);
                    // A last position of -1 means this row had no earlier pick, so nothing is
                    // removed. The removal boxes the id with Long.valueOf so that remove(Object)
                    // runs instead of remove(int index).
                    if(lastPosition != -1) {
                        SpecificationValueInfo lastInfo = data.getSpecificationValueInfoList().get(lastPosition);
                        if(specIds.contains(lastInfo.getId()))
                            specIds.remove(Long.valueOf(lastInfo.getId()));
                    }
                    // If the id is already in the list, for example from the same value clicked
                    // again, nothing is added and the listener is not called.
                    if(!specIds.contains(currInfo.getId())) {
                        specIds.add(currInfo.getId());
                        if(onGoodsSpecListener != null) onGoodsSpecListener.onSpecClicked(currInfo);
                    }
                }
            });
            wrapLayout.setData(valueInfos, context);
            wrapLayout.setDefaultPosition(selectPosition);
        }
    }

    /**
     * Returns the live list, not a copy, so a caller's changes affect later clicks.
     */
    public List<Long> getSpceIds() {
        return specIds;
    }

    /**
     * Called with a value whose id has just been added to the picked list.
     */
    public interface OnGoodsSpecListener {
        public void onSpecClicked(SpecificationValueInfo specInfo);
    }

    /**
     * A null listener is allowed; clicks then only update the picked ids.
     */
    public void setOnGoodsSpecListener(OnGoodsSpecListener listener) {
        this.onGoodsSpecListener = listener;
    }
}
