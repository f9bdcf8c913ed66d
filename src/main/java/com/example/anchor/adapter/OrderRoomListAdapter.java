/*
 * Binds LiveRoomDetailInfo items to item_direct rows showing location name, room number, date, a
 * start-end time range, room and sample status, and a sign button. The button's look depends on
 * getHasSign. Taps on the sign button and on ll_clothes pass the row's live book id to an
 * OnViewClickListener that the caller registers.
 */
package com.example.anchor.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.anchor.R;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.anchor.LiveRoomDetailInfo;

import java.util.List;

public class OrderRoomListAdapter extends BaseRecyclerAdapter<LiveRoomDetailInfo, OrderRoomListAdapter.ViewHolder> {

    private OnViewClickListener onViewClickListener;
    public OrderRoomListAdapter(List<LiveRoomDetailInfo> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, LiveRoomDetailInfo data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.item_direct));
    }

    public class ViewHolder extends BaseViewHolder {

        private TextView tvName;
        private TextView tvRoomId;
        private TextView tvData;
        private TextView tvTime;
        private TextView tvLiveRoomStatusName;
        private TextView tvSampleStatusName;
        private TextView tvSign;
        private LinearLayout ll_clothes;


        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvRoomId = view.findViewById(R.id.tv_roomId);
            tvData = view.findViewById(R.id.tv_data);
            tvTime = view.findViewById(R.id.tv_time);
            tvLiveRoomStatusName = view.findViewById(R.id.tv_liveRoomStatusName);
            tvSampleStatusName = view.findViewById(R.id.tv_sampleStatusName);
            tvSign = view.findViewById(R.id.tv_sign);
            ll_clothes = view.findViewById(R.id.ll_clothes);
        }

        /**
         * Text views are refreshed on every bind, but the sign button style changes only for
         * hasSign 0 or 1; any other value leaves the style the recycled view already had.
         */
        public void loadData(final LiveRoomDetailInfo data, int position) {
            tvName.setText(data.getLiveLocName());
            tvRoomId.setText(data.getLiveRoomNo());
            tvData.setText(data.getLiveDate());
            // Start and end are joined with a hyphen, so "10:00" and "12:00" display as
            // "10:00-12:00".
            tvTime.setText(data.getLiveStartTime() + "-" + data.getLiveEndTime());
            tvLiveRoomStatusName.setText("房间：" + data.getLiveRoomStatusName());
            tvSampleStatusName.setText("样衣：" + data.getSampleStatusName());
            // The button text is the same in both states; only the background and text colour tell
            // them apart.
            tvSign.setText("去签到");
            if (data.getHasSign() == 0) {
                tvSign.setBackground(context.getResources().getDrawable(R.drawable.bg_cc_stroke_4dp));
                tvSign.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            } else if (data.getHasSign() == 1) {
                tvSign.setBackground(context.getResources().getDrawable(R.drawable.bg_black_4dp));
                tvSign.setTextColor(context.getResources().getColor(R.color.white));
            }
            // Both handlers capture this row's data and call onViewClickListener without a null
            // check, so setOnViewClickListener must run before the user can tap.
            tvSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewClickListener.onSign(data.getLiveBookId());
                }
            });
            ll_clothes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewClickListener.onClothes(data.getLiveBookId());
                }
            });
        }
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    /**
     * Each callback receives the live book id of the tapped row.
     */
    public interface OnViewClickListener {
        void onSign(long sloveBookId);

        void onClothes(long sloveBookId);
    }
}
