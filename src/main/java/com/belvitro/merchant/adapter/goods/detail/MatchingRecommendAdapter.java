/*
 * Displays recommended matching goods as a thumbnail and a name, and opens the goods detail screen
 * when a row is tapped. Each row binds from one MatchInfo: the picture URL with 4dp rounded
 * corners, the name text, and a click listener that passes the shop goods id to ActivityRouter.
 */
package com.belvitro.merchant.adapter.goods.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.App;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.goods.MatchInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.merchant.R;

import java.util.List;

/**
 * description: 搭配推荐
 */

public class MatchingRecommendAdapter extends BaseRecyclerAdapter<MatchInfo, MatchingRecommendAdapter.ViewHolder> {

    /**
     * 4dp converted to pixels once at construction and shared by all rows.
     */
    private int mIconRadius;

    public MatchingRecommendAdapter(List<MatchInfo> list) {
        super(list);
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }

    @Override
    public void onHolder(ViewHolder holder, MatchInfo data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.merchant_item_matching_recommend));
    }

    public class ViewHolder extends BaseViewHolder {

        ImageView iconIv;
        TextView nameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.icon_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
        }

        public void loadData(MatchInfo matchInfo, int position) {
            // A null entry skips binding, so a recycled holder keeps its previous image, text and
            // click target.
            if (matchInfo == null) {
                return;
            }
            ImageLoader.loadCornerImage(context, matchInfo.getPicUrl(), iconIv, R.drawable.bg_gray_4dp, mIconRadius);
            nameTv.setText(matchInfo.getName());
            // The listener captures this row's MatchInfo and is replaced on each bind, so a tap
            // opens the detail for whichever goods is currently shown.
            itemView.setOnClickListener(v -> ActivityRouter.toGoodsDetailActivity(matchInfo.getShopGoodsId()));
        }
    }
}
