/*
 * Displays favorited goods in a RecyclerView and supports a multi-select mode keyed by shop goods
 * id. Callers turn the mode on or off with setIsSelect, select or clear every row with
 * setIsAllSelect, read the chosen ids with getSelectList and drop ids with removeSelectList.
 * Changes to mode and selection refresh the list through notifyDataSetChanged. Each row binding
 * reads the shared mode flag, selection list and invalid-id list. A row tap either toggles the
 * selection and posts a FavoriteEvent saying whether every row is now selected, or opens the goods
 * details.
 */
package com.belvitro.mine.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.App;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.event.FavoriteEvent;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.mine.R;

import java.util.ArrayList;
import java.util.List;

public class FavoritesAdapter extends BaseRecyclerAdapter<GoodsDetails, FavoritesAdapter.ViewHolder> {

    /**
     * Corner radius for the thumbnail, converted once from 8dp to pixels with the application
     * context.
     */
    private int mIconRadius = ScreenUtils.dp2px(App.getInstance(), 8);
    /**
     * Shop goods ids that get the invalid tag; when null, no row shows it. Setting it does not
     * redraw rows that are already bound.
     */
    private List<Long> mInvalidIdList;
    private boolean mIsSelect;
    /**
     * Selected shop goods ids. This stays null until select mode or select-all is first turned on,
     * and ids are never added twice, so a single remove fully deselects one.
     */
    private List<Long> mSelectList;

    public FavoritesAdapter(List<GoodsDetails> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, GoodsDetails goodsDetails, int i) {
        holder.loadData(goodsDetails, i);
    }

    @Override
    public ViewHolder onCreateHolder(int i) {
        return new ViewHolder(getViewByRes(R.layout.mine_item_favorites));
    }

    public void setInvalidIdList(List<Long> invalidIdList) {
        mInvalidIdList = invalidIdList;
    }

