/*
 * Renders each coupon in a list as a row showing its tag, name, remark, validity, discount and a
 * status label. onHolder passes each item to the row's ViewHolder. loadData writes every text and
 * both label visibilities on each bind, so a recycled row keeps nothing from its previous coupon.
 * The coupon's discount type chooses between a money amount with a unit label and a raw number
 * with a discount label, and its status code chooses the status text.
 */
package com.belvitro.mall.adapter;

import android.view.View;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.coupon.CouponDetails;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mall.R;

import java.util.List;

public class CouponExpiredAdapter extends BaseRecyclerAdapter<CouponDetails, CouponExpiredAdapter.ViewHolder> {

    public CouponExpiredAdapter(List<CouponDetails> list) {
        super(list);
    }

    @Override
    public void onHolder(ViewHolder holder, CouponDetails data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int type) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_coupon_expired));
    }


    /**
     * Looks up the row's views once at construction and reuses them for every coupon bound to this
     * row.
     */
    public class ViewHolder extends BaseViewHolder {
        private TextView priceTv;
        private TextView priceDescTv;
        private TextView nameTv;
        private TextView descTv;
        private TextView timeTv;
        private TextView statusTv;
        private TextView unitTv;
        private TextView discountTv;

        public ViewHolder(View itemView) {
            super(itemView);
            priceTv = itemView.findViewById(R.id.item_coupon_priceTv);
            priceDescTv = itemView.findViewById(R.id.item_coupon_priceDescTv);
            nameTv = itemView.findViewById(R.id.item_coupon_nameTv);
            descTv = itemView.findViewById(R.id.item_coupon_descTv);
            timeTv = itemView.findViewById(R.id.item_coupon_timeTv);
            statusTv = itemView.findViewById(R.id.item_coupon_statusTv);
            unitTv = itemView.findViewById(R.id.item_coupon_unitTv);
            discountTv = itemView.findViewById(R.id.item_coupon_discountTv);

        }

        public void loadData(CouponDetails data) {
            priceDescTv.setText(data.getTag());
            nameTv.setText(data.getName());
            descTv.setText(data.getRemark());

            // A time type of 0 shows a day count, so 7 days becomes "7" followed by the day
            // string. Any other type fills the coupon's end time into the valid-until format
            // string.
            if(data.getTimeType() == 0) {
                timeTv.setText(data.getDays() + context.getString(R.string.mall_day));
            }else {
                timeTv.setText(String.format(context.getString(R.string.mall_valid_time_to), data.getEndTime()));
            }

            // Type 1 treats the discount as money. It is cast to int before StringUtils.getMoney,
            // so any fraction is dropped. Each branch shows one label and hides the other, so a
            // reused row never shows both.
            if(data.getDiscountType() == 1) {
                priceTv.setText(StringUtils.getMoney((int) data.getDiscount()));
                unitTv.setVisibility(View.VISIBLE);
                discountTv.setVisibility(View.GONE);
            }else {
                priceTv.setText(data.getDiscount() + "");
                discountTv.setVisibility(View.VISIBLE);
                unitTv.setVisibility(View.GONE);
            }

            // Status 1 and status 2 use the fixed used and expired strings. Any other code falls
            // back to the status name the coupon carries.
            if(data.getStatus() == 1) {
                statusTv.setText(R.string.mall_used);
            }else if(data.getStatus() == 2){
                statusTv.setText(R.string.mall_expired);
            }else {
                statusTv.setText(data.getStatusName());
            }
         }

    }

}
