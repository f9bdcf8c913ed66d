/*
 * Shows each specification group as a row with its name and its values laid out as tappable marks
 * in an AnchorWrapLayout. Before a row hands its values to the layout, each value's click flag is
 * set from the styleIdMap list for the key that selectPos picks out of keyList. A tap on a mark
 * takes the previously marked value's id out of the adapter-wide specIds list and adds the tapped
 * one, and the listener hears about it only when the id was not already there. setSelectPos moves
 * to another key, sets isRemove and rebinds every row.
 */
package com.example.anchor.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.anchor.R;
import com.example.anchor.widget.AnchorWrapLayout;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.goods.GoodsSpecification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnchorGoodsSpecAdapter extends BaseRecyclerAdapter<GoodsSpecification, AnchorGoodsSpecAdapter.ViewHolder> {

    private OnGoodsSpecListener onGoodsSpecListener;
    /**
     * Ids of the values currently chosen, shared by all rows and read back through getSpceIds;
     * each row tap swaps one id for another.
     */
    private List<Long> specIds = new ArrayList<>();

    private List<Long> currStockIds = new ArrayList<>();

    /**
     * keyList is indexed by selectPos, and the key found there picks the list in styleIdMap that
     * decides which values are clickable.
     */
    private List<Long> keyList = new ArrayList<>();
    private Map<Long, List<Long>> styleIdMap = new HashMap<>();
    private int selectPos = 0;

    /**
     * Passed to every wrapLayout.setData call; it starts false and only setSelectPos sets it, and
     * nothing here clears it again.
     */
    private boolean isRemove = false;

    /**
     * A null stock list keeps the empty default, so later contains calls still have a list to
     * check.
     */
    public AnchorGoodsSpecAdapter(List<GoodsSpecification> datas, List<Long> currStockIds) {
        super(datas);
        if (currStockIds != null) {
            this.currStockIds = currStockIds;
        }
    }

    /**
     * Each null argument keeps its empty default, so with a null keyList no value's click state is
     * ever changed.
     */
    public AnchorGoodsSpecAdapter(List<GoodsSpecification> datas, List<Long> currStockIds, Map<Long, List<Long>> styleIdMap, List<Long> keyList) {
        super(datas);
        if (currStockIds != null) {
            this.currStockIds = currStockIds;
        }

        if (styleIdMap != null) {
            this.styleIdMap = styleIdMap;
        }

        if (keyList != null) {
            this.keyList = keyList;
        }

    }

    @Override
    public void onHolder(ViewHolder holder, GoodsSpecification data, final int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.anchor_item_goods_spec));
    }

    public List<Long> getSpceIds() {
        return specIds;
    }

    /**
     * Rebinding every row is needed because each value's click flag depends on the key at
     * selectPos.
     */
    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        isRemove = true;
        notifyDataSetChanged();
    }

    public class ViewHolder extends BaseViewHolder {

        private TextView nameTv;
        private AnchorWrapLayout wrapLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_spec_nameTv);
            wrapLayout = itemView.findViewById(R.id.item_spec_items);
        }

        public void loadData(final GoodsSpecification data, final int position) {
            nameTv.setText(data.getName());
            List<GoodsSpecification.SpecificationValueInfo> values = data.getSpecificationValueInfoList();
            // For example, with keyList [10, 20], selectPos 1 and styleIdMap {20: [5]}, a value
            // with id 5 becomes clickable and one with id 6 does not.
            for (int i = 0; i < values.size(); i++) {
                GoodsSpecification.SpecificationValueInfo info = values.get(i);
                if (currStockIds.contains(info.getId())) {

                }
                // A value is clickable only if its id is in the styleIdMap list for the key at
                // selectPos, and a missing key makes every value unclickable. Without an entry
                // at selectPos in keyList, the value's click state is left as it is.
                if (selectPos >= keyList.size()) {
                    continue;
                }
                if (styleIdMap.get(keyList.get(selectPos)) == null) {
                    info.setClick(false);
                } else if (styleIdMap.get(keyList.get(selectPos)).contains(info.getId())) {
                    info.setClick(true);
                } else {
                    info.setClick(false);
                }
            }
            // A new listener is set on every bind, so a recycled row reports taps against the data
            // it was last bound to.
            wrapLayout.setMarkClickListener(new AnchorWrapLayout.MarkClickListener() {
                @Override
                public void clickMark(int pos, int prePos) {
                    GoodsSpecification.SpecificationValueInfo info = data.getSpecificationValueInfoList().get(pos);
                    // A prePos of -1 means no mark was selected before, so there is no old id to
                    // remove.
                    if (prePos != -1) {
                        GoodsSpecification.SpecificationValueInfo preInfo = data.getSpecificationValueInfoList().get(prePos);
                        if (specIds.contains(preInfo.getId())) {
                            specIds.remove(preInfo.getId());
                        }
                    }

                    // Tapping a value whose id is already in specIds adds nothing and does not
                    // notify the listener.
                    if (!specIds.contains(info.getId())) {
                        specIds.add(info.getId());
                        if (onGoodsSpecListener != null) {
                            onGoodsSpecListener.onSpecClicked(info, pos);
                        }
                    }
                }
            });
            // setData comes after the click flags are set, so the layout sees the flags for the
            // current key.
            wrapLayout.setData(values, isRemove, context);
        }
    }

    public void setOnGoodsSpecListener(OnGoodsSpecListener onGoodsSpecListener) {
        this.onGoodsSpecListener = onGoodsSpecListener;
    }


    public interface OnGoodsSpecListener {
        void onSpecClicked(GoodsSpecification.SpecificationValueInfo info, int pos);
    }

}
