/*
 * Lists cart goods grouped by shop; each row holds a shop checkbox, a nested CartGoodsAdapter for
 * that shop's goods and a coupon area. Checked state lives on the CartItemGoosInfo models. The
 * shop checkbox, selectAll and the nested adapter all write to it, and each change is passed on to
 * the OnCartSelectChangeListener set by the host. The coupon area shows the shop's best matched
 * discount and, when CouponManager returns one, a next coupon with a link to its goods.
 * updateSelectedCoupon stores a chosen coupon on the matching shop and redraws the list.
 */
package com.belvitro.mall.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.managers.CouponManager;
import com.belvitro.base.model.account.CouponDetailBean;
import com.belvitro.base.model.cart.CartItemGoosInfo;
import com.belvitro.base.model.cart.CartItemInfo;
import com.belvitro.base.model.coupon.CouponDetails;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.ActivitiesGoodsActivity;
import com.belvitro.mall.activity.ShopActivity;

import java.util.List;

public class CartAdapter extends BaseRecyclerAdapter<CartItemInfo, CartAdapter.ViewHolder> {

    public static boolean isManager;
    /**
     * Host callback; every call site checks it for null, so it can be left unset.
     */
    private OnCartSelectChangeListener onCartSelectChangeListener;

    public CartAdapter(List<CartItemInfo> list) {
        super(list);
    }

