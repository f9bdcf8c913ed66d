/*
 * Binds a list of GoodsDetails into home-page goods rows, each showing the image, name, price,
 * stock, share rate, return and delivery terms, a favorite toggle and a join button. Beside the
 * rows the adapter holds two id lists set by its host: favorites, matched on the shop goods id,
 * and joined goods, matched on the goods id. Every method that changes a list calls
 * notifyDataSetChanged, so all rows rebind against it. Clicks pass the activity or fragment to
 * GoodsFavoriteManager or GoodsJoinInManager with a null callback, so a row's look changes only
 * after the host updates these lists.
 */
package com.belvitro.merchant.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.App;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.managers.GoodsFavoriteManager;
import com.belvitro.base.managers.GoodsJoinInManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.SpanUtils;
import com.belvitro.merchant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页商品适配器
 */

public class HomepageGoodsAdapter extends BaseRecyclerAdapter<GoodsDetails, HomepageGoodsAdapter.ViewHolder> {

    /**
     * Each constructor sets one of these two, and the other stays null. Both are passed to the
     * managers on click.
     */
    private BaseFragment mBaseFragment;
    private BaseActivity mBaseActivity;
    /**
     * Corner radius for the goods image, computed once from 4 through ScreenUtils.dp2px instead of
     * on every bind.
     */
    private int mIconRadius;
    /**
     * Holds shop goods ids, compared with getShopGoodsId, while the next list holds goods ids,
     * compared with getGoodsId. A null list means no row is marked.
     */
    private List<Long> mFavoriteGoodsIdList;
    private List<Long> mMyShareGoodsIdList;

    public HomepageGoodsAdapter(BaseFragment baseFragment, List<GoodsDetails> list) {
        super(list);
        mBaseFragment = baseFragment;
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }

    public HomepageGoodsAdapter(BaseActivity baseActivity, List<GoodsDetails> list) {
        super(list);
        mBaseActivity = baseActivity;
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }

    @Override
    public void onHolder(ViewHolder holder, GoodsDetails item, int position) {
        holder.loadData(item, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.merchant_item_homepage_goods));
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later add and remove calls here change
     * that same list.
     */
    public void setFavoriteGoodsIdList(List<Long> favoriteGoodsIdList) {
        mFavoriteGoodsIdList = favoriteGoodsIdList;
        notifyDataSetChanged();
    }

    /**
     * Creates the list on first use and ignores an id that is already present, so each id is
     * stored at most once and a duplicate add causes no rebind.
     */
    public void addFavoriteGoodsId(long id) {
        if (mFavoriteGoodsIdList == null) {
            mFavoriteGoodsIdList = new ArrayList<>();
        }
        if (mFavoriteGoodsIdList.contains(id)) {
            return;
        }

        mFavoriteGoodsIdList.add(id);
        notifyDataSetChanged();
    }

    public void removeFavoriteGoodsId(long id) {
        if (mFavoriteGoodsIdList == null || !mFavoriteGoodsIdList.contains(id)) {
            return;
        }

        // A primitive long cannot become an int index, so this call resolves to remove(Object) and
        // deletes the value. For example, removing 3 deletes the element 3, not the fourth entry.
        mFavoriteGoodsIdList.remove(id);
        notifyDataSetChanged();
    }

    /**
     * Returns without a rebind when nothing is marked. Otherwise it removes each listed id that is
     * present and rebinds once at the end, even if none matched.
     */
    public void removeFavoriteGoodsIdList(List<Long> ids) {
        if (mFavoriteGoodsIdList == null || mFavoriteGoodsIdList.isEmpty()) {
            return;
        }

        for (Long id : ids) {
            if (mFavoriteGoodsIdList.contains(id)) {
                mFavoriteGoodsIdList.remove(id);
            }
        }

        notifyDataSetChanged();
    }

    public void setMyShareGoodsIdList(List<Long> myShareGoodsIdList) {
        mMyShareGoodsIdList = myShareGoodsIdList;
        notifyDataSetChanged();
    }

    public void addShareGoodsId(long id) {
        if (mMyShareGoodsIdList == null) {
            mMyShareGoodsIdList = new ArrayList<>();
        }
        if (mMyShareGoodsIdList.contains(id)) {
            return;
        }

        mMyShareGoodsIdList.add(id);
        notifyDataSetChanged();
    }

    public void removeShareGoodsId(long id) {
        if (mMyShareGoodsIdList == null || !mMyShareGoodsIdList.contains(id)) {
            return;
        }

        mMyShareGoodsIdList.remove(id);
        notifyDataSetChanged();
    }

    public class ViewHolder extends BaseViewHolder {

        ImageView iconIv;
        TextView nameTv;
        TextView priceTv;
        TextView stockTv;
        TextView pricePercentTv;
        TextView returnTv;
        TextView deliverGoodsTv;
        LinearLayout collectionLl;
        ImageView collectionIv;
        TextView collectionTv;
        Button joinNowBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.icon_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            priceTv = itemView.findViewById(R.id.price_tv);
            stockTv = itemView.findViewById(R.id.stock_tv);
            pricePercentTv = itemView.findViewById(R.id.join_get_price_tv);
            returnTv = itemView.findViewById(R.id.return_tv);
            deliverGoodsTv = itemView.findViewById(R.id.deliver_goods_tv);
            collectionLl = itemView.findViewById(R.id.collection_ll);
            collectionIv = itemView.findViewById(R.id.collection_iv);
            collectionTv = itemView.findViewById(R.id.collection_tv);
            joinNowBtn = itemView.findViewById(R.id.join_now_btn);
        }

