/*
 * Groups an order's goods lines by shop owner and shows one card per shop, each card listing that
 * shop's goods in a nested list with its delivery cost, shop discount, remark and a contact
 * button. setData(OrderInfo) is the entry point: it rebuilds mMap from owner id to that owner's
 * lines and gives the adapter only the first line of each shop, so each row stands for a whole
 * shop. When a row is bound, its holder looks the full group up in mMap by the row's owner id and
 * passes it to its own OrderDetailGoodsAdapter. mType is read at bind time, so setType takes
 * effect on the next bind.
 */
package com.belvitro.mall.adapter.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.managers.ShopCustomerManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.order.OrderGoodsDetail;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.widget.SpaceItemDecoration;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.ShopActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailShopAdapter extends BaseRecyclerAdapter<OrderGoodsDetail, OrderDetailShopAdapter.ViewHolder> {

    private BaseActivity mBaseActivity;
    /**
     * Order view mode: 0 labels the contact button for the owner and contacts through
     * ShopCustomerManager, 3 shows the join-in label, and any other value labels it for the buyer
     * and opens a chat with the order's user.
     */
    private int mType;
    private OrderInfo mOrderInfo;
    /**
     * Owner user id to every goods line of that shop, in order; filled by setData(OrderInfo) and
     * read by each holder on bind. A row whose owner has no entry binds a null group, which gives
     * zero delivery cost and hides the discount.
     */
    private Map<Long, List<OrderGoodsDetail>> mMap = new HashMap<>();

    public OrderDetailShopAdapter(BaseActivity activity, OrderInfo orderInfo, int type, List<OrderGoodsDetail> list) {
        super(list);
        mBaseActivity = activity;
        mOrderInfo = orderInfo;
        mType = type;
    }

    @Override
    public void onHolder(ViewHolder holder, OrderGoodsDetail orderGoodsDetail, int pos) {
        holder.loadData(orderGoodsDetail, pos);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_order_detail_shop));
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Replaces the order and regroups its lines. A null order keeps the old rows and map but
     * clears the stored order, so later binds return before touching the views.
     */
    public void setData(OrderInfo orderInfo) {
        mOrderInfo = orderInfo;
        if (orderInfo == null) {
            return;
        }
        mMap.clear();
        List<OrderGoodsDetail> list = orderInfo.getResOrderGoodsDetailList();
        if (list != null && !list.isEmpty()) {
            //一家店铺的商品
            if (orderInfo.getShopCount() <= 1) {
                List<OrderGoodsDetail> shopList = new ArrayList<>();
                // With at most one shop, all lines go under the first line's owner id and the rows
                // shrink to that first line, e.g. three lines a, b, c of owner 7 give mMap {7: [a,
                // b, c]} and the single row a.
                OrderGoodsDetail detail = list.get(0);
                if (detail != null) {
                    shopList.addAll(list);
                    mMap.put(detail.getShopOwnerUserId(), shopList);
                }
                if (list.size() > 1) {
                    list = new ArrayList<>();
                    list.add(detail);
                }
                setData(list, false);
            } else { //多家店铺情况
                List<OrderGoodsDetail> shopFirstList = new ArrayList<>();
                int size = list.size();
                List<OrderGoodsDetail> shopList;
                OrderGoodsDetail detail;
                // The first line seen for each owner starts its group and becomes that shop's row,
                // e.g. lines a(7), b(9), c(7) give rows [a, b] and mMap {7: [a, c], 9: [b]}; null
                // lines are skipped.
                for (int i = 0; i < size; i++) {
                    detail = list.get(i);
                    if (detail != null) {
                        shopList = mMap.get(detail.getShopOwnerUserId());
                        if (shopList == null) {
                            shopList = new ArrayList<>();
                            mMap.put(detail.getShopOwnerUserId(), shopList);
                            shopFirstList.add(detail);
                        }
                        shopList.add(detail);
                    }
                }
                setData(shopFirstList, false);
            }
        } else {
            // A null or empty list is passed straight through, leaving mMap empty.
            setData(list, false);
        }
    }

    public class ViewHolder extends BaseViewHolder {

        ImageView roleIv;
        TextView nameTv;
        TextView joinInTv;
        RecyclerView goodsRv;
        TextView expressTypeTv;
        TextView deliveryPriceTv;
        LinearLayout shopCouponLl;
        TextView shopCouponPriceTv;
        TextView remarkTv;
        LinearLayout contactLl;
        TextView contactTv;

        OrderDetailGoodsAdapter goodsAdapter;

        public ViewHolder(View view) {
            super(view);
            roleIv = view.findViewById(R.id.role_iv);
            nameTv = view.findViewById(R.id.name_tv);
            joinInTv = view.findViewById(R.id.join_in_tv);
            goodsRv = view.findViewById(R.id.goods_rv);
            expressTypeTv = view.findViewById(R.id.express_type_tv);
            deliveryPriceTv = view.findViewById(R.id.delivery_price_tv);
            shopCouponLl = view.findViewById(R.id.shop_coupon_ll);
            shopCouponPriceTv = view.findViewById(R.id.shop_coupon_price_tv);
            remarkTv = view.findViewById(R.id.remark_tv);
            contactLl = view.findViewById(R.id.contact_ll);
            contactTv = view.findViewById(R.id.contact_tv);
            // 8 dp of vertical spacing above and below each goods item in the nested list.
            int spaceVer = ScreenUtils.dp2px(context, 8);
            SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0, spaceVer, 0, spaceVer);
            goodsRv.addItemDecoration(spaceItemDecoration);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            goodsRv.setLayoutManager(layoutManager);
            // The nested adapter starts with the order and type current when the holder is built
            // and no data; loadData pushes the current type, order and group on every bind.
            goodsAdapter = new OrderDetailGoodsAdapter(mBaseActivity, mOrderInfo, mType, null);
            goodsRv.setAdapter(goodsAdapter);
        }

        public void loadData(OrderGoodsDetail orderGoodsDetail, int pos) {
            OrderInfo orderInfo = mOrderInfo;
            if (orderInfo == null || orderGoodsDetail == null) {
                return;
            }
            goodsAdapter.setType(mType);
            // Merchant-client users see the user icon and the order's nickname; others see the
            // shop icon and owner nickname, and only they get a name tap that opens the shop.
            boolean buyerRole = UserManager.getInstance().isMerchantClient();
            roleIv.setImageResource(buyerRole ? R.mipmap.icon_user : R.mipmap.icon_shop);
            nameTv.setText(buyerRole ? orderInfo.getUserNickName() : orderGoodsDetail.getShopOwnerUserNickName());
            goodsAdapter.setOrderInfo(mOrderInfo);
            // The full group for this shop, not just the row's own line, feeds the goods list and
            // both totals.
            List<OrderGoodsDetail> list = mMap.get(orderGoodsDetail.getShopOwnerUserId());
            goodsAdapter.setData(list, false);
            deliveryPriceTv.setText(BigDecimalUtil.caclPrice(getTransportCost(list)));
            long price = getShopCouponPrice(list);
            if (price > 0) {
                shopCouponPriceTv.setText(BigDecimalUtil.caclPrice(price));
                shopCouponLl.setVisibility(View.VISIBLE);
            } else {
                shopCouponLl.setVisibility(View.GONE);
            }
            String message = orderGoodsDetail.getMessage();
            if (getItemCount() == 1 && TextUtils.isEmpty(message)) { //只有一家店铺时使用订单留言
                message = orderInfo.getMessage();
            }
            remarkTv.setText(message);
            joinInTv.setVisibility(mType == 3 ? View.VISIBLE : View.GONE);
            contactTv.setText(mType == 0 ? R.string.mall_contact_the_owner :
                    R.string.mall_contact_buyer);
            if (!buyerRole) {
                nameTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShopActivity.start(context, orderGoodsDetail.getShopOwnerUserId(),
                                orderGoodsDetail.getShopOwnerUserNickName());
                    }
                });
            }
            contactLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 0 contacts through the goods source user id of this row's line; other
                    // types chat with the order's user id, and return if the order has been
                    // cleared.
                    if (mType == 0) {
                        ShopCustomerManager.contactShopCustomer(mBaseActivity, null,
                                orderGoodsDetail.getGoodsSourceUserId(), null, mOrderInfo);
                    } else {
                        if (mOrderInfo == null) {
                            return;
                        }
                        ActivityRouter.toChatActivity(mOrderInfo.getUserId(), null, mOrderInfo);
                    }
                }
            });
        }

        //店铺总优惠
        private long getShopCouponPrice(List<OrderGoodsDetail> list) {
            // When the adapter shows a single shop the order-level shop discount is used;
            // otherwise the lines' own discounts are summed, e.g. 200 and 300 give 500. A null or
            // empty group returns 0, which hides the discount row.
            long price = 0;
            if (list == null || list.isEmpty()) {
                return price;
            }
            //只有一家店铺的订单
            if (mOrderInfo != null && getItemCount() == 1) {
                price = mOrderInfo.getShopCouponPrice();
            } else {
                for (OrderGoodsDetail detail : list) {
                    if (detail != null) {
                        price += detail.getShopCouponPrice();
                    }
                }
            }
            return price;
        }

        private long getTransportCost(List<OrderGoodsDetail> list) {
            // Sums the transport cost of every non-null line in the shop's group; a null or empty
            // group gives 0.
            long price = 0;
            if (list == null || list.isEmpty()) {
                return price;
            }
            for (OrderGoodsDetail detail : list) {
                if (detail != null) {
                    price += detail.getTransportCost();
                }
            }
            return price;
        }
    }
}
