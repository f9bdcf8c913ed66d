/*
 * Horizontal list adapter for the goods row built by CreazyGroupViewHolder. Each GoodsDetails is
 * either a trailing "more" marker or a product. A marker shows only moreView and forwards its
 * click to the listener set through setMoreListener. A product shows its first display image if
 * any, a struck-through floor price and the getCreazyLowPrice() value. Tapping a product's image
 * opens GoodsDetailActivity with the extra true flag.
 */
package com.belvitro.mall.adapter.home;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.GoodsDetailActivity;

import java.util.List;

public class CreazyGroupAdapter extends RecyclerView.Adapter<CreazyGroupAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied; CreazyGroupViewHolder appends its more marker to this same
     * list before building the adapter.
     */
    private Context context;
    private List<GoodsDetails> list;
    /**
     * Typed as GoodsAdapter.MoreListener, which is what CreazyGroupViewHolder passes in; while
     * null, more clicks are ignored.
     */
    private GoodsAdapter.MoreListener moreListener;

    public CreazyGroupAdapter(Context context, List<GoodsDetails> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.mall_item_creazy_group, null, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // No bounds check: RecyclerView only asks for positions below getItemCount().
        holder.loadData(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends BaseViewHolder {

        private View itemView;
        private ImageView img;
        private View moreView;
        private TextView unitTv;
        private TextView unitTv2;
        private TextView priceTv;
        private TextView pxxPriceTv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            unitTv = (TextView) itemView.findViewById(R.id.item_goods_unitTv);
            unitTv2 = (TextView) itemView.findViewById(R.id.item_goods_unitTv2);
            priceTv = (TextView) itemView.findViewById(R.id.item_goods_priceTv);
            pxxPriceTv = (TextView) itemView.findViewById(R.id.item_goods_pxx_priceTv);
            img = (ImageView) itemView.findViewById(R.id.item_img);
            moreView = itemView.findViewById(R.id.item_goods_moreView);
        }

        public void loadData(final GoodsDetails data) {
            // OR-ing the flag keeps the other paint flags and makes repeated binds harmless; both
            // strike-throughs are set even on more rows.
            unitTv.getPaint().setFlags(unitTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
            priceTv.getPaint().setFlags(priceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
            // Every branch sets the visibility of each view it touches, because a recycled holder
            // may last have shown the other kind of item.
            if (data.isMore()) {
                img.setVisibility(View.GONE);
                unitTv.setVisibility(View.GONE);
                unitTv2.setVisibility(View.GONE);

                // Price texts are cleared rather than hidden, so a previous product's prices do
                // not show beside moreView.
                priceTv.setText(null);
                pxxPriceTv.setText(null);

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
                unitTv2.setVisibility(View.VISIBLE);

                // Real items need a non-null getResGoodsInfo(). Only the first window display
                // image is shown, and an empty image list clears it.
                GoodsInfo goodsInfo = data.getResGoodsInfo();
                // priceTv holds the floor price and pxxPriceTv the getCreazyLowPrice() value, both
                // formatted by StringUtils.getMoney.
                priceTv.setText(StringUtils.getMoney(goodsInfo.getFloorPrice()));
                pxxPriceTv.setText(StringUtils.getMoney(goodsInfo.getCreazyLowPrice()));
                List<String> images = goodsInfo.getWindowDisplayJson();
                if (!images.isEmpty())
                    ImageLoader.loadCornerTopImage(context, images.get(0), img);
                else
                    img.setImageDrawable(null);

                // Only the image is clickable here, unlike GoodsAdapter where the whole row is;
                // the third argument true sets this launch apart from the two-argument one.
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //打开商品详情
                        GoodsDetailActivity.start(context, data,true);
                    }
                });
            }
        }
    }

    /**
     * The field is read when moreView is clicked, not when it binds, so setting it after binding
     * still takes effect.
     */
    public void setMoreListener(GoodsAdapter.MoreListener moreListener) {
        this.moreListener = moreListener;
    }

    public interface MoreListener {
        void onMoreClicked();
    }
}
