/*
 * Shows each coupon of a platform activity as a row with its name and a usage count;
 * PlatActivitiesSignedAdapter nests it inside each activity row.
 */
package com.belvitro.merchant.adapter.coupon;

import android.view.View;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.coupon.PlatActivitiesDetails;
import com.belvitro.merchant.R;

import java.util.List;

public class PlatCouponAdapter extends BaseRecyclerAdapter<PlatActivitiesDetails.RtoCoupon, PlatCouponAdapter.ViewHolder> {

    public PlatCouponAdapter(List<PlatActivitiesDetails.RtoCoupon> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, PlatActivitiesDetails.RtoCoupon data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.merchant_item_plat_coupon));
    }

    public class ViewHolder extends BaseViewHolder {

        private TextView contentTv;
        private TextView useTv;

        public ViewHolder(View itemView) {
            super(itemView);
            contentTv = itemView.findViewById(R.id.item_plat_contentTv);
            useTv = itemView.findViewById(R.id.item_plat_useTv);
        }

        public void loadData(PlatActivitiesDetails.RtoCoupon data) {
            contentTv.setText(data.getName());
            // Concatenating with an empty string turns the use count into text, so it fills the
            // merchant_plat_use_num format as a string argument rather than a number.
            useTv.setText(String.format(context.getString(R.string.merchant_plat_use_num), data.getUseNum() + ""));
        }
    }
}
