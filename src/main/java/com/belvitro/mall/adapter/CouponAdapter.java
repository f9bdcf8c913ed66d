/*
 * Binds coupon entries to cards showing amount, name, remark, validity and get/use buttons, and
 * passes button taps to a CouponDialog.OnCouponListener. Whether the coupon is already held is
 * looked up in ObjectBoxManager. That choice can be overridden when the coupon's validity has not
 * started yet. The two-argument constructor can hide the whole button area.
 */
package com.belvitro.mall.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.model.coupon.CouponDetails;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mall.R;
import com.belvitro.mall.dialog.CouponDialog;

import java.util.List;

public class CouponAdapter extends BaseRecyclerAdapter<CouponDetails, CouponAdapter.ViewHolder> {

    private CouponDialog.OnCouponListener listener;
    /**
     * Defaults to true, so the one-argument constructor always shows the button area.
     */
    private boolean isShowButton=true;

    public CouponAdapter(List<CouponDetails> list) {
        super(list);
    }
    public CouponAdapter(List<CouponDetails> list,boolean isShowButton) {
        super(list);
        this.isShowButton=isShowButton;

    }

    @Override
    public void onHolder(CouponAdapter.ViewHolder holder, CouponDetails t, int position) {
        holder.loadData(t);
    }

    @Override
    public CouponAdapter.ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_coupon));
    }

    public void setOnCouponListener(CouponDialog.OnCouponListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends BaseViewHolder {
        private TextView priceTv;
        private TextView priceDescTv;
        private TextView nameTv;
        private TextView descTv;
        private TextView timeTv;
        private TextView getTv;
        private TextView useTv;
        private TextView unitTv;
        private TextView discountTv;
        private TextView maxDiscountTv;
        private TextView statusTv;
        private RelativeLayout button_rl;

        public ViewHolder(View itemView) {
            super(itemView);
            button_rl=itemView.findViewById(R.id.button_rl);
            priceTv = itemView.findViewById(R.id.item_coupon_priceTv);
            priceDescTv = itemView.findViewById(R.id.item_coupon_priceDescTv);
            nameTv = itemView.findViewById(R.id.item_coupon_nameTv);
            descTv = itemView.findViewById(R.id.item_coupon_descTv);
            timeTv = itemView.findViewById(R.id.item_coupon_timeTv);
            getTv = itemView.findViewById(R.id.item_coupon_getTv);
            useTv = itemView.findViewById(R.id.item_coupon_useTv);

            unitTv = itemView.findViewById(R.id.item_coupon_unitTv);
            discountTv = itemView.findViewById(R.id.item_coupon_discountTv);
            maxDiscountTv = itemView.findViewById(R.id.item_coupon_maxPriceTv);
            statusTv = itemView.findViewById(R.id.item_coupon_statusTv);
        }

        /**
         * Views that only some coupons show are reset at the start of each bind, since a recycled
         * card may have shown them for an earlier coupon.
         */
        public void loadData(final CouponDetails data) {
            if(isShowButton) {
                button_rl.setVisibility(View.VISIBLE);
            }else {
                button_rl.setVisibility(View.GONE);
            }
            priceDescTv.setText(data.getTag());

            nameTv.setText(data.getName());
            descTv.setText(data.getRemark());
            maxDiscountTv.setVisibility(View.GONE);
            statusTv.setVisibility(View.GONE);

            // A coupon the local store already holds offers use; any other offers get.
            if (ObjectBoxManager.getInstance().isHasCoupon(data.getId())) {
                getTv.setVisibility(View.GONE);
                useTv.setVisibility(View.VISIBLE);
            } else {
                getTv.setVisibility(View.VISIBLE);
                useTv.setVisibility(View.GONE);
            }

            // Time type 0 means validity is given as a number of days; any other value uses the
            // start and end strings.
            if (data.getTimeType() == 0) {
                timeTv.setText(data.getDays() + context.getString(R.string.mall_day));
            } else {
                // A start time still in the future hides both buttons and shows the status label
                // instead, overriding the held/not-held choice above.
                if (DateUtils.getTimeByString2(data.getStartTime()) > System.currentTimeMillis()) {//即将开始
                    getTv.setVisibility(View.GONE);
                    useTv.setVisibility(View.GONE);
                    statusTv.setVisibility(View.VISIBLE);

                    timeTv.setText(String.format(context.getString(R.string.mall_start_time), data.getStartTime()));
                } else {
                    timeTv.setText(String.format(context.getString(R.string.mall_valid_time_to), data.getEndTime()));
                }
            }

            // Discount type 1 shows the amount as money with the unit label; any other type shows
            // the raw discount value with the discount label.
            if (data.getDiscountType() == 1) {
                priceTv.setText(StringUtils.getMoney((int) data.getDiscount()));
                unitTv.setVisibility(View.VISIBLE);
                discountTv.setVisibility(View.GONE);
            } else {
                priceTv.setText(data.getDiscount() + "");
                discountTv.setVisibility(View.VISIBLE);
                unitTv.setVisibility(View.GONE);

                // The maximum-discount cap is shown only when it is above zero; otherwise it stays
                // hidden from the reset at the top.
                if (data.getMaxDiscountPrice() > 0) {
                    maxDiscountTv.setVisibility(View.VISIBLE);
                    maxDiscountTv.setText(String.format(context.getString(R.string.mall_max_discount_price), StringUtils.getMoney(data.getMaxDiscountPrice())));
                }
            }

            // Taps on get and use pass the whole coupon to the listener and are ignored while none
            // is set.
            getTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.toGet(data);
                    }
                }
            });
            useTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.toUse(data);
                    }
                }
            });
        }
    }
}
