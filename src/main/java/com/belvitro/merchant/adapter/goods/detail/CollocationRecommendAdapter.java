/*
 * Lists match candidates for a goods item, each with an image, name, price and status label, and
 * lets the user add or cancel a match. mType is fixed at construction and picks both the button
 * text and the event code posted on click: 0 shows cancel matching and posts 810, while any other
 * value shows collocation and posts 809. The status label looks up the item's shop goods id in
 * mPublishGoodsMap, and setPublishGoodsMap swaps that map and rebinds all rows. Clicks post a
 * GoodsEvent carrying the MatchInfo instead of calling a listener.
 */
package com.belvitro.merchant.adapter.goods.detail;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.App;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.event.GoodsEvent;
import com.belvitro.base.model.goods.MatchInfo;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.merchant.R;

import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * description: 推荐搭配
 */

public class CollocationRecommendAdapter extends BaseRecyclerAdapter<MatchInfo, CollocationRecommendAdapter.ViewHolder> {

    private int mType,//0表示搭配，1表示未搭配
            mIconRadius;
    /**
     * Keyed by shop goods id. Only whether the lookup returns a non-null value matters for the
     * label, and a null map makes every row show the join-in label.
     */
    private Map<Long, Long> mPublishGoodsMap;

    public CollocationRecommendAdapter(int type, List<MatchInfo> list, Map<Long, Long> publishGoodsMap) {
        super(list);
        mType = type;
        mPublishGoodsMap = publishGoodsMap;
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 8);
    }

    @Override
    public void onHolder(ViewHolder holder, MatchInfo data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.merchant_item_collocation_recommend));
    }

    public void setPublishGoodsMap(Map<Long, Long> publishGoodsMap) {
        mPublishGoodsMap = publishGoodsMap;
        // Rebinds every row, since any row's status label may change with the new map.
        notifyDataSetChanged();
    }

    public class ViewHolder extends BaseViewHolder {

        ImageView iconIv;
        TextView nameTv, statusTv, priceTv;
        Button matchingBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.icon_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            statusTv = itemView.findViewById(R.id.status_tv);
            priceTv = itemView.findViewById(R.id.price_tv);
            matchingBtn = itemView.findViewById(R.id.matching_btn);
            // Set once per holder, because mType never changes after the adapter is built.
            matchingBtn.setText(mType == 0 ? R.string.merchant_cancel_matching : R.string.collocation);
        }

        public void loadData(MatchInfo matchInfo, int position) {
            if (matchInfo == null) {
                return;
            }
            // Only the left corners are rounded, using the 8dp radius.
            ImageLoader.loadCornerImage(context, matchInfo.getPicUrl(), iconIv, R.drawable.bg_gray_8dp, mIconRadius, RoundedCornersTransformation.CornerType.LEFT);
            nameTv.setText(matchInfo.getName());
            priceTv.setText(BigDecimalUtil.caclPrice(matchInfo.getFloorPrice()));
            // A key mapped to null counts the same as a missing key and gives the join-in label in
            // green; a present value gives the store label in orange.
            if (mPublishGoodsMap != null && mPublishGoodsMap.get(matchInfo.getShopGoodsId()) != null) {
                statusTv.setText(R.string.merchant_store_goods);
                statusTv.setTextColor(context.getResources().getColor(R.color.color_ff8a23));
            } else {
                statusTv.setText(R.string.merchant_join_in_goods);
                statusTv.setTextColor(context.getResources().getColor(R.color.color_08bd5d));
            }
            matchingBtn.setOnClickListener(v -> {
                // 810: cancel matching, 809: add matching
                int eventType = mType == 0 ? 810 : 809;
                GoodsEvent event = new GoodsEvent(eventType, matchInfo);
                event.post();
            });
        }
    }
}