    /**
     * Turning the mode on starts a new empty list and drops any earlier choices. Turning it off
     * empties an existing list but keeps the object, so getSelectList then returns an empty list
     * rather than null.
     */
    public void setIsSelect(boolean isSelect) {
        mIsSelect = isSelect;
        if (!mIsSelect) {
            if (mSelectList != null) {
                mSelectList.clear();
            }
        } else {
            mSelectList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Adds the shop goods id of every row that has goods info, skipping ids already present; rows
     * with a null entry or null info stay unselected. It creates the list if needed but does not
     * turn on select mode.
     */
    public void setIsAllSelect(boolean isSelect) {
        if (isSelect) {
            List<GoodsDetails> data = getData();
            if (data != null && data.size() > 0) {
                if (mSelectList == null) {
                    mSelectList = new ArrayList<>();
                }
                for (GoodsDetails entity : data) {
                    if (entity != null && entity.getResGoodsInfo() != null) {
                        GoodsInfo goodsInfo = entity.getResGoodsInfo();
                        if (!mSelectList.contains(goodsInfo.getShopGoodsId())) {
                            mSelectList.add(goodsInfo.getShopGoodsId());
                        }
                    }
                }
            }
        } else {
            if (mSelectList != null) {
                mSelectList.clear();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live field rather than a copy, so changes made by the caller alter what rows
     * show. It can be null before any selection has started.
     */
    public List<Long> getSelectList() {
        return mSelectList;
    }

    /**
     * The loop variable is a Long, so List.remove(Object) runs, not removal by index. Nothing is
     * redrawn when the input is null or empty or when no selection list exists.
     */
    public void removeSelectList(List<Long> selected) {
        if (selected != null && !selected.isEmpty() && mSelectList != null) {
            for (Long shopId : selected) {
                if (mSelectList.contains(shopId)) {
                    mSelectList.remove(shopId);
                }
            }
            notifyDataSetChanged();
        }
    }

    public class ViewHolder extends BaseViewHolder {

        ImageView iconIv;
        TextView invalidTv;
        TextView nameTv;
        TextView peopleFavoriteTv;
        TextView priceTv;
        TextView lookingSimilaritiesTv;
        ImageView selectIv;

        public ViewHolder(View itemView) {
            super(itemView);

            selectIv = itemView.findViewById(R.id.select_iv);
            iconIv = itemView.findViewById(R.id.icon_iv);
            invalidTv = itemView.findViewById(R.id.invalid_tv);
            nameTv = itemView.findViewById(R.id.name_tv);
            peopleFavoriteTv = itemView.findViewById(R.id.people_favorite_tv);
            priceTv = itemView.findViewById(R.id.price_tv);
            lookingSimilaritiesTv = itemView.findViewById(R.id.looking_similarities_tv);
        }

        /**
         * A null entry or missing goods info goes to the else branch, which blanks every view and
         * listener so a recycled holder shows nothing from its previous row.
         */
        public void loadData(GoodsDetails goodsDetails, int postion) {
            if (goodsDetails != null && goodsDetails.getResGoodsInfo() != null) {
                GoodsInfo goodsInfo = goodsDetails.getResGoodsInfo();
                ImageLoader.loadCornerImage(context, goodsInfo.getFirstWindowDisplayJson(),
                        iconIv, R.drawable.bg_gray_8dp, mIconRadius);
                invalidTv.setVisibility(mInvalidIdList != null
                        && mInvalidIdList.contains(goodsInfo.getShopGoodsId()) ?
                        View.VISIBLE : View.GONE);
                nameTv.setText(goodsInfo.getName());
                peopleFavoriteTv.setText(
                        String.format(context.getString(R.string.mine_many_people_favorite),
                                goodsInfo.getCollectionCount()));
                priceTv.setText(BigDecimalUtil.caclPrice(goodsInfo.getFloorPrice()));
                // In select mode the checkbox shows whether the id is in mSelectList and the
                // similar-items link is disabled. Otherwise the link opens similar goods by goods
                // id.
                if (mIsSelect) {
                    selectIv.setVisibility(View.VISIBLE);
                    selectIv.setImageResource(
                            mSelectList.contains(goodsInfo.getShopGoodsId()) ?
                                    R.mipmap.checkbox :
                                    R.mipmap.checkbox_);
                    lookingSimilaritiesTv.setOnClickListener(null);
                } else {
                    selectIv.setVisibility(View.GONE);
                    lookingSimilaritiesTv.setOnClickListener(v -> {
                        ActivityRouter.toGoodsSameShowActivity(goodsInfo.getGoodsId());
                    });
                }
                // The handler checks mIsSelect when tapped. In select mode it toggles this id,
                // redraws, and posts FavoriteEvent code 605 with the result of isSelectAll.
                // Outside select mode it opens goods details by shop goods id.
                itemView.setOnClickListener(v -> {
                    if (mIsSelect) {
                        if (mSelectList.contains(goodsInfo.getShopGoodsId())) {
                            mSelectList.remove(goodsInfo.getShopGoodsId());
                        } else {
                            mSelectList.add(goodsInfo.getShopGoodsId());
                        }
                        notifyDataSetChanged();
                        boolean isAllSelect = isSelectAll();
                        new FavoriteEvent(605, isAllSelect).post();
                    } else {
                        ActivityRouter.toGoodsDetailActivity(goodsInfo.getShopGoodsId());
                    }
                });
            } else {
                ImageLoader.loadCornerImage(context, null, iconIv, R.drawable.bg_gray_8dp, mIconRadius);
                invalidTv.setVisibility(View.GONE);
                nameTv.setText(null);
                peopleFavoriteTv.setText(null);
                priceTv.setText(null);
                selectIv.setVisibility(View.GONE);
                lookingSimilaritiesTv.setOnClickListener(null);
                itemView.setOnClickListener(null);
            }
        }

        /**
         * True only when both data and selection are non-empty and every row with goods info has
         * its id selected; rows without info are ignored. Example: rows 1 and 2 with selection [1]
         * give false, [1, 2] gives true, and an empty selection gives false.
         */
        private boolean isSelectAll() {
            List<GoodsDetails> data = getData();
            if (data != null && data.size() > 0 &&
                    mSelectList != null && mSelectList.size() > 0) {
                for (GoodsDetails entity : data) {
                    if (entity != null && entity.getResGoodsInfo() != null) {
                        GoodsInfo goodsInfo = entity.getResGoodsInfo();
                        if (!mSelectList.contains(goodsInfo.getShopGoodsId())) {
                            return false;
                        }
                    }
                }
                return true;
            }
            return false;
        }
    }
}
