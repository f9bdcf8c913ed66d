/*
 * Shows a list of CouponParams as rows holding a name and a description, inflated from item_list.
 * The adapter builds each ViewHolder from the layout and hands every bound item to loadData, which
 * copies the two strings into their text views.
 */
package com.belvitro.base.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belvitro.base.R;
import com.belvitro.base.model.coupon.CouponParams;

import java.util.List;

public class ListItemAdapter extends BaseRecyclerAdapter<CouponParams, ListItemAdapter.ViewHolder> {

    public ListItemAdapter(List<CouponParams> list) {
        super(list);
    }

    @Override
    public void onHolder(ViewHolder holder, CouponParams data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.item_list));
    }

    public class ViewHolder extends BaseViewHolder {

        private CheckBox checkBox;
        private TextView nameTv;
        private TextView descTv;


        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.item_list_cb);
            nameTv = itemView.findViewById(R.id.item_list_nameTv);
            descTv = itemView.findViewById(R.id.item_list_descTv);
        }


        public void loadData(CouponParams data, int position){
            nameTv.setText(data.getName());
            descTv.setText(data.getDesc());
        }
    }
}
