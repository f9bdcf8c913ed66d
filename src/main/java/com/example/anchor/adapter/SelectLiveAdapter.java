/*
 * Lists live locations, one row each, showing the first picture, the name and the full address. A
 * confirm link on each row opens OrderRoomActivity and passes the whole location record as an
 * intent extra under the key "liveLocListInfo".
 */
package com.example.anchor.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.anchor.R;
import com.example.anchor.atcivity.OrderRoomActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.anchor.LiveLocListInfo;
import com.belvitro.base.utils.ImageLoader;

import java.util.List;

public class SelectLiveAdapter extends BaseRecyclerAdapter<LiveLocListInfo, SelectLiveAdapter.ViewHolder> {

    public SelectLiveAdapter(List<LiveLocListInfo> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, LiveLocListInfo data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.item_order_live));
    }

    public class ViewHolder extends BaseViewHolder {
        private ImageView ivLeft;
        private TextView tvName, tvAddress, tvConfirm;

        public ViewHolder(View itemView) {
            super(itemView);
            ivLeft=itemView.findViewById(R.id.iv_top);
            tvName=itemView.findViewById(R.id.tv_name);
            tvAddress=itemView.findViewById(R.id.tv_address);
            tvConfirm=itemView.findViewById(R.id.tv_confirm);
        }

        /**
         * Only the confirm link is interactive. Tapping the rest of the row does nothing here.
         */
        public void loadData(LiveLocListInfo data, int position) {
            // Only the first picture is loaded. An empty list clears the image view.
            if(data.getLocPicList().size()!=0) {
                ImageLoader.loadImage(context,data.getLocPicList().get(0),ivLeft);
            } else {
                ivLeft.setImageDrawable(null);
            }
            tvName.setText(data.getName());
            tvAddress.setText(data.getFullAddressInfo());
            // The listener is replaced on each bind, so it always carries the record the row
            // currently shows.
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The extra key is the contract with the opened activity. Renaming it on only
                    // one side would leave the record unread.
                    context.startActivity(new Intent(context, OrderRoomActivity.class).putExtra("liveLocListInfo",data));
                }
            });
        }
    }


}
