/*
 * Adapter that turns each GoodsDetails in the list into one row showing a picture, the name, the
 * current floor price and, when present, the original price struck through. The list reference is
 * stored as given, not copied, so outside changes show up after a refresh. Only the buy button
 * opens the goods detail page.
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

public class LimitGoodsAdapter extends RecyclerView.Adapter<LimitGoodsAdapter.ViewHolder> {

    private Context context;
    private List<GoodsDetails> list;
    public LimitGoodsAdapter(Context context, List<GoodsDetails> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.mall_item_limit, null, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.loadData(list.get(position));
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; its size is the row count.
        return list.size();
    }

    public class ViewHolder extends BaseViewHolder {
        private View itemView;
        private TextView nameTv;
        private ImageView img;
        private TextView priceTv;
        private TextView priceTv2;
        private TextView buyTv;
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameTv = itemView.findViewById(R.id.item_limit_name);
            img = itemView.findViewById(R.id.item_limit_avatar);
            priceTv = itemView.findViewById(R.id.item_limit_priceTv);
            priceTv2 = itemView.findViewById(R.id.item_limit_priceTv2);
            buyTv = itemView.findViewById(R.id.item_limit_buyTv);
        }

        /**
         * Only the first window display picture is shown. An empty picture list clears the image.
         */
        public void loadData(final GoodsDetails data) {
            final GoodsInfo goodsInfo = data.getResGoodsInfo();
            List<String> images = goodsInfo.getWindowDisplayJson();
            if (!images.isEmpty()) {
                ImageLoader.loadCornerImage(context, images.get(0), img);
            } else {
                img.setImageDrawable(null);
            }
            nameTv.setText(goodsInfo.getName());
            priceTv.setText(StringUtils.getMoney(goodsInfo.getFloorPrice()));
            // An original price of zero or below counts as absent and clears the second price
            // text. The strike-through flag is ORed into the existing paint flags so the other
            // flags stay set.
            if (goodsInfo.getFloorOriginalPrice() > 0) {
                priceTv2.setText(StringUtils.getMoney(goodsInfo.getFloorOriginalPrice()));
                priceTv2.getPaint().setFlags(priceTv2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }else {
                priceTv2.setText("");
            }
            buyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures the GoodsDetails bound at this position, so a rebind
                    // replaces it with the new item.
                    GoodsDetailActivity.start(context, data);
                }
            });
        }
    }
}
