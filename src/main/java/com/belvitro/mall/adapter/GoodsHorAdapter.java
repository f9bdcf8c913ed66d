/*
 * Shows goods as rows with the first display image, the name, the floor price as money and the
 * collection count. Tapping a row opens the goods detail screen. Each bind reads the nested goods
 * info and attaches a new click listener that captures that row's goods, so a recycled row opens
 * the goods it currently shows.
 */
package com.belvitro.mall.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.GoodsDetailActivity;

import java.util.List;

public class GoodsHorAdapter extends BaseRecyclerAdapter<GoodsDetails, GoodsHorAdapter.ViewHolder> {

    public GoodsHorAdapter(List<GoodsDetails> list) {
        super(list);
    }

    @Override
    public void onHolder(ViewHolder holder, GoodsDetails data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int type) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_goods_h));
    }


    public class ViewHolder extends BaseViewHolder {
        /**
         * Kept so loadData can attach the click listener to the whole row.
         */
        private View itemView;
        private ImageView img;
        private TextView nameTv;
        private TextView priceTv;
        private TextView favoriteTv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            img = itemView.findViewById(R.id.item_goods_img);
            nameTv = itemView.findViewById(R.id.item_goods_nameTv);
            priceTv = itemView.findViewById(R.id.item_goods_priceTv);
            favoriteTv = itemView.findViewById(R.id.item_goods_favoriteTv);
        }

        public void loadData(final GoodsDetails data) {
            // The goods info and its image list are used without null checks, so both must be
            // present.
            GoodsInfo goodsInfo = data.getResGoodsInfo();
            // With an empty image list, the image is cleared.
            if(!goodsInfo.getWindowDisplayJson().isEmpty()) {
                ImageLoader.loadCornerTopImage(context, goodsInfo.getWindowDisplayJson().get(0), img);
            }else {
                // Without this reset, a recycled row would keep the previous goods' image.
                img.setImageDrawable(null);
            }
            nameTv.setText(goodsInfo.getName());
            priceTv.setText(StringUtils.getMoney(goodsInfo.getFloorPrice()));
            // The collection count fills the placeholder in the favorite format string.
            favoriteTv.setText(String.format(context.getString(R.string.mall_favorite_), goodsInfo.getCollectionCount()));
            // Replacing the listener on every bind ties the tap to the current item rather than to
            // whichever goods the row first showed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.start(context, data);
                }
            });
        }
    }
}
