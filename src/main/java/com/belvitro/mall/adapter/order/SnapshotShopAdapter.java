/*
 * Groups an order's goods by shop owner for a transaction snapshot. setData(OrderInfo) rebuilds
 * mMap from shop owner user id to that shop's goods and hands the base adapter one representative
 * item per shop. Each row's holder then looks that shop's list up in mMap and feeds it to a nested
 * SnapshotGoodsAdapter. mOrderInfo and mMap are shared by all holders, so rows only show goods
 * after setData(OrderInfo) has built the map.
 */
package com.belvitro.mall.adapter.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.order.OrderGoodsDetail;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.widget.SpaceItemDecoration;
import com.belvitro.mall.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SnapshotShopAdapter extends BaseRecyclerAdapter<OrderGoodsDetail, SnapshotShopAdapter.ViewHolder> {

    /**
     * Order whose user nickname heads each row on the merchant client; while it is null, loadData
     * binds nothing.
     */
    private OrderInfo mOrderInfo;
    /**
     * Shop owner user id to all of that shop's goods in order. Cleared and refilled by
     * setData(OrderInfo) and read by every holder.
     */
    private Map<Long, List<OrderGoodsDetail>> mMap = new HashMap<>();

    public SnapshotShopAdapter(OrderInfo orderInfo, List<OrderGoodsDetail> list) {
        super(list);
        mOrderInfo = orderInfo;
    }

    @Override
    public void onHolder(ViewHolder holder, OrderGoodsDetail data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_snapshot_shop));
    }

    public class ViewHolder extends BaseViewHolder {

        ImageView roleIv;
        TextView nameTv;
        RecyclerView goodsRv;
        SnapshotGoodsAdapter goodsAdapter;

        public ViewHolder(View itemView) {
            super(itemView);

            roleIv = (ImageView) itemView.findViewById(R.id.role_iv);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            goodsRv = (RecyclerView) itemView.findViewById(R.id.goods_rv);

            // The 4dp spacing goes in as the second and fourth SpaceItemDecoration arguments. It
            // is added once here, because adding it in loadData would stack another decoration on
            // every rebind.
            int margin = ScreenUtils.dp2px(context, 4);
            SpaceItemDecoration itemDecoration = new SpaceItemDecoration(0, margin, 0, margin);
            goodsRv.addItemDecoration(itemDecoration);
            goodsRv.setLayoutManager(new LinearLayoutManager(context));
            // The nested adapter starts with no list and receives the shop's goods in loadData.
            goodsAdapter = new SnapshotGoodsAdapter(null);
            goodsRv.setAdapter(goodsAdapter);
        }

        public void loadData(final OrderGoodsDetail data, int position) {
            final OrderInfo orderInfo = mOrderInfo;
            if (orderInfo == null || data == null) {
                return;
            }

            // A merchant client sees the buyer (user icon, order's user nickname). Any other
            // client sees the seller (shop icon, the item's shop owner nickname).
            boolean isMerchant = UserManager.getInstance().isMerchantClient();
            roleIv.setImageResource(isMerchant ? R.mipmap.icon_user : R.mipmap.icon_shop);
            nameTv.setText(isMerchant ? orderInfo.getUserNickName() : data.getShopOwnerUserNickName());
            // The lookup yields null when the shop owner id was not grouped, for example if the
            // map was never built for this order.
            goodsAdapter.setData(mMap.get(data.getShopOwnerUserId()), false);
        }

    }

    /**
     * A null order is stored and the method returns without clearing mMap or changing the list, so
     * later binds skip their rows because mOrderInfo is null.
     */
    public void setData(OrderInfo orderInfo) {
        mOrderInfo = orderInfo;

        if (orderInfo == null) {
            return;
        }
        mMap.clear();
        List<OrderGoodsDetail> dataList = orderInfo.getResOrderGoodsDetailList();
        // A null or empty goods list is passed straight to the base adapter, leaving the map
        // empty.
        if (dataList == null || dataList.isEmpty()) {
            setData(dataList, false);
            return;
        }
        // With a shop count of 0 or 1, every item goes under the first item's shop owner id and
        // only that first item becomes a row. For example, goods [a, b, c] give map {id: [a, b,
        // c]} and list [a]. If the first item is null, the map stays empty.
        if (orderInfo.getShopCount() <= 1) {
            List<OrderGoodsDetail> newList = new ArrayList<>();
            OrderGoodsDetail data = dataList.get(0);
            if (data != null) {
                newList.addAll(dataList);
                mMap.put(data.getShopOwnerUserId(), newList);
            }
            // Replacing the list with a new one-item list avoids changing the order's own goods
            // list.
            if (dataList.size() > 1) {
                dataList = new ArrayList<>();
                dataList.add(data);
            }
            setData(dataList, false);
        } else {
            // Otherwise each shop's first item becomes its row, in the order shops first appear.
            // For example, A1, B1, A2 gives rows [A1, B1] and map {A: [A1, A2], B: [B1]}. Null
            // entries are skipped.
            List<OrderGoodsDetail> newList = new ArrayList<>();
            List<OrderGoodsDetail> list;
            OrderGoodsDetail data;
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                data = dataList.get(i);
                if (data != null) {
                    list = mMap.get(data.getShopOwnerUserId());
                    if (list == null) {
                        list = new ArrayList<>();
                        mMap.put(data.getShopOwnerUserId(), list);
                        newList.add(data);
                    }
                    list.add(data);
                }
            }
            setData(newList, false);
        }
    }
}
