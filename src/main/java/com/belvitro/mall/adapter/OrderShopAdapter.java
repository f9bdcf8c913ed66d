/*
 * Builds the per-shop blocks of an order confirmation list from CartItemInfo rows. loadData sums
 * the row's cart lines into a subtotal and item count, nests an OrderShopGoodsAdapter for those
 * lines, and picks a default coupon when none is chosen, storing it on the row. Coupon taps go out
 * through OnOrderItemClickListener, and a new choice comes back through updateSelectedCoupon,
 * which rebinds the list. Remark edits are written straight into the bound CartItemInfo.
 */
package com.belvitro.mall.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.cart.CartItemGoosInfo;
import com.belvitro.base.model.cart.CartItemInfo;
import com.belvitro.base.model.coupon.CouponDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mall.R;

import java.util.List;

public class OrderShopAdapter extends BaseRecyclerAdapter<CartItemInfo, OrderShopAdapter.ViewHolder> {

    /**
     * Null until setOnOrderItemClickListener is called; until then, coupon taps are ignored.
     */
    private OnOrderItemClickListener onOrderItemClickListener;

    public OrderShopAdapter(List<CartItemInfo> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder viewHolder, CartItemInfo data, int position) {
        viewHolder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int type) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_order_shop));
    }

    public class ViewHolder extends BaseViewHolder {

        private TextView nameTv, priceTv, deliveryPriceTv, deliveryTv, goodsNumTv, couponNameTv, couponTv;
        private EditText remarkEt;
        /**
         * Watcher attached for the row currently bound, kept so that the next bind can detach it.
         */
        private TextWatcher remarkWatcher;
        private RecyclerView goodsListView;
        private View couponView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_order_shop_nameTv);
            priceTv = itemView.findViewById(R.id.item_order_shop_priceTv);
            deliveryPriceTv = itemView.findViewById(R.id.item_order_shop_deliveryPriceTv);
            deliveryTv = itemView.findViewById(R.id.item_order_shop_deliveryTypeTv);
            goodsNumTv = itemView.findViewById(R.id.item_order_shop_goodsNumTv);
            remarkEt = itemView.findViewById(R.id.item_order_shop_remarkEt);
            goodsListView = itemView.findViewById(R.id.item_order_shop_goodsListView);
            goodsListView.setLayoutManager(new LinearLayoutManager(context));
            couponView = itemView.findViewById(R.id.item_order_shop_couponView);
            couponNameTv = itemView.findViewById(R.id.item_order_shop_couponNameTv);
            couponTv = itemView.findViewById(R.id.item_order_shop_couponTv);
        }

        /**
         * Lines with no goods details are skipped in the totals. They add nothing to the subtotal
         * or count and cannot supply the shop name, although the nested list still receives them.
         */
        public void loadData(CartItemInfo data, int position) {
            String shopName = "";
            int shopNum = 0;
            long shopPrice = 0, tempPrice;
            List<CartItemGoosInfo> goodsInfoList = data.getUserCartDetailDtoList();
            for (CartItemGoosInfo itemGoosInfo : goodsInfoList) {
                if (itemGoosInfo.getGoodsDetails() != null) {
                    GoodsInfo goodsInfo = itemGoosInfo.getGoodsDetails().getResGoodsInfo();
                    // The shop name comes from the first counted line whose owner nickname is not
                    // empty.
                    if (StringUtils.isEmpty(shopName)) {
                        shopName = goodsInfo.getShopOwnerUserNickName();
                    }
                    // Group-buy lines (non-null getGrounpItem) use getPddPrice and other lines use
                    // getPrice, each multiplied by the quantity. For example, lines of 1000 x 2
                    // and 500 x 1 give a subtotal of 2500 and a count of 3.
                    if (itemGoosInfo.getGrounpItem() != null) {
                        tempPrice = itemGoosInfo.getPddPrice();
                        tempPrice = tempPrice * itemGoosInfo.getNum();
                    } else {
                        tempPrice = itemGoosInfo.getPrice();
                        tempPrice = tempPrice * itemGoosInfo.getNum();
                    }
                    shopPrice += tempPrice;
                    shopNum += itemGoosInfo.getNum();
                }
            }
            nameTv.setText(shopName);
            goodsNumTv.setText(String.format(context.getString(R.string.mall_goods_num_), "" + shopNum));
            deliveryPriceTv.setText(StringUtils.getMoney(data.getShippingCost()));
            OrderShopGoodsAdapter mGoodsAdapter = new OrderShopGoodsAdapter(goodsInfoList);
            goodsListView.setAdapter(mGoodsAdapter);
            //优惠券
            CouponDetails mCoupon = data.getCheckedCoupon();
            // When no coupon is chosen but some exist, the result of getMaxDiscount(true) becomes
            // the default. It is saved on the row so that later binds and the coupon tap see the
            // same choice.
            if (mCoupon == null && !data.getCouponDetails().isEmpty()) {
                mCoupon = data.getMaxDiscount(true);
                data.setCheckedCoupon(mCoupon);
            }
            if (mCoupon != null) {
                couponView.setVisibility(View.VISIBLE);
                couponNameTv.setText(mCoupon.getName());
                // The payable total is subtotal plus shipping minus a discount computed on the
                // goods subtotal alone. For example, 2500 + 300 - 500 gives 2300.
                priceTv.setText(StringUtils.getMoney((long) (shopPrice + data.getShippingCost() - mCoupon.getDiscountValue(shopPrice))));
                couponTv.setText("-¥" + StringUtils.getMoney((int) mCoupon.getDiscountValue(shopPrice)));
                couponView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onOrderItemClickListener != null) {
                            // The coupon is read from the row at tap time, so a choice set by
                            // updateSelectedCoupon is passed on.
                            onOrderItemClickListener.onCouponClicked(data.getCouponDetails(), data.getCheckedCoupon());
                        }
                    }
                });
            } else {
                couponView.setVisibility(View.GONE);
                priceTv.setText(StringUtils.getMoney(shopPrice + data.getShippingCost()));
            }
            //备注
            if (remarkWatcher != null) {
                remarkEt.removeTextChangedListener(remarkWatcher);
            }
            remarkEt.setText(data.getRemark());
            remarkWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit copies the whole field text into the row's remark, so the model
                    // tracks what is typed.
                    data.setRemark(remarkEt.getText().toString());
                }
            };
            remarkEt.addTextChangedListener(remarkWatcher);
        }
    }

    /**
     * Gives the coupon to the first row with the same shop owner id and refreshes the whole list.
     * If no row matches, nothing changes.
     */
    public void updateSelectedCoupon(CouponDetails couponDetails) {
        for (CartItemInfo shopCartGoods : getData()) {
            if (shopCartGoods.getShopownerUserId() == couponDetails.getShopOwnerUserId()) {
                shopCartGoods.setCheckedCoupon(couponDetails);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public interface OnOrderItemClickListener {
        void onCouponClicked(List<CouponDetails> couponDetails, CouponDetails checkedCoupon);
    }

    public void setOnOrderItemClickListener(OnOrderItemClickListener onOrderItemClickListener) {
        this.onOrderItemClickListener = onOrderItemClickListener;
    }
}