    @Override
    public void onHolder(ViewHolder holder, CartItemInfo data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_cart));
    }

    /**
     * Holder for one shop row; each bind builds a new CartGoodsAdapter over that shop's goods
     * list.
     */
    public class ViewHolder extends BaseViewHolder {

        private TextView tv;
        private CheckBox checkBox;
        private RecyclerView listView;

        private View divider;
        private View couponView;
        private TextView couponTv;
        private TextView couponTv2;
        private TextView toMakeUp;
        private View couponView2;

        public ViewHolder(View view) {
            super(view);
            this.tv = view.findViewById(R.id.item_cart_shopNameTv);
            this.checkBox = view.findViewById(R.id.item_cart_checkbox);
            this.listView = view.findViewById(R.id.item_cart_goodsListView);
            // The layout manager is set once per holder because the nested RecyclerView is reused
            // across binds.
            this.listView.setLayoutManager(new LinearLayoutManager(context));
            this.divider = view.findViewById(R.id.item_cart_divider);
            this.couponView = view.findViewById(R.id.item_cart_couponView);
            this.couponTv = view.findViewById(R.id.item_cart_couponTv);
            this.toMakeUp = view.findViewById(R.id.item_cart_toMakeUp);
            this.couponTv2 = view.findViewById(R.id.item_cart_couponTv2);
            this.couponView2 = view.findViewById(R.id.item_cart_couponView2);
            toMakeUp.setText(R.string.mall_to_gather_together_the_single);
        }

        /**
         * Fills the two coupon lines for one shop. The upper line shows the matched discount bean,
         * if there is one, and its value is computed from getGoodsPrice(false). The lower line
         * shows the next coupon that CouponManager finds from the matched ids, that discount cut
         * to a long, and the total price. The divider and container are hidden only when neither
         * line has anything to show.
         */
        private void initCouponView(CartItemInfo data, CouponDetails bean) {
            double discount = 0;
            if(bean != null) {
                divider.setVisibility(View.VISIBLE);
                couponView.setVisibility(View.VISIBLE);
                couponTv.setVisibility(View.VISIBLE);
                couponTv.setText(context.getString(R.string.discount_matched) + bean.getDetailsDesc(context));
                discount = bean.getDiscountValue(data.getGoodsPrice(false));
            } else {
                couponTv.setVisibility(View.GONE);
            }
            CouponDetailBean couponBean = null;

            // Stays true when no goods is checked, including when the shop has no goods; this flag
            // chooses which price and matched ids are used for the next-coupon lookup.
            boolean isAllNotCheck = true;
            for (CartItemGoosInfo info : data.getUserCartDetailDtoList()) {
                if (info.isChecked()){
                    isAllNotCheck = false;
                    break;
                }
            }
            long totalPrice = data.getGoodsPrice(isAllNotCheck);
            couponBean = CouponManager.getInstance().getNextCoupon(data.getMatchedIds(isAllNotCheck), (long)discount,totalPrice,data.getShopownerUserId());
            if(couponBean != null) {
                divider.setVisibility(View.VISIBLE);
                couponView.setVisibility(View.VISIBLE);
                couponView2.setVisibility(View.VISIBLE);
                couponTv2.setText(couponBean.getDetailsDesc(context));
                // couponBean is assigned twice, so it is not effectively final; this copy lets the
                // anonymous listener capture it.
                CouponDetailBean finalCouponBean = couponBean;
                toMakeUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivitiesGoodsActivity.start(context, finalCouponBean.getCouponId());
                    }
                });
            } else {
                couponView2.setVisibility(View.GONE);
            }
            if (couponBean == null && bean == null) {
                couponView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        }

        public void loadData(CartItemInfo data, int position) {
            tv.setText(data.getShopName());

            // The coupon area is filled here and filled again after every check change in the
            // nested list, so it follows the selection.
            CouponDetails bean = data.getMaxDiscount(false);
            initCouponView(data,bean);


            List<CartItemGoosInfo> list = data.getUserCartDetailDtoList();
            final CartGoodsAdapter goodsAdapter = new CartGoodsAdapter(list);
            goodsAdapter.setOnCartGoodsChangeListener(new CartGoodsAdapter.OnCartGoodsChangeListener() {
                @Override
                public void onGoodsCheckChanged() {
                    // The shop checkbox turns on when every goods is checked and off otherwise; an
                    // empty list counts as all checked.
                    if (isAllChecked(list)) {
                        checkBox.setChecked(true);
                    } else if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    }
                    initCouponView(data,data.getMaxDiscount(false));
                    if (onCartSelectChangeListener != null) {
                        onCartSelectChangeListener.onCartSelectChanged();
                    }
                }

                @Override
                public void onGoodsStockClicked(long skuId,GoodsDetails goodsDetails,int position) {
                    if (onCartSelectChangeListener != null) {
                        onCartSelectChangeListener.onStockClicked(skuId,goodsDetails,position);
                    }
                }

                @Override
                public void onGoodsNumChanged(long skuId,long goodsId, int num) {
                    if (onCartSelectChangeListener != null) {
                        // The shop owner id is added so the host knows which shop the quantity
                        // change belongs to.
                        onCartSelectChangeListener.onNumChanged(data.getShopownerUserId(),goodsId,skuId, num);
                    }
                }
            });
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShopActivity.start(context, data.getShopownerUserId(), data.getShopName());
                }
            });
            listView.setAdapter(goodsAdapter);
            // setChecked does not trigger the click listener below, so setting the box here does
            // not rewrite the goods' checked state.
            checkBox.setChecked(isAllChecked(list));
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // By the time onClick runs, the box already shows its new state. That state is
                    // copied to every goods in the shop, and the nested list is then redrawn.
                    if (checkBox.isChecked()) {
                        for (CartItemGoosInfo info : list) {
                            info.setChecked(true);
                        }
                    } else {
                        for (CartItemGoosInfo info : list) {
                            info.setChecked(false);
                        }
                    }
                    goodsAdapter.notifyDataSetChanged();
                    if (onCartSelectChangeListener != null) {
                        onCartSelectChangeListener.onCartSelectChanged();
                    }
                }
            });
        }
    }

    /**
     * Returns false at the first unchecked goods; an empty list returns true.
     */
    private boolean isAllChecked(List<CartItemGoosInfo> list) {
        for (CartItemGoosInfo info : list) {
            if (!info.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets every goods in every shop to the given state. When the data is null nothing changes and
     * the listener is not called.
     */
    public void selectAll(boolean isChecked) {
        if (getData() != null) {
            for (CartItemInfo shop : getData()) {
                for (CartItemGoosInfo goods : shop.getUserCartDetailDtoList()) {
                    goods.setChecked(isChecked);
                }
            }
            notifyDataSetChanged();
            if (onCartSelectChangeListener != null) {
                onCartSelectChangeListener.onCartSelectChanged();
            }
        }
    }

    /**
     * Stores the coupon on the first shop whose owner id matches and redraws the list. If no shop
     * matches, nothing changes and the list is not redrawn.
     */
    public void updateSelectedCoupon(CouponDetails selectedCouponDetails) {
        for (CartItemInfo cartItemInfo : getData()) {
            if (cartItemInfo.getShopownerUserId() == selectedCouponDetails.getShopOwnerUserId()) {
                cartItemInfo.setCheckedCoupon(selectedCouponDetails);
                notifyDataSetChanged();
                break;
            }

        }
    }


    public void setOnCartSelectChangeListener(OnCartSelectChangeListener onCartSelectChangeListener) {
        this.onCartSelectChangeListener = onCartSelectChangeListener;
    }

    /**
     * Host callbacks: a selection change in any shop, a quantity change with its shop owner id,
     * and a stock tap passed on from the nested adapter.
     */
    public interface OnCartSelectChangeListener {
        void onCartSelectChanged();
        void onNumChanged(long userId, long goodsId,long skuId, int num);
        void onStockClicked(final long skuId,GoodsDetails goodsDetails,int position);
    }
}
