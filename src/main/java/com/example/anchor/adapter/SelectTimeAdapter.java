/*
 * Shows booking time slots as "start-end" chips, each styled as full, selected or available. A
 * slot is full when its booked count equals its total. Selection comes from a position-keyed map
 * passed to setSelectList, which always redraws every row. Before any map is set, every slot that
 * is not full shows as available.
 */
package com.example.anchor.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.anchor.R;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.SelectTimeInfo;

import java.util.List;
import java.util.Map;

public class SelectTimeAdapter extends BaseRecyclerAdapter<SelectTimeInfo, SelectTimeAdapter.ViewHolder> {

    /**
     * Position to selected flag. It stays null until setSelectList is called.
     */
    private Map<Integer, Boolean> mSeletcMap;

    public SelectTimeAdapter(List<SelectTimeInfo> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, SelectTimeInfo data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.item_time));
    }

    public class ViewHolder extends BaseViewHolder {
        private TextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
        }

        public void loadData(SelectTimeInfo data, int position) {
            tvTime.setText(data.getStartTime() + "-" + data.getEndTime());
            if (mSeletcMap != null) {
                // The full check comes before selection, so a slot with 5 of 5 booked is greyed
                // even if its map entry is true.
                if (data.getAlreadyBookNum() == data.getTotal()) {
                    tvTime.setBackground(context.getResources().getDrawable(R.drawable.bg_cc_stroke_4dp));
                    tvTime.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                } else if (mSeletcMap.get(position)) {
                    tvTime.setBackground(context.getResources().getDrawable(R.drawable.bg_black_4dp));
                    tvTime.setTextColor(context.getResources().getColor(R.color.white));

                } else {
                    // Available slots get a black outline with black text, the same look used when
                    // no map is set.
                    tvTime.setBackground(context.getResources().getDrawable(R.drawable.bg_black_stroke_4dp));
                    tvTime.setTextColor(context.getResources().getColor(R.color.black));

                }
            } else {
                // Without a map only two states exist: full and available.
                if (data.getAlreadyBookNum() == data.getTotal()) {
                    tvTime.setBackground(context.getResources().getDrawable(R.drawable.bg_cc_stroke_4dp));
                    tvTime.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                } else {
                    tvTime.setBackground(context.getResources().getDrawable(R.drawable.bg_black_stroke_4dp));
                    tvTime.setTextColor(context.getResources().getColor(R.color.black));
                }
            }
        }
    }

    /**
     * Unlike the setters in the goods adapters, this one has no refresh flag and always calls
     * notifyDataSetChanged.
     */
    public void setSelectList(Map<Integer, Boolean> seletcMap) {
        this.mSeletcMap = seletcMap;
        notifyDataSetChanged();
    }
}
