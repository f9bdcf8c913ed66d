/*
 * Lists coupons as checkable rows with a name and a usage time, and returns the ids of the ones
 * picked. Selection is stored on each coupon through its checked flag, not in the adapter. A tap
 * on a row updates both the checkbox and the model, and getSelectedCouponList later scans the
 * adapter's data for flagged entries.
 */
package com.belvitro.merchant.adapter.coupon;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.coupon.PlatActivitiesDetails;
import com.belvitro.merchant.R;

import java.util.ArrayList;
import java.util.List;

public class PlatCouponDetailAdapter extends BaseRecyclerAdapter<PlatActivitiesDetails.RtoCoupon, PlatCouponDetailAdapter.ViewHolder> {

    public PlatCouponDetailAdapter(List<PlatActivitiesDetails.RtoCoupon> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, PlatActivitiesDetails.RtoCoupon data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.merchant_item_plat_coupon_detail));
    }

    public class ViewHolder extends BaseViewHolder {

        /**
         * Kept so that the whole row, not only the checkbox, acts as the tap target in loadData.
         */
        private View itemView;
        private CheckBox cb;
        private TextView contentTv;
        private TextView useTv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            cb = itemView.findViewById(R.id.item_plat_cb);
            contentTv = itemView.findViewById(R.id.item_plat_contentTv);
            useTv = itemView.findViewById(R.id.item_plat_useTv);
        }

        public void loadData(PlatActivitiesDetails.RtoCoupon data) {
            contentTv.setText(data.getName());
            useTv.setText(data.getUseTime());

            // The checkbox is made non-clickable so it does not toggle on its own; only the row
            // handler below changes it, keeping the box and the model flag in step.
            cb.setClickable(false);
            // The checked state is restored from the model on every bind, so a recycled row shows
            // the selection of the coupon it now holds.
            cb.setChecked(data.isChecked());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.isChecked()) {
                        cb.setChecked(false);
                        data.setChecked(false);
                    } else {
                        cb.setChecked(true);
                        data.setChecked(true);
                    }
                }
            });
        }
    }

    /**
     * Ids come back in list order, and the list is empty when no coupon is checked.
     */
    public List<Long> getSelectedCouponList() {
        List<Long> list = new ArrayList<>();
        List<PlatActivitiesDetails.RtoCoupon> allList = getData();
        for (PlatActivitiesDetails.RtoCoupon data : allList) {
            if (data.isChecked()) {
                list.add(data.getId());
            }
        }
        return list;
    }

}
