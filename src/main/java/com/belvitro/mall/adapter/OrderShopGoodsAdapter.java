/*
 * Lists one shop's cart lines inside an order block, one row per CartItemGoosInfo with name, unit
 * price, quantity, specification text and picture. OrderShopAdapter builds one instance per shop
 * block on each bind. onCheckboxChanged stores a checked flag on a line and then notifies the
 * OnGoodsCheckChangeListener, if one is set.
 */
package com.belvitro.mall.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.cart.CartItemGoosInfo;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.model.goods.GoodsSpecificationStock;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mall.R;

import java.util.List;

public class OrderShopGoodsAdapter extends BaseRecyclerAdapter<CartItemGoosInfo, OrderShopGoodsAdapter.ViewHolder> {

    private OnGoodsCheckChangeListener onGoodsCheckChangeListener;

    public OrderShopGoodsAdapter(List<CartItemGoosInfo> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder viewHolder, CartItemGoosInfo data, int position) {
        viewHolder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int type) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_order_shop_goods));
    }

    public class ViewHolder extends BaseViewHolder {

        private TextView nameTv, descTv, priceTv, numTv;
        private ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_order_shop_goodsNameTv);
            descTv = itemView.findViewById(R.id.item_order_shop_descTv);
            priceTv = itemView.findViewById(R.id.item_order_shop_priceTv);
            img = itemView.findViewById(R.id.item_order_shop_goodsImg);
            numTv = itemView.findViewById(R.id.item_order_shop_goodsNumTv);
        }

        public void loadData(CartItemGoosInfo data, int pos) {
            GoodsDetails goodsDetails = data.getGoodsDetails();
            // Items without goods details get an emptied row, so a recycled row shows nothing from
            // before.
            if (goodsDetails != null) {
                GoodsInfo goodsInfo = goodsDetails.getResGoodsInfo();
                nameTv.setText(goodsInfo.getName());
                if (data.getGrounpItem() != null) {
                    // Group-buy lines show the group purchase price and other lines show their own
                    // price. This is the unit price; the quantity appears separately.
                    priceTv.setText(StringUtils.getMoney(data.getGrounpItem().getGroupPurchasePrice()));
                } else {
                    priceTv.setText(StringUtils.getMoney(data.getPrice()));
                }
                numTv.setText("x" + data.getNum());
                // The specification text starts invisible, so its space stays reserved. It is
                // shown only when a stock entry with the line's stock id has non-empty values, and
                // the search stops at the first matching id.
                descTv.setVisibility(View.INVISIBLE);
                for (GoodsSpecificationStock stock : goodsDetails.getResGoodsSpecificationStockList()) {
                    if (data.getGoodsStockId() == stock.getGoodsStockId()) {
                        if (StringUtils.isNotEmpty(stock.getSpecificationValues())) {
                            descTv.setText(stock.getSpecificationValues());
                            descTv.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }
                String url = data.getPicUrl();
                // The line's own picture is used first. Without one, the first window display
                // entry of the goods is used, and if that list is also empty the empty url still
                // goes to the loader.
                if (StringUtils.isEmpty(url) && !goodsInfo.getWindowDisplayJson().isEmpty()) {
                    url = goodsInfo.getWindowDisplayJson().get(0);
                }
                ImageLoader.loadImage(context, url, img);
            } else {
                nameTv.setText("");
                priceTv.setText("");
                numTv.setText("");
                descTv.setVisibility(View.INVISIBLE);
                ImageLoader.loadImage(context, data.getPicUrl(), img);
            }
        }
    }

    /**
     * position indexes the data list directly, so it must be within bounds. The listener learns
     * only that something changed, not which line.
     */
    public void onCheckboxChanged(boolean isChecked, int position) {
        CartItemGoosInfo shopCartGoodsEntity = getData().get(position);
        shopCartGoodsEntity.setChecked(isChecked);
        if (onGoodsCheckChangeListener != null) {
            onGoodsCheckChangeListener.onGoodsCheckChanged();
        }
    }

    public interface OnGoodsCheckChangeListener {
        void onGoodsCheckChanged();
    }

    public void setOnGoodsCheckChangeListener(OnGoodsCheckChangeListener onGoodsCheckChangeListener) {
        this.onGoodsCheckChangeListener = onGoodsCheckChangeListener;
    }
}