        public void loadData(GoodsDetails goodsDetails, int pos) {
            // With no goods info nothing below runs, so a recycled holder keeps whatever it showed
            // when last bound.
            if (goodsDetails == null || goodsDetails.getResGoodsInfo() == null) {
                return;
            }

            final GoodsInfo info = goodsDetails.getResGoodsInfo();

            ImageLoader.loadCornerImage(context, info.getFirstWindowDisplayJson(), iconIv, R.drawable.bg_gray_4dp, mIconRadius);
            nameTv.setText(info.getName());
            priceTv.setText(BigDecimalUtil.caclPrice(info.getFloorPrice()));
            // Shown as stock over total; for example, stock 5 and number 20 give 5/20.
            stockTv.setText(info.getStockNum() + "/" + info.getNumber());
            SpanUtils.with(pricePercentTv)
                    .append(context.getString(R.string.merchant_join_get_price_colon))
                    .append(BigDecimalUtil.mul(info.getOtherSaledPriceRate(), 100D) + "%")
                    .setFontSize(16, true)
                    .setForegroundColor(ContextCompat.getColor(context, R.color.red_theme2))
                    .create();

            // The return label goes INVISIBLE and keeps its space, while the delivery label below
            // uses GONE and collapses. Both have their text cleared so a recycled row shows
            // nothing stale.
            if (info.getNoReasonToReturnDays() > 0) {// 无理由退货天数，0则不显示
                returnTv.setText(String.format(context.getString(R.string.merchant_day_no_reason_return), info.getNoReasonToReturnDays()));
                returnTv.setVisibility(View.VISIBLE);
            } else {
                returnTv.setText("");
                returnTv.setVisibility(View.INVISIBLE);
            }

            if (info.getxHours() > 0) { // x小时发货，0则不显示
                deliverGoodsTv.setText(String.format(context.getString(R.string.merchant_hour_deliver_goods), info.getxHours()));
                deliverGoodsTv.setVisibility(View.VISIBLE);
            } else {
                deliverGoodsTv.setText("");
                deliverGoodsTv.setVisibility(View.GONE);
            }

            // The favorite icon is one of four images: favorited or not, crossed with whether the
            // user has agreed to open a shop.
            boolean isAgreedOpenShop = UserManager.getInstance().isAgreeOpenShop();
            int collectionRes;
            if (mFavoriteGoodsIdList != null && mFavoriteGoodsIdList.contains(info.getShopGoodsId())) {
                collectionRes = isAgreedOpenShop ? R.mipmap.icon_collection_s : R.mipmap.icon_collection2_s;
                collectionTv.setText(R.string.merchant_collected);
            } else {
                collectionRes = isAgreedOpenShop ? R.mipmap.icon_collection : R.mipmap.icon_collection2;
                collectionTv.setText(R.string.merchant_collection);
            }
            collectionIv.setImageResource(collectionRes);

            // Joined status is looked up by goods id, not by the shop goods id used for favorites.
            boolean isMyShare = false;
            if (mMyShareGoodsIdList != null && mMyShareGoodsIdList.contains(info.getGoodsId())) {
                isMyShare = true;
            }
            if (isMyShare) {
                joinNowBtn.setBackgroundResource(R.drawable.shape_solid_cccccc_r18);
                joinNowBtn.setText(R.string.already_joined);
            } else {
                joinNowBtn.setBackgroundResource(isAgreedOpenShop ? R.drawable.shape_solid_fc5052_radius_18 : R.drawable.shape_solid_d0002_r18);
                joinNowBtn.setText(R.string.join_now);
            }

            // The listener checks the list again on each tap instead of reusing the state from
            // bind time, so it acts on the latest list even before a rebind.
            collectionLl.setOnClickListener(v -> {
                if (mFavoriteGoodsIdList != null && mFavoriteGoodsIdList.contains(info.getShopGoodsId())) {
                    GoodsFavoriteManager.removeFavorite(mBaseActivity, mBaseFragment, info.getShopGoodsId(), null);
                } else {
                    GoodsFavoriteManager.addFavorite(mBaseActivity, mBaseFragment, info.getShopGoodsId(), null);
                }
            });

            joinNowBtn.setOnClickListener(v -> {
                boolean isJoinIn = mMyShareGoodsIdList != null && mMyShareGoodsIdList.contains(info.getGoodsId());
                if (isJoinIn) {
                    GoodsJoinInManager.removeGoods(mBaseActivity, mBaseFragment, info, null);
                } else {
                    // isJoinIn is always false on this branch.
                    GoodsJoinInManager.addGoods(mBaseActivity, mBaseFragment, info, isJoinIn, null);
                }
            });

            // Copied into an effectively final local so the lambda can capture it. It is 1 when
            // the goods was joined at bind time and 0 otherwise, and any list change rebinds the
            // row and refreshes it.
            int finalJoinType = isMyShare ? 1 : 0;
            itemView.setOnClickListener(view -> ActivityRouter.toGoodsDetailActivity(goodsDetails, finalJoinType));
        }
    }
}
