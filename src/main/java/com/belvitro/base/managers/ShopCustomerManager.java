/*
 * Opens a chat about a goods item or order with a shop's customer contact, first asking the IM
 * HTTP helper which customer account serves the given shop owner and then routing to the chat
 * screen. A loading indicator covers the request and is dismissed on both the success and the
 * error path.
 */
package com.belvitro.base.managers;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.im.ImHttpHelper;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.model.im.ShopCustomerInfo;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.BaseActivityUtils;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ToastUtil;

public class ShopCustomerManager {

    public static void contactShopCustomer(BaseActivity activity, BaseFragment fragment, final long shopOwnerUserId, GoodsInfo goodsInfo, OrderInfo orderInfo) {
        // A null provider ends the call before any loading indicator or request, so the request is
        // only made when it can be tied to a lifecycle.
        LifecycleProvider lifecycleProvider = BaseActivityUtils.getLifecycleProvider(activity, fragment);
        if (lifecycleProvider == null) {
            return;
        }

        BaseActivityUtils.showLoading(activity, fragment);
        ImHttpHelper.getInstance().getShopCustomer(lifecycleProvider, shopOwnerUserId, new RxSubscriber<ShopCustomerInfo>() {
            @Override
            public void onSucc(ShopCustomerInfo shopCustomerInfo) {
                BaseActivityUtils.dismissLoading(activity, fragment);
                // With no customer info the chat targets the shop owner's own id; otherwise it
                // targets the returned customer's user id and the customer info is passed along
                // too.
                if (shopCustomerInfo == null) {
                    ActivityRouter.toChatActivity(shopOwnerUserId, goodsInfo, orderInfo);
                } else {
                    ActivityRouter.toChatActivity(shopCustomerInfo.getUserId(),  goodsInfo, orderInfo, shopCustomerInfo);
                }
            }

            @Override
            public void onErr(Throwable e) {
                // On failure no chat opens; the error is logged and its message shown as a toast.
                Logs.e(e);
                ToastUtil.showToast(e.getMessage());
                BaseActivityUtils.dismissLoading(activity, fragment);
            }
        });
    }
}
