/*
 * Unlike the other adapters here, extends RecyclerView.Adapter directly. It holds its own context
 * and list, inflates each row itself and takes its item count from the list. Each row shows a
 * picture, a name and a floor price as money, and tapping the row opens goods detail by shop goods
 * id.
 */
package com.belvitro.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.goods.MatchInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.GoodsDetailActivity;

import java.util.List;

public class MatchGoodsAdapter extends RecyclerView.Adapter<MatchGoodsAdapter.ViewHolder>{

    /**
     * The context passed in, used to build the row layout's inflater.
     */
    private Context context;
    /**
     * The caller's list as passed in, not copied, so any change the caller makes to it shows up in
     * the count and in binding.
     */
    private List<MatchInfo> list;

    public MatchGoodsAdapter(Context context, List<MatchInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is not used as the root, and attachToRoot is false, so the inflated row is
        // returned unattached.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.mall_item_goods_match, null, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes straight into the held list.
        holder.loadData(list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list would fail here, so the constructor must receive a list.
        return list.size();
    }

    /**
     * Finds the picture, name, price and unit views once per row.
     */
    public class ViewHolder extends BaseViewHolder {
        private View itemView;
        private TextView nameTv;
        private ImageView img;
        private TextView priceTv;
        private TextView unitTv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameTv = itemView.findViewById(R.id.item_goods_nameTv);
            img = itemView.findViewById(R.id.item_goods_img);
            priceTv = itemView.findViewById(R.id.item_goods_priceTv);
            unitTv = itemView.findViewById(R.id.item_goods_unitTv);
        }

        public void loadData(final MatchInfo data) {
            // The picture URL from the match info is loaded with the loader's corner treatment.
            ImageLoader.loadCornerImage(context, data.getPicUrl(), img);
            priceTv.setText(StringUtils.getMoney(data.getFloorPrice()));
            nameTv.setText(data.getName());

            // A new listener on each bind captures this row's match info.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the shop goods id is passed on, not the whole item.
                    GoodsDetailActivity.start(context, data.getShopGoodsId());
                }
            });
        }
    }
}
