/*
 * Shows an order's goods as a strip of fixed-width rounded thumbnails; tapping any of them opens
 * the order detail screen for the id given to setOrderId. Until a positive id is set, taps do
 * nothing.
 */
package com.belvitro.mall.adapter.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvitro.base.App;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.order.OrderGoodsDetail;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.OrderDetailActivity;

import java.util.List;

public class OrderGoodsImageAdapter extends BaseRecyclerAdapter<OrderGoodsDetail, OrderGoodsImageAdapter.ViewHolder> {

    /**
     * Defaults to 0, which the click handler treats as no order.
     */
    private long mOrderId;
    private int mIconRadius;

    public OrderGoodsImageAdapter(List<OrderGoodsDetail> list) {
        super(list);
        // Corner radius of 4 dp, worked out once from the application context.
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }

    @Override
    public void onHolder(ViewHolder holder, OrderGoodsDetail orderGoodsDetail, int position) {
        holder.loadData(orderGoodsDetail, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_order_goods_image));
    }

    public void setOrderId(long orderId) {
        mOrderId = orderId;
    }

    public class ViewHolder extends BaseViewHolder {
        private ImageView iconIv;

        public ViewHolder(View view) {
            super(view);
            iconIv = view.findViewById(R.id.icon_iv);
        }

        public void loadData(OrderGoodsDetail orderGoodsDetail, int pos) {
            if (orderGoodsDetail == null) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Each item is forced to 96 dp wide whatever width its layout declares.
            layoutParams.width = ScreenUtils.dp2px(context, 96);
            itemView.setLayoutParams(layoutParams);
            ImageLoader.loadCornerImage(context, orderGoodsDetail.getPicUrl(), iconIv,
                    R.drawable.bg_gray_4dp, mIconRadius);
            // A new listener per bind, so a recycled item keeps opening the order.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mOrderId is read at tap time, so calling setOrderId after binding still
                    // applies.
                    if (mOrderId > 0) {
                        OrderDetailActivity.start(context, mOrderId);
                    }
                }
            });
        }
    }
}
