/*
 * Adds or removes one product from the user's favorites through HttpHelper, showing a loading
 * indicator while the request runs. Both entry points first send logged-out users to the login
 * route. They stop silently when the host has no context or lifecycle provider, so loading is
 * shown only once a request will be made. On success, the listener gets position 0 and the product
 * id, a FavoriteEvent is posted, and the local ObjectBox favorite record is saved or removed. On
 * error, the message is toasted. Each callback dismisses the loading indicator.
 */
package com.belvitro.base.managers;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.event.FavoriteEvent;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.AddFavoriteGoodsResp;
import com.belvitro.base.utils.BaseActivityUtils;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏或取消收藏
 */
public class GoodsFavoriteManager {

    /**
     * Shared callback builder. successResId 0 means no toast, any action above 0 posts a
     * FavoriteEvent with that code, and action 602 also deletes the local favorite record.
     */
    public static RxSubscriber<String> getRxSubscriber(final BaseActivity baseActivity, final BaseFragment baseFragment, final long shopGoodsId, final int successResId,
                                                        final int action, final MyOnClickListener listener) {
        return new RxSubscriber<String>() {
            @Override
            public void onSucc(String s) {
                if (successResId != 0) {
                    ToastUtil.showToast(successResId);
                }
                if (listener != null) {
                    // The bean passed is the boxed product id, not a response object.
                    listener.onClick(0, shopGoodsId);
                }
                if (action > 0) {
                    new FavoriteEvent(action, shopGoodsId).post();
                }
                // 取消收藏时删除本地收藏记录
                if (action == 602) {
                    ObjectBoxManager.getInstance().cancelFavorite(shopGoodsId);
                }
                BaseActivityUtils.dismissLoading(baseActivity, baseFragment);
            }

            @Override
            public void onErr(Throwable throwable) {
                Logs.e(throwable);
                ToastUtil.showToast(throwable.getMessage());
                BaseActivityUtils.dismissLoading(baseActivity, baseFragment);
            }
        };
    }

    /**
     * 直接收藏
     */
    public static void addFavorite(final BaseActivity baseActivity, final BaseFragment baseFragment, final long shopGoodsId, final MyOnClickListener listener) {
        if (!UserManager.getInstance().isLogin()) {
            ActivityRouter.toActivity("/mine/LoginByPhoneActivity");
            return;
        }
        if (BaseActivityUtils.getContext(baseActivity, baseFragment) == null) {
            return;
        }
        LifecycleProvider lifecycleProvider = BaseActivityUtils.getLifecycleProvider(baseActivity, baseFragment);
        if (lifecycleProvider == null) {
            return;
        }
        BaseActivityUtils.showLoading(baseActivity, baseFragment);
        // The API takes a list, so the single id is wrapped in one.
        List<Long> goodsIdList = new ArrayList<>();
        goodsIdList.add(shopGoodsId);
        HttpHelper.getInstance().addFavorite(lifecycleProvider, goodsIdList, new RxSubscriber<List<AddFavoriteGoodsResp>>() {
            @Override
            public void onSucc(List<AddFavoriteGoodsResp> addFavoriteGoodsResps) {
                // Loading is dismissed before the listener runs, while the shared subscriber
                // dismisses it last.
                BaseActivityUtils.dismissLoading(baseActivity, baseFragment);
                if (listener != null) {
                    listener.onClick(0, shopGoodsId);
                }
                // 缓存收藏信息
                ObjectBoxManager.getInstance().saveFavorite(shopGoodsId);
                new FavoriteEvent(601, shopGoodsId).post();
            }

            @Override
            public void onErr(Throwable throwable) {
                Logs.e(throwable);
                ToastUtil.showToast(throwable.getMessage());
                BaseActivityUtils.dismissLoading(baseActivity, baseFragment);
            }
        });
    }

    /**
     * 直接取消收藏
     */
    public static void removeFavorite(final BaseActivity baseActivity, final BaseFragment baseFragment, final long shopGoodsId, final MyOnClickListener listener) {
        if (!UserManager.getInstance().isLogin()) {
            ActivityRouter.toActivity("/mine/LoginByPhoneActivity");
            return;
        }
        if (BaseActivityUtils.getContext(baseActivity, baseFragment) == null) {
            return;
        }
        LifecycleProvider lifecycleProvider = BaseActivityUtils.getLifecycleProvider(baseActivity, baseFragment);
        if (lifecycleProvider == null) {
            return;
        }
        BaseActivityUtils.showLoading(baseActivity, baseFragment);
        // successResId 0 suppresses the toast, and action 602 makes the subscriber post the event
        // and clear the local record.
        RxSubscriber<String> rxSubscriber = getRxSubscriber(baseActivity, baseFragment, shopGoodsId, 0, 602, listener);
        List<Long> shopGoodsIds = new ArrayList<>();
        shopGoodsIds.add(shopGoodsId);
        HttpHelper.getInstance().removeFavorite(lifecycleProvider, shopGoodsIds, rxSubscriber);
    }

}
