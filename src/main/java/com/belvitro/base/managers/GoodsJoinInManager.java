/*
 * Adds a product to, or removes it from, the merchant's managed goods through MerchantHttpHelper,
 * sending requests only after the user confirms a dialog. Both flows require login and a non-null
 * product and context. Adding also requires that the user has agreed to open a shop; otherwise it
 * offers the open-shop dialog instead. Confirming shows loading and sends the request with a
 * subscriber from getRxSubscriber, which toasts, notifies the listener, posts a JoinInEvent and
 * dismisses loading.
 */
package com.belvitro.base.managers;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.App;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.R;
import com.belvitro.base.dialog.CommonTitleWarningDialog;
import com.belvitro.base.dialog.CommonWarningDialog;
import com.belvitro.base.dialog.OpenShopDialog;
import com.belvitro.base.dialog.SingleWarningDialog;
import com.belvitro.base.dialog.TwoContentDialog;
import com.belvitro.base.event.JoinInEvent;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.utils.BaseActivityUtils;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ToastUtil;

public class GoodsJoinInManager {

    /**
     * On success, a non-zero successResId is toasted, using the app instance when the host yields
     * no context.
     */
    public static RxSubscriber<String> getRxSubscriber(final BaseActivity baseActivity, final BaseFragment baseFragment, final GoodsInfo goodsInfo, final int successResId, final int action, final MyOnClickListener listener) {
        return new RxSubscriber<String>() {
            @Override
            public void onSucc(String s) {
                if (successResId != 0) {
                    Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
                    ToastUtil.showCustomToast(context == null ? App.getInstance() : context, successResId);
                }
                if (listener != null) {
                    listener.onClick(0, goodsInfo);
                }
                // The event carries the goods id and is skipped for a null product or for an
                // action of 0 or less.
                if (goodsInfo != null && action > 0) {
                    new JoinInEvent(action, goodsInfo.getGoodsId()).post();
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
     * 加入我的管理
     */
    public static void addGoods(final BaseActivity baseActivity, final BaseFragment baseFragment, final GoodsInfo goodsInfo, boolean isJoned, final MyOnClickListener listener) {
        if (!UserManager.getInstance().isLogin()) {
            ActivityRouter.toActivity("/mine/LoginByPhoneActivity");
            return;
        }
        Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        // A null product or missing context ends silently, with no dialog.
        if (goodsInfo == null || context == null) {
            return;
        }
        // Checks run in order: shop not agreed, then already joined, then the confirmation dialog.
        // Only the last path can send a request.
        if (!UserManager.getInstance().isAgreeOpenShop()) {
            showNotOpenShowDialog(baseActivity, baseFragment);
        } else if (isJoned) {
            SingleWarningDialog singleWarningDialog = new SingleWarningDialog(context, R.string.goods_already_your_shop);
            singleWarningDialog.setConfirmBackgroundResource();
            singleWarningDialog.showDialog();
        } else {
            String title = context.getString(R.string.goods_join_in_confirm);
            // The price ratio is multiplied by 100 and suffixed with a percent sign, so a rate of
            // 0.15 appears as 15 percent, in whatever number format BigDecimalUtil.mul returns.
            String rate = String.format(context.getString(R.string.goods_join_in_price_ratio), BigDecimalUtil.mul(goodsInfo.getOtherSaledPriceRate(), 100.0) + "%");
            String content = context.getString(R.string.goods_join_in_detail_description);
            TwoContentDialog commonTitleWarningDialog = new TwoContentDialog(context, title, rate, content, (position, bean) -> {
                // The lifecycle provider is fetched when the user confirms, so if the host can no
                // longer provide one, the request is dropped without showing loading.
                LifecycleProvider lifecycleProvider = BaseActivityUtils.getLifecycleProvider(baseActivity, baseFragment);
                if (lifecycleProvider == null) {
                    return;
                }
                BaseActivityUtils.showLoading(baseActivity, baseFragment);
                // Action 701 is posted in the JoinInEvent after success.
                RxSubscriber<String> rxSubscriber = getRxSubscriber(baseActivity, baseFragment, goodsInfo, R.string.join_in_success_management, 701, listener);
                MerchantHttpHelper.getInstance().joinInGoodsSale(lifecycleProvider, goodsInfo.getGoodsId(), rxSubscriber);
            });
            commonTitleWarningDialog.setLeftRightMargin(23);
            commonTitleWarningDialog.setConfirmTextColor();
            commonTitleWarningDialog.showDialog();
        }
    }

    /**
     * Confirming this dialog opens OpenShopDialog with no callback.
     */
    private static void showNotOpenShowDialog(final BaseActivity baseActivity, final BaseFragment baseFragment) {
        Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if (context == null) {
            return;
        }
        CommonWarningDialog commonWarningDialog = new CommonWarningDialog(context, R.string.retail_goods_need_open_shop,
                R.string.temporarily_not_open, R.string.free_shop, (position, bean) -> {
            OpenShopDialog openShopDialog = new OpenShopDialog(baseActivity, baseFragment, null);
            openShopDialog.showDialog();
        });
        commonWarningDialog.setConfirmTextColor();
        commonWarningDialog.showDialog();
    }

    /**
     * 取消加入管理
     */
    public static void removeGoods(final BaseActivity baseActivity, final BaseFragment baseFragment, final GoodsInfo goodsInfo, final MyOnClickListener listener) {
        if (!UserManager.getInstance().isLogin()) {
            ActivityRouter.toActivity("/mine/LoginByPhoneActivity");
            return;
        }
        Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if (goodsInfo == null || context == null) {
            return;
        }
        // Unlike addGoods, removal does not check the open-shop agreement or joined state before
        // asking for confirmation.
        CommonTitleWarningDialog commonTitleWarningDialog = new CommonTitleWarningDialog(context, R.string.cancel_join_in, R.string.cancel_join_in_after_goods,
                R.string.no_cancellation, R.string.cancel_join_in, (position, bean) -> {
            LifecycleProvider lifecycleProvider = BaseActivityUtils.getLifecycleProvider(baseActivity, baseFragment);
            if (lifecycleProvider == null) {
                return;
            }
            BaseActivityUtils.showLoading(baseActivity, baseFragment);
            // Action 702 goes into the JoinInEvent, and success shows the cancel toast.
            RxSubscriber<String> rxSubscriber = getRxSubscriber(baseActivity, baseFragment, goodsInfo, R.string.join_in_cancel_success, 702, listener);
            MerchantHttpHelper.getInstance().deleteShareSaleShopGoods(lifecycleProvider, goodsInfo.getGoodsId(), rxSubscriber);
        });
        commonTitleWarningDialog.showDialog();
    }
}
