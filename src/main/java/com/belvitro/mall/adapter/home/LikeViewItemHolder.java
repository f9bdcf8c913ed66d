/*
 * Binds a home row that shows up to two liked goods side by side, filled from index 0 and 1 of the
 * row's like goods list. Each card gets a name, its first display picture, the floor price and a
 * free-shipping flag, and a tap opens the goods detail page. When the list is empty nothing is
 * rebound, so the views keep what they last showed.
 */
package com.belvitro.mall.adapter.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.model.home.HomeViewData;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.GoodsDetailActivity;

import java.util.List;

public class LikeViewItemHolder extends BaseHomeViewHolder {

    /**
     * This field hides the holder's own itemView: it points at the first card's subview, so the
     * click listener set in loadData covers only that card.
     */
    private View itemView;
    private TextView nameTv;
    private ImageView img;
    private TextView priceTv;
    private TextView isFreeShipTv;

    /**
     * Root of the second card, whose visibility depends on whether a second item exists.
     */
    private View itemView1;
    private TextView nameTv1;
    private ImageView img1;
    private TextView priceTv1;
    private TextView isFreeShipTv1;

    public LikeViewItemHolder(View itemView, HomeDataLoadListener dataListener) {
        super(itemView, dataListener);
        this.itemView = itemView.findViewById(R.id.item_like_itemView);
        nameTv = itemView.findViewById(R.id.item_goods_nameTv);
        img = itemView.findViewById(R.id.item_goods_img);
        priceTv = itemView.findViewById(R.id.item_goods_priceTv);
        isFreeShipTv = itemView.findViewById(R.id.item_freeShipFlag);

        this.itemView1 = itemView.findViewById(R.id.item_like_itemView1);
        nameTv1 = itemView.findViewById(R.id.item_goods_nameTv1);
        img1 = itemView.findViewById(R.id.item_goods_img1);
        priceTv1 = itemView.findViewById(R.id.item_goods_priceTv1);
        isFreeShipTv1 = itemView.findViewById(R.id.item_freeShipFlag1);
    }

    public void loadData(final HomeViewData data, int pos) {
        super.loadData(data, pos);
        if (!data.getLikeGoods().isEmpty()) {
            GoodsInfo goodsInfo = data.getLikeGoods().get(0).getResGoodsInfo();
            // The flag is set in both branches so a recycled view never keeps the previous item's
            // free-shipping state.
            if (goodsInfo.isFreeShip()) {
                isFreeShipTv.setVisibility(View.VISIBLE);
            }else {
                isFreeShipTv.setVisibility(View.GONE);
            }
            nameTv.setText(goodsInfo.getName());
            List<String> images = goodsInfo.getWindowDisplayJson();
            // Without pictures, the image is cleared.
            if (!images.isEmpty()) {
                ImageLoader.loadCornerTopImage(nameTv.getContext(), images.get(0), img);
            } else {
                img.setImageDrawable(null);
            }
            priceTv.setText(StringUtils.getMoney(goodsInfo.getFloorPrice()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is read again at click time, so the tap opens whatever sits at
                    // index 0 then, not an item captured when binding.
                    GoodsDetailActivity.start(itemView.getContext(), data.getLikeGoods().get(0));
                }
            });

            // With a single item the second card becomes INVISIBLE rather than GONE, so it keeps
            // its space in the layout.
            if (data.getLikeGoods().size() > 1) {
                itemView1.setVisibility(View.VISIBLE);
                final GoodsInfo goodsInfo1 = data.getLikeGoods().get(1).getResGoodsInfo();
                if (goodsInfo1.isFreeShip()) {
                    isFreeShipTv1.setVisibility(View.VISIBLE);
                }else {
                    isFreeShipTv1.setVisibility(View.GONE);
                }
                nameTv1.setText(goodsInfo1.getName());
                // The images variable is reused for the second item's picture list; the same empty
                // check clears the picture when there is none.
                images = goodsInfo1.getWindowDisplayJson();
                if (!images.isEmpty()) {
                    ImageLoader.loadCornerTopImage(nameTv1.getContext(), images.get(0), img1);
                } else {
                    img1.setImageDrawable(null);
                }
                priceTv1.setText(StringUtils.getMoney(goodsInfo1.getFloorPrice()));
                itemView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoodsDetailActivity.start(itemView1.getContext(), data.getLikeGoods().get(1));
                    }
                });
            }else {
                itemView1.setVisibility(View.INVISIBLE);
            }
        }
    }
}
