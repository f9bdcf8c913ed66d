/*
 * Binds an order's goods to a compact row layout: the adapter inflates one row layout per item and
 * hands each OrderGoodsDetail to its ViewHolder, which fills the rounded image, name,
 * specification and two optional badges. The corner radius is computed once in the constructor and
 * shared by every holder. The no-reason-return badge and the delivery-hours badge appear only when
 * their counts are positive, and the delivery badge's left margin depends on whether the return
 * badge is showing.
 */
package com.belvitro.mall.adapter.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitro.base.App;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.order.OrderGoodsDetail;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.mall.R;

import java.util.List;

/**
 * 描述: 简单的商品列表适配器
 */
public class OrderSimpleGoodsAdapter extends BaseRecyclerAdapter<OrderGoodsDetail, OrderSimpleGoodsAdapter.ViewHolder> {

    /**
     * Corner radius in pixels for the goods image, 4dp converted once against the application
     * context so binding does not repeat the conversion.
     */
    private int mIconRadius;

    public OrderSimpleGoodsAdapter(List<OrderGoodsDetail> list) {
        super(list);
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }

    @Override
    public void onHolder(ViewHolder holder, OrderGoodsDetail data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_order_simple_goods));
    }

    public class ViewHolder extends BaseViewHolder {

        ImageView iconIv;
        TextView goodsNameTv;
        TextView returnTv;
        TextView deliverGoodsTv;
        TextView specificationTv;

        public ViewHolder(View itemView) {
            super(itemView);

            iconIv = (ImageView) itemView.findViewById(R.id.icon_iv);
            goodsNameTv = (TextView) itemView.findViewById(R.id.goods_name_tv);
            returnTv = (TextView) itemView.findViewById(R.id.return_tv);
            deliverGoodsTv = (TextView) itemView.findViewById(R.id.deliver_goods_tv);
            specificationTv = (TextView) itemView.findViewById(R.id.specification_tv);
        }

        /**
         * Null data returns before any view is touched, so a recycled row keeps whatever the
         * previous item set.
         */
        public void loadData(final OrderGoodsDetail data, final int position) {
            if (data == null) {
                return;
            }

            ImageLoader.loadCornerImage(context, data.getPicUrl(), iconIv, R.drawable.bg_gray_4dp, mIconRadius);
            goodsNameTv.setText(data.getGoodsName());

            // The same LayoutParams object is changed in both branches and set back after them, so
            // a recycled row never keeps the previous item's margin.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) deliverGoodsTv.getLayoutParams();
            // For example, 7 days fills the format string with 7 and gives the delivery badge a
            // 6dp gap. INVISIBLE in the other branch keeps the return badge's space, so the margin
            // drops to 0 instead.
            if (data.getNoReasonToReturnDays() > 0) {
                returnTv.setText(String.format(context.getString(R.string.mall_day_no_reason_return), data.getNoReasonToReturnDays()));
                params.leftMargin = ScreenUtils.dp2px(context, 6);
                returnTv.setVisibility(View.VISIBLE);
            } else {
                returnTv.setText("");
                params.leftMargin = 0;
                returnTv.setVisibility(View.INVISIBLE);
            }
            deliverGoodsTv.setLayoutParams(params);
            // The delivery badge uses GONE rather than INVISIBLE, so it takes no space when the
            // hour count is 0 or negative.
            if (data.getxHours() > 0) {
                deliverGoodsTv.setText(String.format(context.getString(R.string.mall_hour_deliver_goods), data.getxHours()));
                deliverGoodsTv.setVisibility(View.VISIBLE);
            } else {
                deliverGoodsTv.setText("");
                deliverGoodsTv.setVisibility(View.GONE);
            }
            specificationTv.setText(data.getSpecifications());

        }

    }

}
