/*
 * Binds LiveLocListInfo items to item_base rows showing a location's first picture, name and full
 * address, plus a label line built from the same name; no click handling is set here.
 */
package com.example.anchor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.anchor.R;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.anchor.LiveLocListInfo;
import com.belvitro.base.utils.ImageLoader;

import java.util.List;

public class LiveLocListAdapter extends BaseRecyclerAdapter<LiveLocListInfo, LiveLocListAdapter.ViewHolder> {

    public LiveLocListAdapter(List<LiveLocListInfo> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, LiveLocListInfo data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.item_base));
    }

    public class ViewHolder extends BaseViewHolder {
        private ImageView ivLeft;
        private TextView tvName;
        private TextView tvAddress;
        private TextView tvLiveRoomNum;

        public ViewHolder(View view) {
            super(view);
            ivLeft = view.findViewById(R.id.iv_left);
            tvName = view.findViewById(R.id.tv_name);
            tvAddress = view.findViewById(R.id.tv_address);
            tvLiveRoomNum = view.findViewById(R.id.tv_liveRoomNum);
        }

        /**
         * Expects a non-null item with a non-null picture list; every call rewrites all four
         * views, so a recycled row carries nothing over from an earlier item.
         */
        public void loadData(LiveLocListInfo data, int position) {
            // Only the first picture is shown; an empty list clears ivLeft.
            if (data.getLocPicList().size() != 0) {
                ImageLoader.loadImage(context, data.getLocPicList().get(0), ivLeft);
            } else {
                ivLeft.setImageDrawable(null);
            }
            tvName.setText(data.getName());
            tvAddress.setText(data.getFullAddressInfo());
            // The label line reuses getName, the same value shown in tvName, after a fixed prefix.
            tvLiveRoomNum.setText("直播间:" + data.getName());
        }
    }
}
