/*
 * Binds each active coupon to a list row and passes the row's action buttons back to the screen.
 * onCreateHolder inflates one row layout and looks up its views once; onHolder then calls loadData
 * for each row as it comes into view. loadData fills in the price, usage counts and time ranges,
 * and sets the shelf buttons from the coupon's status. It also attaches click handlers for
 * expanding the details and for the shelf, copy and add buttons. Those handlers read the adapter's
 * single couponManagerListener only when clicked, so setCouponManagerListener can be called before
 * or after rows are bound.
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

public class CouponAdapter extends BaseRecyclerAdapter<CouponDetails, CouponAdapter.ViewHolder>{

    /**
     * May stay null, and each click handler checks it, so a click with no listener set does
     * nothing.
     */
    private CouponManagerListener couponManagerListener;

    public CouponAdapter(List<CouponDetails> list) {
        super(list);
    }

    @Override
    public void onHolder(ViewHolder holder, CouponDetails data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        // viewType is ignored, so every row uses the same layout.
        return new ViewHolder(getViewByRes(R.layout.merchant_item_coupon));
    }

    public class ViewHolder extends BaseViewHolder {

        private TextView descTv;//标记
        private TextView nameTv;//名称
        private TextView idTv;//编号

        private TextView priceTv;//价格
        private TextView priceDescTv;//描述标记
        private TextView unitTv;//单位:元
        private TextView discountTv;//单位:折 discountType==0 || discountType==2 显示
        private TextView goodsTypeTv;//商品类型：指定/所有
        private TextView onShelf;//上架按钮
        private TextView offShelf;//下架按钮
        private TextView copyTv;//复制按钮
        private TextView shareTv;//分享按钮
        private TextView addTv;//加量按钮

        private TextView usedTv;//已使用
        private TextView remainingTv;//剩余
        private TextView timeTv;//领取时间范围
        private TextView useTime;//使用时间范围
        private TextView limitNum;//限领
        private TextView remarkTv;//我的备注

        private TextView msgTv;//查看信息
        private ImageView msgFlag;
        private View msgView;
        private TextView maxDiscountTv;

        /**
         * Looks up every child view once per holder, so that loadData, which runs again each time
         * the holder is reused, does no view lookups.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            goodsTypeTv = (TextView) itemView.findViewById(R.id.item_coupon_goodsTypeTv);
            priceTv = (TextView) itemView.findViewById(R.id.item_coupon_priceTv);
            priceDescTv = (TextView) itemView.findViewById(R.id.item_coupon_priceDescTv);
            nameTv = (TextView) itemView.findViewById(R.id.item_coupon_nameTv);
            unitTv = (TextView) itemView.findViewById(R.id.item_coupon_unitTv);
            discountTv = (TextView) itemView.findViewById(R.id.item_coupon_discountTv);
            copyTv = (TextView) itemView.findViewById(R.id.item_coupon_copyTv);
            shareTv = (TextView) itemView.findViewById(R.id.item_coupon_shareTv);
            onShelf = (TextView) itemView.findViewById(R.id.item_coupon_onShelfTv);
            offShelf = (TextView) itemView.findViewById(R.id.item_coupon_offShelfTv);
            usedTv = (TextView) itemView.findViewById(R.id.item_coupon_usedTv);
            remainingTv = (TextView) itemView.findViewById(R.id.item_coupon_remainTv);
            addTv = (TextView) itemView.findViewById(R.id.item_coupon_addTv);
            idTv = (TextView) itemView.findViewById(R.id.item_coupon_idTv);
            timeTv = (TextView) itemView.findViewById(R.id.item_coupon_timeTv);
            useTime = (TextView) itemView.findViewById(R.id.item_coupon_useTimeTv);
            limitNum = (TextView) itemView.findViewById(R.id.item_coupon_limitNumTv);
            remarkTv = (TextView) itemView.findViewById(R.id.item_counpon_remarkTv);
            msgTv = (TextView) itemView.findViewById(R.id.item_coupon_msgTv);
            msgFlag = (ImageView) itemView.findViewById(R.id.item_coupon_msgFlag);
            msgView = itemView.findViewById(R.id.item_coupon_msgView);
            maxDiscountTv = (TextView) itemView.findViewById(R.id.item_coupon_maxPriceTv);
        }

        /**
         * Writes every visible field on each call, because a recycled holder still shows the
         * previous coupon's values until they are overwritten.
         */
        public void loadData(final CouponDetails data) {
            priceDescTv.setText(data.getTag());
            nameTv.setText(data.getName());

            idTv.setText(data.getId() + "");
            // The max-discount line is hidden first and shown again only when this coupon needs
            // it, so it cannot stay visible from an earlier coupon.
            maxDiscountTv.setVisibility(View.GONE);
            // Types 0 and 2 show the raw discount number with the discount unit; for example a
            // discount of 8.5 is shown as "8.5". Any other type shows a money amount with the
            // currency unit instead.
            if (data.getDiscountType() == 0 || data.getDiscountType() == 2) {
                priceTv.setText(data.getDiscount() + "");
                discountTv.setVisibility(View.VISIBLE);
                unitTv.setVisibility(View.GONE);
                // A maximum discount price of zero or less counts as no cap, and the line stays
                // hidden.
                if (data.getMaxDiscountPrice() > 0) {
                    maxDiscountTv.setVisibility(View.VISIBLE);
                    maxDiscountTv.setText(String.format(context.getString(R.string.mall_max_discount_price), StringUtils.getMoney(data.getMaxDiscountPrice())));
                }
            } else {
                // The discount is cast to int before it is passed to StringUtils.getMoney, so any
                // fractional part is dropped first.
                priceTv.setText(StringUtils.getMoney((int) data.getDiscount()));
                unitTv.setVisibility(View.VISIBLE);
                discountTv.setVisibility(View.GONE);
            }

            // Status 0 shows only the off-shelf button and status 2 shows only the on-shelf
            // button.
            int status = data.getStatus();
            if (status == 0) {
                onShelf.setVisibility(View.GONE);
                offShelf.setVisibility(View.VISIBLE);
            } else if (status == 2) {
                onShelf.setVisibility(View.VISIBLE);
                offShelf.setVisibility(View.GONE);
            }

            // Goods limit type 3 shows the all-goods label; every other value shows the
            // specified-goods label.
            if (data.getGoodsLimitType() == 3) {
                goodsTypeTv.setText(R.string.merchant_all_goods_available);
            } else {
                goodsTypeTv.setText(R.string.merchant_specify_the_goods_available);
            }

            // Shown as used over sent; for example 12 used of 30 sent reads "12/30".
            usedTv.setText(data.getAlreadyUseNum() + "/" + data.getAlreadySendNum());
            // Remaining is total minus the number already sent; for example a total of 100 with 30
            // sent puts "70" into the format string.
            remainingTv.setText(String.format(context.getString(R.string.marchant_remaining), (data.getTotal() - data.getAlreadySendNum()) + ""));

            // The start and end values are joined with a hyphen exactly as the model returns them,
            // with no date formatting.
            timeTv.setText(data.getRecvStartTime() + "-" + data.getRecvEndTime());
            useTime.setText(data.getStartTime() + "-" + data.getEndTime());

            limitNum.setText(data.getLimitNum() + "");

            remarkTv.setText(data.getRemark());

            // Toggles the details section: when it is shown it is hidden and the flag icon goes
            // back to 0°, otherwise it is expanded and the icon turns 180°. isShown() also depends
            // on the row's parent views being visible.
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

            // Each handler captures this row's coupon, so the listener receives the coupon that
            // was bound most recently, not the coupon at a stale position.
            onShelf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (couponManagerListener != null)
                        couponManagerListener.onOnClicked(data);
                }
            });

            offShelf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (couponManagerListener != null)
                        couponManagerListener.onOffClicked(data);
                }
            });

            copyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (couponManagerListener != null)
                        couponManagerListener.onCopyClicked(data);
                }
            });

            addTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (couponManagerListener != null)
                        couponManagerListener.onAddClicked(data);
                }
            });
        }
    }

    public interface CouponManagerListener {
        void onOnClicked(CouponDetails couponDetails);
        void onOffClicked(CouponDetails couponDetails);
        void onCopyClicked(CouponDetails couponDetails);
        void onAddClicked(CouponDetails couponDetails);
    }

    /**
     * Replaces any earlier listener; passing null turns off all four button callbacks.
     */
    public void setCouponManagerListener(CouponManagerListener couponManagerListener) {
        this.couponManagerListener = couponManagerListener;
    }
}
