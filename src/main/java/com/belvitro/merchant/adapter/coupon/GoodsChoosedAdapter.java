/*
 * Shows the goods that were chosen, as read-only rows of cover image, name and stock. Each row
 * opens the goods detail screen when tapped. Unlike the choosing list, it has no checkbox or
 * selection state.
 */
package com.belvitro.merchant.adapter.coupon;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.merchant.R;

import java.util.List;

public class GoodsChoosedAdapter extends BaseRecyclerAdapter<GoodsDetails, GoodsChoosedAdapter.ViewHolder> {

    public GoodsChoosedAdapter(List<GoodsDetails> list) {
        super(list);
    }

    @Override
    public void onHolder(ViewHolder holder, GoodsDetails data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.merchant_item_goods_choosed));
    }

    public class ViewHolder extends BaseViewHolder {

        /**
         * Kept so that loadData can attach the row's click handler.
         */
        private View itemView;
        private ImageView img;
        private TextView nameTv;
        private TextView stockTv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            img = (ImageView) itemView.findViewById(R.id.choose_goods_coverImg);
            nameTv = (TextView) itemView.findViewById(R.id.choose_goods_nameTv);
            stockTv = (TextView) itemView.findViewById(R.id.choose_goods_stockTv);
        }

        /**
         * Reads every field from the nested goods info and rewrites each one on every bind.
         */
        public void loadData(final GoodsDetails data) {
            final GoodsInfo goodsInfo = data.getResGoodsInfo();

            // Only the first display image is loaded. With an empty list the recycled image view
            // is cleared.
            if (!goodsInfo.getWindowDisplayJson().isEmpty()) {
                ImageLoader.loadCornerImage(context, (String) goodsInfo.getWindowDisplayJson().get(0), img);
            } else {
                img.setImageDrawable(null);
            }

            nameTv.setText(goodsInfo.getName());

            // The handler captures this row's goods, so a reused holder opens the goods it is
            // bound to now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityRouter.toGoodsDetailActivity(data);
                }
            });

            // Stock is shown as the plain number with no unit.
            stockTv.setText(goodsInfo.getStockNum() + "");
        }
    }
}
