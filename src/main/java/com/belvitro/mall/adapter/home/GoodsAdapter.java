/*
 * Adapter for a list of GoodsDetails in which an item flagged isMore() is a "more" tile and every
 * other item is a product card. Product cards show the first display image, the name, the floor
 * price and a struck-through original price. A tap anywhere on the card opens GoodsDetailActivity.
 * A tap on the more tile calls the MoreListener registered through setMoreListener;
 * CreazyGroupViewHolder also uses this listener type with CreazyGroupAdapter.
 */
package com.belvitro.mall.adapter.home;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.GoodsDetailActivity;

import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.ViewHolder> {

    private Context context;
    /**
     * Kept by reference, not copied; getItemCount() and binding read it live.
     */
    private List<GoodsDetails> list;
    /**
     * Null until setMoreListener is called; until then more clicks are ignored.
     */
    private MoreListener moreListener;

    public GoodsAdapter(Context context, List<GoodsDetails> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.mall_item_goods, null, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.loadData(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends BaseViewHolder {

        private View itemView;
        private TextView nameTv;
        private ImageView img;
        private TextView priceTv;
        private TextView priceTv2;
        private TextView unitTv;
        private View moreView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameTv = (TextView) itemView.findViewById(R.id.item_goods_nameTv);
            img = (ImageView) itemView.findViewById(R.id.item_goods_img);
            priceTv = (TextView) itemView.findViewById(R.id.item_goods_priceTv);
            priceTv2 = (TextView) itemView.findViewById(R.id.item_goods_priceTv2);
            moreView = itemView.findViewById(R.id.item_goods_moreView);
            unitTv = (TextView) itemView.findViewById(R.id.item_goods_unitTv);
        }

        public void loadData(final GoodsDetails data) {
            // Both branches set the visibility of moreView, img and unitTv explicitly, since
            // RecyclerView reuses holders across both kinds of item.
            if (data.isMore()) {
                img.setVisibility(View.GONE);
                unitTv.setVisibility(View.GONE);
                // Texts are cleared instead of hidden, so a reused card does not keep a previous
                // product's name or prices.
                nameTv.setText(null);
                priceTv.setText(null);
                priceTv2.setText(null);

                moreView.setVisibility(View.VISIBLE);
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (moreListener != null) moreListener.onMoreClicked();
                    }
                });
            } else {
                moreView.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
                unitTv.setVisibility(View.VISIBLE);

                // Product items need a non-null getResGoodsInfo(). An empty image list clears img.
                GoodsInfo goodsInfo = data.getResGoodsInfo();
                List<String> images = goodsInfo.getWindowDisplayJson();
                if (!images.isEmpty()) {
                    ImageLoader.loadCornerTopImage(context, images.get(0), img);
                } else {
                    img.setImageDrawable(null);
                }
                nameTv.setText(goodsInfo.getName());

                priceTv.setText(StringUtils.getMoney(goodsInfo.getFloorPrice()));
                priceTv2.setText(StringUtils.getMoney(goodsInfo.getFloorOriginalPrice()));
                // The strike-through is only added on product binds; OR-ing keeps the existing
                // paint flags, and because the flag is never cleared it stays on for the holder's
                // lifetime.
                priceTv2.getPaint().setFlags(priceTv2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线

                // A new listener on each bind captures this item's data, replacing the one left
                // from the holder's previous item.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //打开商品详情
                        GoodsDetailActivity.start(context, data);
                    }
                });
            }
        }
    }

    /**
     * The listener field is read at click time, so setting it after items have bound still works.
     */
    public void setMoreListener(MoreListener moreListener) {
        this.moreListener = moreListener;
    }

    /**
     * Callback for the more tile; the implementation decides where it leads, e.g.
     * CreazyGroupViewHolder opens SearchCategoryActivity.
     */
    public interface MoreListener {
        void onMoreClicked();
    }
}
