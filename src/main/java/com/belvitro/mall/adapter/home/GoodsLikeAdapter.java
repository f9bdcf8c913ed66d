/*
 * Adapter for a goods list whose look is chosen once, by the type given to the constructor. With
 * type 8 it inflates mall_item_creazy_grounp, shows getCreazyLowPrice() in tvPddPrice with
 * struck-through coin and price texts, and opens GoodsDetailActivity with the true flag. Any other
 * type, including the default 0 from the two-argument constructor, inflates mall_item_goods_like
 * and shows a free-shipping flag and the name. Both show the first display image and the floor
 * price, and clear, clearAll and addData change the held list in place.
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

import java.util.ArrayList;
import java.util.List;

public class GoodsLikeAdapter extends RecyclerView.Adapter<GoodsLikeAdapter.ViewHolder> {

    private Context context;
    /**
     * Either constructor replaces this initial ArrayList, so the list is always the caller's own
     * reference, which may be null.
     */
    private List<GoodsDetails> list = new ArrayList<>();
    /**
     * Fixed for the adapter's lifetime; 8 selects the alternate layout and binding, and every
     * other value selects the default.
     */
    private int type;

    public GoodsLikeAdapter(Context context, int type,List<GoodsDetails> list) {
        this.context = context;
        this.list = list;
        this.type= type;
    }
    /**
     * Leaves type at 0, so this form always uses the mall_item_goods_like path.
     */
    public GoodsLikeAdapter(Context context, List<GoodsDetails> list) {
        this.context = context;
        this.list = list;
    }
    /**
     * Empties the caller's list itself, not a copy, then redraws every row.
     */
    public void clearAll() {
        list.clear();
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every holder of one adapter uses the same layout, picked by type.
        if(type == 8){
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.mall_item_creazy_grounp, null, false));
        }else {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.mall_item_goods_like, null, false));
        }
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
        private TextView tvCoin;
        private TextView tvPddPrice;
        private TextView isFreeShipTv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameTv = (TextView) itemView.findViewById(R.id.item_goods_nameTv);
            img = (ImageView) itemView.findViewById(R.id.item_goods_img);
            priceTv = (TextView) itemView.findViewById(R.id.item_goods_priceTv);
            priceTv2 = (TextView) itemView.findViewById(R.id.item_goods_priceTv2);
            isFreeShipTv = (TextView) itemView.findViewById(R.id.item_freeShipFlag);
            tvCoin = itemView.findViewById(R.id.tv_coin);
            tvPddPrice = itemView.findViewById(R.id.tv_pdd_price);
        }

        public void loadData(final GoodsDetails data) {
            GoodsInfo goodsInfo = data.getResGoodsInfo();
            // Each branch binds a different set of views: type 8 sets tvPddPrice and the two
            // strike-throughs, and other types set the free-shipping flag and the name.
            if(type == 8){
                tvPddPrice.setText(StringUtils.getMoney(goodsInfo.getCreazyLowPrice()));
                tvCoin.getPaint().setFlags(tvCoin.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
                priceTv.getPaint().setFlags(priceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
            }else {
                if (goodsInfo.isFreeShip()) {
                    isFreeShipTv.setVisibility(View.VISIBLE);
                } else {
                    isFreeShipTv.setVisibility(View.GONE);
                }
                nameTv.setText(goodsInfo.getName());
            }
            // Only the first display image is used, and an empty list clears the image.
            List<String> images = goodsInfo.getWindowDisplayJson();
            if (!images.isEmpty()) {
                ImageLoader.loadCornerTopImage(context, images.get(0), img);
            } else {
                img.setImageDrawable(null);
            }

            // The floor price is set for both types; with type 8 it appears struck through.
            priceTv.setText(StringUtils.getMoney(goodsInfo.getFloorPrice()));

            // Replaced on each bind so a reused row opens its current item; type 8 passes true as
            // the extra detail flag.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开商品详情
                    if(type == 8){
                        GoodsDetailActivity.start(context, data,true);
                    }else {
                        GoodsDetailActivity.start(context, data);
                    }
                }
            });
        }
    }

    /**
     * A null list makes this a no-op; otherwise the caller's list is emptied and all rows are
     * redrawn.
     */
    public void clear(){
        if(list!=null){
            list.clear();
            notifyDataSetChanged();
        }
    }
    /**
     * Appends to the end and redraws everything; e.g. 10 held items plus a page of 10 give 20.
     * Nothing happens when the held list is null.
     */
    public void addData(List<GoodsDetails> list){
        if(this.list!=null){
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

}
