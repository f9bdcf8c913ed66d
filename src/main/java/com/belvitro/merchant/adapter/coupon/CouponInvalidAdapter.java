/*
 * Binds coupons that are no longer active to list rows that have only a delete action. The adapter
 * inflates one row layout per holder, and loadData fills in price, usage, remaining count, time
 * ranges and remark. It also wires up an expand toggle and a delete button. The delete button
 * reports to the adapter's couponManagerListener, which is read only at click time.
 */
package com.belvitro.merchant.adapter.coupon;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.coupon.CouponDetails;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.merchant.R;

import java.util.List;

public class CouponInvalidAdapter extends BaseRecyclerAdapter<CouponDetails, CouponInvalidAdapter.ViewHolder>{

    /**
     * Optional; a click on delete while this is null does nothing.
     */
    private CouponManagerListener couponManagerListener;

    public CouponInvalidAdapter(List<CouponDetails> list) {
        super(list);
    }

    @Override
    public void onHolder(ViewHolder holder, CouponDetails data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        // Every row uses the invalid-coupon layout, whatever viewType is.
        return new ViewHolder(getViewByRes(R.layout.merchant_item_coupon_invalid));
    }


    public class ViewHolder extends BaseViewHolder {

        private TextView descTv;//标记
        private TextView priceTv;//价格
        private TextView priceDescTv;//描述标记
        private TextView unitTv;//单位:元
        private TextView discountTv;//单位:折，discountType != 1 时显示
        private TextView deleteTv;//删除按钮

        private TextView usedTv;//已使用
        private TextView remainingTv;//剩余
        private TextView timeTv;//领取时间范围
        private TextView useTime;//使用时间范围
        private TextView limitNum;//限领
        private TextView remarkTv;//我的备注
        private TextView msgTv;//查看信息
        private ImageView msgFlag;
        private View msgView;
        private TextView nameTv;//名称
        private TextView idTv;//编号

        /**
         * Child views are looked up once here so that rebinding a recycled holder only writes
         * values.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            priceTv = (TextView) itemView.findViewById(R.id.item_coupon_priceTv);
            priceDescTv = (TextView) itemView.findViewById(R.id.item_coupon_priceDescTv);
            nameTv = (TextView) itemView.findViewById(R.id.item_coupon_nameTv);
            unitTv = (TextView) itemView.findViewById(R.id.item_coupon_unitTv);
            discountTv = (TextView) itemView.findViewById(R.id.item_coupon_discountTv);
            deleteTv = (TextView) itemView.findViewById(R.id.item_coupon_deleteTv);
            usedTv = (TextView) itemView.findViewById(R.id.item_coupon_usedTv);
            remainingTv = (TextView) itemView.findViewById(R.id.item_coupon_remainTv);
            idTv = (TextView) itemView.findViewById(R.id.item_coupon_idTv);
            timeTv = (TextView) itemView.findViewById(R.id.item_coupon_timeTv);
            useTime = (TextView) itemView.findViewById(R.id.item_coupon_useTimeTv);
            limitNum = (TextView) itemView.findViewById(R.id.item_coupon_limitNumTv);
            remarkTv = (TextView) itemView.findViewById(R.id.item_counpon_remarkTv);
            msgTv = (TextView) itemView.findViewById(R.id.item_coupon_msgTv);
            msgFlag = (ImageView) itemView.findViewById(R.id.item_coupon_msgFlag);
            msgView = itemView.findViewById(R.id.item_coupon_msgView);
        }

        /**
         * Overwrites every field on each bind, because holders are reused for other coupons.
         */
        public void loadData(final CouponDetails data) {
            priceDescTv.setText(data.getTag());
            nameTv.setText(data.getName());

            idTv.setText(data.getId() + "");

            // Only type 1 is shown as money, with the fraction dropped by the int cast before
            // StringUtils.getMoney. Every other type shows the raw discount with the discount
            // unit. This screen has no max-discount line.
            if (data.getDiscountType() == 1) {
                priceTv.setText(StringUtils.getMoney((int) data.getDiscount()));
                unitTv.setVisibility(View.VISIBLE);
                discountTv.setVisibility(View.GONE);
            } else {
                priceTv.setText(data.getDiscount() + "");
                discountTv.setVisibility(View.VISIBLE);
                unitTv.setVisibility(View.GONE);
            }

            // Reads as used over sent, e.g. "5/20".
            usedTv.setText(data.getAlreadyUseNum() + "/" + data.getAlreadySendNum());
            // Remaining is total minus sent; for example total 50 with 20 sent gives "20"
            // subtracted from 50, which is "30", placed into the format string.
            remainingTv.setText(String.format(context.getString(R.string.marchant_remaining), (data.getTotal() - data.getAlreadySendNum()) + ""));

            // Both ranges are the model's raw values joined by a hyphen.
            timeTv.setText(data.getRecvStartTime() + "-" + data.getRecvEndTime());
            useTime.setText(data.getStartTime() + "-" + data.getEndTime());

            limitNum.setText(data.getLimitNum() + "");

            remarkTv.setText(data.getRemark());

            // The same expand and collapse toggle as the active list: a hidden section is shown
            // with the flag at 180°, and a visible one is hidden with the flag at 0°.
            msgTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (msgView.isShown()) {
                        msgView.setVisibility(View.GONE);
                        msgTv.setText(R.string.merchant_show_msg);
                        msgFlag.setRotation(0);
                    } else {
                        msgView.setVisibility(View.VISIBLE);
                        msgTv.setText(R.string.merchant_hide_msg);
                        msgFlag.setRotation(180);
                    }
                }
            });

            // Passes the coupon bound to this row; any removal of the row is left to the listener.
            deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (couponManagerListener != null)
                        couponManagerListener.onDeleteClicked(data);
                }
            });
        }
    }

    public interface CouponManagerListener {
        void onDeleteClicked(CouponDetails couponDetails);
    }

    /**
     * Replaces the previous listener; null turns off the delete callback.
     */
    public void setCouponManagerListener(CouponManagerListener couponManagerListener) {
        this.couponManagerListener = couponManagerListener;
    }
}
