/*
 * Binds each OrderGoodsDetail into a snapshot row showing image, name, quantity, specification and
 * price, and opens TransactionSnapshotActivity for that item when the row is tapped. The
 * rounded-corner radius is computed once in the constructor and shared by all holders, and
 * SnapshotShopAdapter uses this adapter as its nested per-shop list.
 */
package com.belvitro.mall.adapter.order;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.App;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.order.OrderGoodsDetail;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.order.TransactionSnapshotActivity;

import java.util.List;

public class SnapshotGoodsAdapter extends BaseRecyclerAdapter<OrderGoodsDetail, SnapshotGoodsAdapter.ViewHolder> {

    /**
     * Corner radius in pixels for the goods image, 4dp converted once so each bind reuses it.
     */
    private int mIconRadius;

    public SnapshotGoodsAdapter(List<OrderGoodsDetail> list) {
        super(list);
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }

    @Override
    public void onHolder(ViewHolder holder, OrderGoodsDetail data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_snapshot_goods));
    }

    public class ViewHolder extends BaseViewHolder {

        ImageView iconIv;
        TextView goodsNameTv;
        TextView countTv;
        TextView specificationTv;
        TextView priceTv;

        public ViewHolder(View itemView) {
            super(itemView);

            iconIv = itemView.findViewById(R.id.icon_iv);
            goodsNameTv = itemView.findViewById(R.id.goods_name_tv);
            priceTv = itemView.findViewById(R.id.price_tv);
            countTv = itemView.findViewById(R.id.count_tv);
            specificationTv = itemView.findViewById(R.id.specification_tv);
        }

        /**
         * A null item returns early, leaving the row's previous text, image and click listener in
         * place.
         */
        public void loadData(final OrderGoodsDetail data, int position) {
            if (data == null) {
                return;
            }

            ImageLoader.loadCornerImage(context, data.getPicUrl(), iconIv, R.drawable.bg_gray_4dp, mIconRadius);
            goodsNameTv.setText(data.getGoodsName());
            // The quantity is shown with an "x" prefix, so a number of 2 displays as "x2".
            countTv.setText("x" + data.getNumber());
            specificationTv.setText(data.getSpecifications());
            priceTv.setText(BigDecimalUtil.caclPrice(data.getGoodsPrice()));
            // The listener is replaced on every bind so the click opens the item currently bound,
            // not one from before the row was recycled.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On API levels below 23 (M) the tap does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        TransactionSnapshotActivity.start(context, data);
                    }
                }
            });
        }

    }

}
