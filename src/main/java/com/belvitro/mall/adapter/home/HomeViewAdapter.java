/*
 * Adapter for the home screen list: it maps each HomeViewData row to a view type and creates the
 * matching holder. It also acts as the HomeDataLoadListener handed to every holder. Holder
 * requests are forwarded to an outer listener set through setHomeDataLoadListener, and the update
 * methods write the fetched results back into the row models and refresh the list.
 */
package com.belvitro.mall.adapter.home;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.home.ActivityDoData;
import com.belvitro.base.model.home.HomeViewData;
import com.belvitro.mall.R;

import java.util.List;

public class HomeViewAdapter extends BaseRecyclerAdapter<HomeViewData, BaseHomeViewHolder> implements HomeDataLoadListener{

    /**
     * Outer receiver of holder requests; while it is null, requests from holders are dropped
     * without effect.
     */
    private HomeDataLoadListener homeDataLoadListener;

    public HomeViewAdapter(List<HomeViewData> list) {
        super(list);
    }

    @Override
    public void onHolder(BaseHomeViewHolder holder, HomeViewData bean, int pos) {
        holder.loadData(bean, pos);
    }

    @Override
    public BaseHomeViewHolder onCreateHolder(int type) {
        // Types 111 and 112 build the same banner holder from the same layout. Any code with no
        // case here, for example 0, gets a plain holder on the empty layout.
        switch (type) {
            case 111: return new BannerViewHolder(getViewByRes(R.layout.mall_layout_banner), this);
            case 112: return new BannerViewHolder(getViewByRes(R.layout.mall_layout_banner), this);
            case 113: return new WomenCategoryViewHolder(getViewByRes(R.layout.mall_layout_women_category), this);
            case 114: return new GoodsViewHolder(getViewByRes(R.layout.mall_layout_goods), this);
            case 21: return new OtherCategoryViewHolder(getViewByRes(R.layout.mall_layout_other_category), this);
            case 8: return new CreazyGroupViewHolder(getViewByRes(R.layout.mall_layout_creazy_group), this);
            case 115: return new LikeViewHolder(getViewByRes(R.layout.mall_layout_like_remmond), this);
            case -1: return new TitleLogoViewHolder(getViewByRes(R.layout.mall_layout_title_logo), this);
            case 3: return new LimitGoodsViewHolder(getViewByRes(R.layout.mall_layout_goods_limit), this);
            case -2: return new LikeViewItemHolder(getViewByRes(R.layout.mall_item_goods_like_items), this);
        }
        return new BaseHomeViewHolder(getViewByRes(R.layout.layout_empty), this);
    }

    @Override
    public int getItemViewType(int position) {
        HomeViewData data = getData().get(position);
        int posType = data.getPosType();
        if (data.isHasShowGoods()) {
            if (data.getType() == 3) {
                return 3;
            }
            if (data.getType() == 8) {
                return 8;
            }
            return 114;
        }
        if (posType == 1) {
            return 111;
        } else if (posType == 2) {
            return 112;
        } else if (posType == 3) {
            return 113;
        }else {
            return getData().get(position).getType();
        }
    }

    @Override
    public void getGoodsIds(int goodsViewType, long id) {
        if (homeDataLoadListener != null) {
            homeDataLoadListener.getGoodsIds(goodsViewType, id);
        }
    }

    @Override
    public void getLikeIds() {
        if (homeDataLoadListener != null) {
            homeDataLoadListener.getLikeIds();
        }
    }

    @Override
    public void getGoodsDetails(List<Long> ids) {
        if (homeDataLoadListener != null) {
            homeDataLoadListener.getGoodsDetails(ids);
        }
    }

    public void setHomeDataLoadListener(HomeDataLoadListener homeDataLoadListener) {
        this.homeDataLoadListener = homeDataLoadListener;
    }

    public void updateGoodsDetails(int goodsViewType, long id, List<GoodsDetails> goodsDetails) {
        // Every row with goods shown and the requested type is searched. The break leaves only the
        // inner activity loop, so each matching row is updated and the list is refreshed once per
        // match, not just for the first.
        for (HomeViewData data : getData()) {
            if (data.isHasShowGoods() && data.getType() == goodsViewType) {
                for (ActivityDoData activityDoData : data.getActivityInfoList()) {
                    if (activityDoData.getId() == id) {
                        activityDoData.setGoodsDetails(goodsDetails);
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    public void updateLikeIds(List<Long> likeIds) {
        // Only the first row of type 115 gets the IDs, and no refresh is triggered here.
        for (HomeViewData data : getData()) {
            if (data.getType() == 115) {
                data.setLikeIds(likeIds);
                break;
            }
        }
    }

    public void updateLikeGoods(List<GoodsDetails> likeGoods) {
        // New goods are appended to the first type-115 row's existing list instead of replacing
        // it, so repeated calls add pages; the list is refreshed once per call.
        for (HomeViewData data : getData()) {
            if (data.getType() == 115) {
                data.getLikeGoods().addAll(likeGoods);
                notifyDataSetChanged();
                break;
            }
        }
    }
}
