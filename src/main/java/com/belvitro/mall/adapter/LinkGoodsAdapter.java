/*
 * Lists goods with the first display image, the name and a colored label that says whether the
 * goods belong to the shop owner. Each bind sets the image or clears it, and sets both the label
 * text and its color, so recycled rows carry nothing over.
 */
package com.belvitro.mall.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.mall.R;

import java.util.List;

public class LinkGoodsAdapter extends BaseRecyclerAdapter<GoodsDetails, LinkGoodsAdapter.ViewHolder> {

    public LinkGoodsAdapter(List<GoodsDetails> list) {
        super(list);
    }

    @Override
    public void onHolder(ViewHolder holder, GoodsDetails data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int type) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_link_goods));
    }


    /**
     * Finds the cover, name and label views once per row.
     */
    public class ViewHolder extends BaseViewHolder {
        private ImageView img;
        private TextView nameTv;
        private TextView descTv;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.choose_goods_coverImg);
            nameTv = itemView.findViewById(R.id.choose_goods_nameTv);
            descTv = itemView.findViewById(R.id.choose_goods_descTv);
        }

        public void loadData(GoodsDetails data) {
            // The goods info and its image list must be non-null. An empty list clears the image.
            GoodsInfo goodsInfo = data.getResGoodsInfo();
            if(!goodsInfo.getWindowDisplayJson().isEmpty()) {
                // Loads only the first display image, with the loader's left-corner treatment.
                ImageLoader.loadCornerLeftImage(context, goodsInfo.getWindowDisplayJson().get(0), img);
            }else {
                // Clearing keeps a recycled row from showing the previous goods' image.
                img.setImageDrawable(null);
            }
            nameTv.setText(goodsInfo.getName());
            // Goods the shop owner does not own get the join label in the color_08bd5d resource.
            // Owned goods get the shop label in color_ff8a23. Text and color change together in
            // each branch so a row never pairs one label with the other's color.
            if(!goodsInfo.isShopOwnersGoods()) {
                descTv.setText(R.string.mall_join_the_goods);
                descTv.setTextColor(ContextCompat.getColor(context, R.color.color_08bd5d));
            }else {
                descTv.setText(R.string.mall_shop_goods);
                descTv.setTextColor(ContextCompat.getColor(context, R.color.color_ff8a23));
            }
        }
    }
}
