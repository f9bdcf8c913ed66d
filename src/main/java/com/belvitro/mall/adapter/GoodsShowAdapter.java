/*
 * Shows goods as tiles with a video cover image and a view count. Each bind reads the cover from
 * the goods info. When StringUtils.isNotEmpty rejects the cover, the image is cleared so a
 * recycled tile does not keep an old picture. No tap handling is attached here.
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

import java.util.List;

public class GoodsShowAdapter extends BaseRecyclerAdapter<GoodsDetails, GoodsShowAdapter.ViewHolder> {

    public GoodsShowAdapter(List<GoodsDetails> list) {
        super(list);
    }

    @Override
    public void onHolder(ViewHolder holder, GoodsDetails data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int type) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_goods_show));
    }


    public class ViewHolder extends BaseViewHolder {
        /**
         * Stored from the constructor argument; loadData does not read it.
         */
        private View itemView;
        private ImageView img;
        private TextView viewsNumTv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            img = itemView.findViewById(R.id.item_goods_img);
            viewsNumTv = itemView.findViewById(R.id.item_goods_viewsNumTv);
        }

        public void loadData(GoodsDetails data) {
            // The goods info is used without a null check.
            GoodsInfo goodsInfo = data.getResGoodsInfo();
            String videoCover = goodsInfo.getVideoCover();
            if(StringUtils.isNotEmpty(videoCover))
                ImageLoader.loadImage(context, videoCover, img);
            else
                img.setImageDrawable(null);

            // Appending "" makes the count a string. A bare int passed to setText would be taken
            // as a resource id.
            viewsNumTv.setText(goodsInfo.getViewCount() + "");
        }
    }
}
