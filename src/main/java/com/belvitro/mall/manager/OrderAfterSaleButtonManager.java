/*
 * Static helpers behind the after-sale (refund or return) buttons: cancel, delete, reapply, agree
 * and disagree. Each takes an activity and fragment pair that BaseActivityUtils resolves to a
 * context, lifecycle and loading indicator. Most actions confirm with a warning dialog, show
 * loading, call an OrderHttpHelper endpoint and handle the reply with a subscriber built by
 * getRxSubscriber. Results are posted as OrderEvent: 206 carries refreshed after-sale details, 207
 * follows a delete, and 208 follows a cancel or a failed detail refresh. Agree and disagree map
 * the shop owner's available button (1, 2 or 3) to one of three stage constants.
 */
package com.belvitro.mall.manager;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.dialog.CommonWarningDialog;
import com.belvitro.base.event.OrderEvent;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.order.OrderAfterSaleInfo;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.BaseActivityUtils;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.DisagreeAfterSalesActivity;
import com.belvitro.mall.dialog.SelectSalesAfterTypeDialog;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OrderAfterSaleButtonManager {

    /**
     * Stage values that agree uses to pick a confirm endpoint and disagree passes to
     * DisagreeAfterSalesActivity.
     */
    public static final int SHOP_OWNER_AFTER_SALE_APPLICATION = 1;
    public static final int SHOP_OWNER_AFTER_SALE_LOGISTICS = 2;
    public static final int SHOP_OWNER_AFTER_SALE_REFUND = 3;

    /**
     * On success it runs, in order: a toast unless successMsg is 0, the callback with viewId 0 and
     * the after-sale info, an optional detail refresh that posts event 206, and finally dismissing
     * the loading indicator. On error it logs, shows the error message as a toast and dismisses
     * loading. The refresh branch reads afterSaleInfo, so it needs a non-null info.
     */
    public static RxSubscriber<String> getRxSubscriber(BaseActivity baseActivity, BaseFragment baseFragment, OrderAfterSaleInfo afterSaleInfo, int successMsg, boolean shouldSendTimedEvent, MyOnClickListener callback) {
        return new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                if (successMsg != 0) {
                    ToastUtil.showToast(successMsg);
                }
                if (callback != null) {
                    callback.onClick(0, afterSaleInfo);
                }
                if (shouldSendTimedEvent) {
                    sendUpdateEvent(afterSaleInfo.getRefundAfterSaleId());
                }
                BaseActivityUtils.dismissLoading(baseActivity, baseFragment);
            }

            @Override
            public void onErr(Throwable e) {
                Logs.e(e);
                ToastUtil.showToast(e.getMessage());
                BaseActivityUtils.dismissLoading(baseActivity, baseFragment);
            }
        };
    }

    public static void cancelRefundAfterSale(BaseActivity baseActivity, BaseFragment baseFragment, OrderAfterSaleInfo afterSaleInfo) {
        Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if (afterSaleInfo != null && context != null) {
            new CommonWarningDialog(context, R.string.mall_is_confirm_cancel_apply_after_sale, new MyOnClickListener() {
                @Override
                public void onClick(int viewId, Object data) {
                    LifecycleProvider lifecycleProvider = BaseActivityUtils.getLifecycleProvider(baseActivity, baseFragment);
                    // Checked before showLoading, so a host without a lifecycle never leaves a
                    // spinner showing.
                    if (lifecycleProvider == null) {
                        return;
                    }
                    BaseActivityUtils.showLoading(baseActivity, baseFragment);
                    RxSubscriber<String> subscriber = getRxSubscriber(baseActivity, baseFragment, afterSaleInfo, R.string.mall_apply_cancel_after_sale_success, false, new MyOnClickListener() {
                        @Override
                        public void onClick(int viewId, Object data) {
                            // After a successful cancel, listeners get event 208 with the
                            // after-sale id.
                            new OrderEvent(208, afterSaleInfo.getRefundAfterSaleId()).post();
                        }
                    });
                    OrderHttpHelper.getInstance().cancelRefundAfterSale(lifecycleProvider, afterSaleInfo.getRefundAfterSaleId(), subscriber);
                }
            }).showDialog();
        }
    }

    public static void deleteAfterSale(BaseActivity baseActivity, BaseFragment baseFragment, OrderAfterSaleInfo afterSaleInfo) {
        Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if (afterSaleInfo != null && context != null) {
            new CommonWarningDialog(context, R.string.mall_confirm_delete_after_sale, new MyOnClickListener() {
                @Override
                public void onClick(int viewId, Object data) {
                    LifecycleProvider lifecycleProvider = BaseActivityUtils.getLifecycleProvider(baseActivity, baseFragment);
                    if (lifecycleProvider == null) {
                        return;
                    }
                    BaseActivityUtils.showLoading(baseActivity, baseFragment);
                    MyOnClickListener deleteListener = new MyOnClickListener() {
                        @Override
                        public void onClick(int viewId, Object data) {
                            // After a delete, an open activity host is closed before event 207 is
                            // posted. With only a fragment, just the event is posted.
                            if (baseActivity != null && !baseActivity.isFinishing()) {
                                baseActivity.finish();
                            }
                            new OrderEvent(207, afterSaleInfo.getRefundAfterSaleId()).post();
                        }
                    };
                    RxSubscriber<String> subscriber = getRxSubscriber(baseActivity, baseFragment, afterSaleInfo, R.string.mall_delete_after_sale_success, false, deleteListener);
                    OrderHttpHelper.getInstance().deleteRefundAfterSale(lifecycleProvider, afterSaleInfo.getRefundAfterSaleId(), subscriber);
                }
            }).showDialog();
        }
    }

    /**
     * For callers with no host at hand, such as getRxSubscriber and the delayed timer.
     */
    public static void sendUpdateEvent(long refundAfterSaleId) {
        sendUpdateEvent(null, null, refundAfterSaleId);
    }

    public static void sendUpdateEvent(BaseActivity activity, BaseFragment fragment, long refundAfterSaleId) {
        // The details endpoint takes a list, so the single id is wrapped in one, and only the
        // first returned entry is posted.
        List<Long> afterSaleIds = new ArrayList<>();
        afterSaleIds.add(refundAfterSaleId);
        LifecycleProvider lifecycleProvider = BaseActivityUtils.getLifecycleProvider(activity, fragment);
        OrderHttpHelper.getInstance().getRefundAfterSaleDetails(lifecycleProvider, afterSaleIds, new RxSubscriber<List<OrderAfterSaleInfo>>() {
            @Override
            public void onSucc(List<OrderAfterSaleInfo> orderAfterSaleInfos) {
                if (orderAfterSaleInfos != null && !orderAfterSaleInfos.isEmpty()) {
                    new OrderEvent(206, orderAfterSaleInfos.get(0)).post();
                }
            }

            @Override
            public void onErr(Throwable e) {
                // When the refresh fails, event 208 with the bare id is posted instead of 206 with
                // details.
                new OrderEvent(208, refundAfterSaleId).post();
                Logs.e(e);
            }
        });
    }

    /**
     * The default delay is one second.
     */
    public static void sendDelayUpdateEvent(long refundAfterSaleId) {
        sendDelayUpdateEvent(refundAfterSaleId, 1);
    }

    public static void sendDelayUpdateEvent(long refundAfterSaleId, long delay) {
        // A zero or negative delay sends nothing at all; it does not send immediately.
        if (delay <= 0) {
            return;
        }
        DisposableObserver<Long> disposableObserver = new DisposableObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                sendUpdateEvent(refundAfterSaleId);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
        // The timer emits once after the delay on the io scheduler and onNext triggers the
        // refresh. For example, a delay of 3 refreshes after about three seconds. Errors are
        // ignored, and the observer is not kept, so the refresh cannot be cancelled.
        Observable.timer(delay, TimeUnit.SECONDS, Schedulers.io()).subscribe(disposableObserver);
    }

    public static void reapply(BaseActivity baseActivity, BaseFragment baseFragment, OrderAfterSaleInfo afterSaleInfo) {
        if (afterSaleInfo == null) {
            return;
        }
        // Reapplying asks for no confirmation. The lifecycle is checked before loading is shown.
        LifecycleProvider lifecycleProvider = BaseActivityUtils.getLifecycleProvider(baseActivity, baseFragment);
        if (lifecycleProvider == null) {
            return;
        }
        List<Long> orderIds = new ArrayList<>();
        orderIds.add(afterSaleInfo.getOrderId());
        BaseActivityUtils.showLoading(baseActivity, baseFragment);
        // The parent order is fetched because the type dialog needs the full OrderInfo as well as
        // this after-sale's order detail id.
        OrderHttpHelper.getInstance().getOrderDetails(lifecycleProvider, orderIds, new RxSubscriber<List<OrderInfo>>() {
            @Override
            public void onSucc(List<OrderInfo> orderInfos) {
                // Loading is dismissed before the empty check, so an empty reply does not leave
                // the spinner up.
                BaseActivityUtils.dismissLoading(baseActivity, baseFragment);
                if (orderInfos == null || orderInfos.isEmpty()) {
                    return;
                }
                OrderInfo orderInfo = orderInfos.get(0);
                // The reply may arrive after the host has closed, so the dialog only opens on a
                // host that is still alive.
                if (!BaseActivityUtils.isFinish(baseActivity, baseFragment)) {
                    new SelectSalesAfterTypeDialog(BaseActivityUtils.getContext(baseActivity, baseFragment), orderInfo, afterSaleInfo.getOrderDetailId()).showDialog();
                }
            }

            @Override
            public void onErr(Throwable e) {
                BaseActivityUtils.dismissLoading(baseActivity, baseFragment);
                ToastUtil.showToast(e.getMessage());
                Logs.e(e);
            }
        });
    }

    public static void disagree(BaseActivity baseActivity, BaseFragment baseFragment, OrderAfterSaleInfo afterSaleInfo) {
        if (afterSaleInfo == null) {
            return;
        }
        Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if (context == null) {
            return;
        }
        // Map the shop owner's available button to the after-sale stage
        int type = 0;
        // Buttons are checked in the order 1, 2, 3 and the first match wins. If none is available,
        // type stays 0 and nothing opens.
        if (afterSaleInfo.isShopOwnerRefundAfterSaleBtn(1)) {
            type = SHOP_OWNER_AFTER_SALE_APPLICATION;
        } else if (afterSaleInfo.isShopOwnerRefundAfterSaleBtn(2)) {
            type = SHOP_OWNER_AFTER_SALE_LOGISTICS;
        } else if (afterSaleInfo.isShopOwnerRefundAfterSaleBtn(3)) {
            type = SHOP_OWNER_AFTER_SALE_REFUND;
        }
        if (type > 0) {
            DisagreeAfterSalesActivity.start(context, afterSaleInfo.getRefundAfterSaleId(), type);
        }
    }

    public static void agree(BaseActivity baseActivity, BaseFragment baseFragment, OrderAfterSaleInfo afterSaleInfo) {
        if (afterSaleInfo == null) {
            return;
        }
        Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if (context == null) {
            return;
        }
        int type = 0;
        int title = 0;
        int successMsg = 0;
        // The dialog title and success toast follow the stage. At the refund stage, refund type 1
        // gets the plain refund prompt and any other type gets the receipt-and-refund prompt.
        if (afterSaleInfo.isShopOwnerRefundAfterSaleBtn(1)) {
            title = R.string.confirm_agree_after_sale;
            successMsg = R.string.agree_after_sale_success;
            type = SHOP_OWNER_AFTER_SALE_APPLICATION;
        } else if (afterSaleInfo.isShopOwnerRefundAfterSaleBtn(2)) {
            title = R.string.confirm_received_return;
            successMsg = R.string.received_return_success;
            type = SHOP_OWNER_AFTER_SALE_LOGISTICS;
        } else if (afterSaleInfo.isShopOwnerRefundAfterSaleBtn(3)) {
            title = afterSaleInfo.getRefundAfterSaleType() == 1 ?
                    R.string.confirm_agree_refund : R.string.confirm_receipt_and_agree_refund;
            successMsg = R.string.agree_refund_success;
            type = SHOP_OWNER_AFTER_SALE_REFUND;
        }
        if (type == 0) {
            return;
        }
        // Effectively final copies, so the anonymous listener can capture the values chosen above.
        int finalTitle = title;
        int finalSuccessMsg = successMsg;
        int finalType = type;
        CommonWarningDialog dialog = new CommonWarningDialog(context, finalTitle, new MyOnClickListener() {
            @Override
            public void onClick(int viewId, Object data) {
                BaseActivityUtils.showLoading(baseActivity, baseFragment);
                LifecycleProvider lifecycleProvider = BaseActivityUtils.getLifecycleProvider(baseActivity, baseFragment);
                if (lifecycleProvider == null) {
                    return;
                }
                // With the event flag true and no callback, a successful confirm refetches this
                // after-sale and posts event 206 so other screens can refresh it.
                RxSubscriber<String> subscriber = getRxSubscriber(baseActivity, baseFragment, afterSaleInfo, finalSuccessMsg, true, null);
                // The stage picks the confirm endpoint, and all three receive the same id and the
                // same remaining arguments.
                switch (finalType) {
                    case SHOP_OWNER_AFTER_SALE_APPLICATION:
                        OrderHttpHelper.getInstance().shopownerRefundAfterSaleConfirm(lifecycleProvider, afterSaleInfo.getRefundAfterSaleId(), true, null, null, subscriber);
                        break;
                    case SHOP_OWNER_AFTER_SALE_LOGISTICS:
                        OrderHttpHelper.getInstance().shopownerRefundAfterSaleShipConfirm(lifecycleProvider, afterSaleInfo.getRefundAfterSaleId(), true, null, null, subscriber);
                        break;
                    case SHOP_OWNER_AFTER_SALE_REFUND:
                        OrderHttpHelper.getInstance().shopownerRefundConfirm(lifecycleProvider, afterSaleInfo.getRefundAfterSaleId(), true, null, null, subscriber);
                        break;
                }
            }
        });
        dialog.showDialog();
    }
}
