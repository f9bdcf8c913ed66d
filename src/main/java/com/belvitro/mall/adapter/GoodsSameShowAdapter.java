/*
 * Shows goods as tiles with a cover image and a view count, and opens the goods detail screen when
 * a tile is tapped. Binding stops early for null goods or goods without info. A gray drawable
 * stands in when the cover string is empty.
 */
package com.belvitro.mall.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.GoodsDetailActivity;

import java.util.List;

public class GoodsSameShowAdapter extends BaseRecyclerAdapter<GoodsDetails, GoodsSameShowAdapter.ViewHolder> {

    public GoodsSameShowAdapter(List<GoodsDetails> list) {
        super(list);
    }

    @Override
    public void onHolder(ViewHolder holder, GoodsDetails data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int type) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_goods_same_show));
    }


    public class ViewHolder extends BaseViewHolder {
        private ImageView iconIv;
        private TextView viewsCountTv;

        public ViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.icon_iv);
            viewsCountTv = itemView.findViewById(R.id.views_count_tv);
        }

        public void loadData(final GoodsDetails data) {
            // When either the goods or its info is null, nothing on the row is written.
            if(data == null || data.getResGoodsInfo() == null) return;
            final GoodsInfo showInfo = data.getResGoodsInfo();

            String showCover = showInfo.getFirstWindowDisplayJson();
            // TextUtils.isEmpty is true for both null and "", so either case sets the gray
            // drawable directly. Otherwise the same drawable is passed to the loader as its
            // placeholder.
            if(TextUtils.isEmpty(showCover)) {
                iconIv.setImageResource(R.drawable.bg_gray_4dp);
            }else {
                ImageLoader.loadImage(context, showCover, iconIv, R.drawable.bg_gray_4dp);
            }

            // Appending "" turns the count into text. Passing a bare int to setText would be read
            // as a string resource id.
            viewsCountTv.setText(showInfo.getViewCount() + "");

            // A new listener on each bind captures this tile's goods for the detail screen.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.start(context, data);
                }
            });
        }
    }
}
