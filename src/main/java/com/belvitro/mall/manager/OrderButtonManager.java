/*
 * Static helpers behind the order action buttons. Each action gets a context or lifecycle provider
 * from whichever of the activity or fragment is given, and usually asks for confirmation in a
 * warning dialog first. It then shows the loading view, calls the order or mall HTTP helper and
 * handles the reply in an RxSubscriber. Successful state changes call sendUpdateEvent, which
 * refetches the order and posts an OrderEvent; sendDelayUpdateEvent schedules the same refetch
 * after a delay. buyAgain rebuilds a past order as cart items and opens order confirmation. No
 * state is kept between calls.
 */
package com.belvitro.mall.manager;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.dialog.CommonWarningDialog;
import com.belvitro.base.dialog.SingleWarningDialog;
import com.belvitro.base.event.OrderEvent;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.cart.CartItemGoosInfo;
import com.belvitro.base.model.cart.CartItemInfo;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.order.OrderGoodsDetail;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.BaseActivityUtils;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.OrderConfirmActivity;
import com.belvitro.mall.dialog.UploadLogisticsInfoDialog;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 主要处理所有订单的操作按钮逻辑
 */
public class OrderButtonManager {
    /**
     * 在点击一些按钮后，我们会进行一些操作，比如取消、删除等，这个是一个统一处理这种逻辑的方法。
     * 此方法主要做几件事：
     * 1.显示操作成功的提示语
     * 2.隐藏加载图
     * 3.返回点击事件
     * 4.发送数据更新通知，也就是更新当前订单的状态到列表页
     */
    public static RxSubscriber<String> getRxSubscriber(final BaseActivity baseActivity, final BaseFragment baseFragment, final OrderInfo orderInfo, final int stringId, final boolean sendEvent, final MyOnClickListener listener) {
        // Shared by cancelOrder and deleteOrder; either baseActivity or baseFragment may be null,
        // and the pair is handed unchanged to BaseActivityUtils for dismissing the loading view.
        return new RxSubscriber<String>() {
            @Override
            public void onSucc(String status) {
                // A stringId of 0 skips the success toast.
                if (stringId != 0) {
                    ToastUtil.showToast(stringId);
                }
                // The listener always gets position 0 and the orderInfo that was acted on, not a
                // refreshed copy; deleteOrder relies on this callback to close its screen.
                if (listener != null) {
                    listener.onClick(0, orderInfo);
                }
                // With sendEvent true, a fresh details request for this order follows; deleteOrder
                // passes false and posts its own event from the listener instead.
                if (sendEvent) {
                    sendUpdateEvent(orderInfo.getOrderId());
                }
                BaseActivityUtils.dismissLoading(baseActivity, baseFragment);
            }

            @Override
            public void onErr(Throwable e) {
                Logs.e(e);
                // On failure the error message is shown as-is, and neither the listener nor an
                // update event fires.
                ToastUtil.showToast(e.getMessage());
                BaseActivityUtils.dismissLoading(baseActivity, baseFragment);
            }
        };
    }

    /**
     * 取消订单
     */
    public static void cancelOrder(final BaseActivity baseActivity, final BaseFragment baseFragment, final OrderInfo orderInfo, final MyOnClickListener listener) {
        // Without a context no dialog can be built, so the whole action is dropped silently.
        Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if (orderInfo == null || context == null) {//防止为空
            return;
        }
        //显示警告弹窗，用户确定后，开始取消订单，取消结果由RxSubscriber处理
        CommonWarningDialog dialog = new CommonWarningDialog(context, R.string.mall_is_confirm_cancel_order, new MyOnClickListener() {
            @Override
            public void onClick(int position, Object obj) {
                // The lifecycle provider is looked up only when the user confirms; if none is
                // available, no request is sent and no loading view appears.
                LifecycleProvider lifecycleProvider = BaseActivityUtils.getLifecycleProvider(baseActivity, baseFragment);
                if (lifecycleProvider == null) {
                    return;
                }
                //显示加载图
                BaseActivityUtils.showLoading(baseActivity, baseFragment);
                // Success toasts the cancel message, calls the caller's listener and then requests
                // the refreshed order for the update event.
                RxSubscriber<String> rxSubscriber = getRxSubscriber(baseActivity, baseFragment, orderInfo, R.string.mall_cancel_success, true, listener);
                OrderHttpHelper.getInstance().cancelOrder(lifecycleProvider, orderInfo.getOrderId(), rxSubscriber);
            }
        });
        dialog.showDialog();
    }

    /**
     * 删除订单
     */
    public static void deleteOrder(final BaseActivity baseActivity, final BaseFragment baseFragment, final OrderInfo orderInfo) {
        Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if (orderInfo == null || context == null) {
            return;
        }
        CommonWarningDialog dialog = new CommonWarningDialog(context, R.string.mall_confirm_delete_order, new MyOnClickListener() {
            @Override
            public void onClick(int position, Object obj) {
                LifecycleProvider lifecycleProvider = BaseActivityUtils.getLifecycleProvider(baseActivity, baseFragment);
                if (lifecycleProvider == null) {
                    return;
                }
                BaseActivityUtils.showLoading(baseActivity, baseFragment);
                // Replaces a caller listener: on success it finishes the hosting activity if one
                // was given and is still running, then posts an OrderEvent with code 202 carrying
                // only the order id as a Long.
                MyOnClickListener listener = new MyOnClickListener() {
                    @Override
                    public void onClick(int position, Object obj) {
                        if (baseActivity != null && !baseActivity.isFinishing()) {//存在activity时会finish，并发送删除成功的event
                            baseActivity.finish();
                        }
                        new OrderEvent(202, Long.valueOf(orderInfo.getOrderId())).post();
                    }
                };
                // sendEvent is false because the order is removed; the listener above posts the
                // event instead of a details refresh.
                RxSubscriber<String> rxSubscriber = getRxSubscriber(baseActivity, baseFragment, orderInfo, R.string.mall_delete_success, false, listener);
                OrderHttpHelper.getInstance().deleteOrder(lifecycleProvider, orderInfo.getOrderId(), rxSubscriber);
            }
        });
        dialog.showDialog();
    }

    /**
     * 确认收货
     */
    public static void confirmReceipt(final BaseActivity baseActivity, final BaseFragment baseFragment, final OrderInfo orderInfo, final MyOnClickListener listener) {
        final Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if (orderInfo == null || context == null) {
            return;
        }
        CommonWarningDialog dialog = new CommonWarningDialog(context, R.string.mall_please_received_goods_confirm_receipt, new MyOnClickListener() {
            @Override
            public void onClick(int position, Object obj) {
                LifecycleProvider lifecycleProvider = BaseActivityUtils.getLifecycleProvider(baseActivity, baseFragment);
                if (lifecycleProvider == null) {
                    return;
                }
                BaseActivityUtils.showLoading(baseActivity, baseFragment);
                // Unlike getRxSubscriber, errors appear in a SingleWarningDialog rather than a
                // toast, and success always calls sendUpdateEvent.
                RxSubscriber<String> rxSubscriber = new RxSubscriber<String>() {
                    @Override
                    public void onSucc(String status) {
                        ToastUtil.showToast(R.string.mall_confirm_receipt_success);
                        if (listener != null) {
                            listener.onClick(0, orderInfo);
                        }
                        sendUpdateEvent(orderInfo.getOrderId());
                        BaseActivityUtils.dismissLoading(baseActivity, baseFragment);
                    }

                    @Override
                    public void onErr(Throwable e) {
                        Logs.e(e);
                        BaseActivityUtils.dismissLoading(baseActivity, baseFragment);
                        new SingleWarningDialog(context, e.getMessage()).showDialog();
                    }
                };
                OrderHttpHelper.getInstance().confirmReceipt(lifecycleProvider, orderInfo.getOrderId(), rxSubscriber);
            }
        });
        dialog.showDialog();
    }

    /**
     * 提醒发货
     */
    public static void remindShip(final BaseActivity baseActivity, final BaseFragment baseFragment, final OrderInfo orderInfo) {
        final Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if (orderInfo == null || context == null) {
            return;
        }
        // No confirmation dialog here; the request goes out at once.
        LifecycleProvider lifecycleProvider = BaseActivityUtils.getLifecycleProvider(baseActivity, baseFragment);
        if (lifecycleProvider == null) {
            return;
        }
        BaseActivityUtils.showLoading(baseActivity, baseFragment);
        OrderHttpHelper.getInstance().remindShip(lifecycleProvider, orderInfo.getOrderId(), new RxSubscriber<String>() {
            @Override
            public void onSucc(String status) {
                BaseActivityUtils.dismissLoading(baseActivity, baseFragment);
                // Success only shows a custom toast: no listener is called and no update event is
                // posted.
                ToastUtil.showCustomToast(context, R.string.mall_success_remind_seller_deliver_goods);
            }

            @Override
            public void onErr(Throwable e) {
                Logs.e(e);
                ToastUtil.showToast(e.getMessage());
                BaseActivityUtils.dismissLoading(baseActivity, baseFragment);
            }
        });
    }

    /**
     * 即时发货
     */
    public static void immediateDelivery(BaseActivity baseActivity, BaseFragment baseFragment, OrderInfo orderInfo) {
        // The activity is used when both are given; with neither, nothing is shown.
        UploadLogisticsInfoDialog dialog = null;
        if (baseActivity != null) {
            dialog = new UploadLogisticsInfoDialog(baseActivity, orderInfo, null);
        }
        else if (baseFragment != null) {
            dialog = new UploadLogisticsInfoDialog(baseFragment, orderInfo, null);
        }
        if (dialog != null) {
            dialog.showDialog();
        }
    }

    /**
     * 发送更新此订单的event（会影响列表）
     */
    public static void sendUpdateEvent(final long orderId) {
        // Forwards a null activity and fragment, so the lifecycle provider is whatever
        // BaseActivityUtils returns for that pair.
        sendUpdateEvent(null, null, orderId);
    }

    public static void sendUpdateEvent(final BaseActivity baseActivity, final BaseFragment baseFragment, final long orderId) {
        // The details endpoint takes a list, so the single id is wrapped in a one-element list.
        List<Long> orderIds = new ArrayList<>();
        orderIds.add(orderId);
        LifecycleProvider lifecycleProvider = BaseActivityUtils.getLifecycleProvider(baseActivity, baseFragment);
        OrderHttpHelper.getInstance().getOrderDetails(lifecycleProvider, orderIds, new RxSubscriber<List<OrderInfo>>() {
            @Override
            public void onSucc(List<OrderInfo> orderInfos) {
                // Only the first returned order is posted, as code 201; a null or empty reply
                // posts nothing.
                if (orderInfos != null && !orderInfos.isEmpty()) {
                    new OrderEvent(201, orderInfos.get(0)).post();
                }
            }

            @Override
            public void onErr(Throwable e) {
                // On failure a code-205 event with just the id is still posted, so listeners hear
                // about this order either way.
                new OrderEvent(205, Long.valueOf(orderId)).post();
                Logs.e(e);
            }
        });
    }

    /**
     * 延迟更新此订单
     */
    public static void sendDelayUpdateEvent(final long orderId) {
        // Default delay of 1 second.
        sendDelayUpdateEvent(orderId, 1);
    }

    /**
     * 延迟更新此订单
     * @param time 延迟的秒数
     */
    public static void sendDelayUpdateEvent(final long orderId, long time) {
        // Zero or negative delays send nothing at all rather than an immediate update; for example
        // time 0 returns here.
        if (time <= 0) {
            return;
        }
        // Observable.timer emits a single value and then completes, so onNext runs once, on an io
        // thread, and calls sendUpdateEvent; errors and completion are ignored.
        DisposableObserver<Long> observer = new DisposableObserver<Long>() {
            @Override
            public void onNext(Long count) {
                OrderButtonManager.sendUpdateEvent(orderId);
            }

            @Override
            public void onError(Throwable e) {}

            @Override
            public void onComplete() {}
        };
        Observable.timer(time, TimeUnit.SECONDS, Schedulers.io()).subscribe(observer);
    }

    /**
     * 再次购买
     */
    public static void buyAgain(final BaseActivity baseActivity, final BaseFragment baseFragment, final OrderInfo orderInfo) {
        final Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if (orderInfo == null || context == null || orderInfo.getResOrderGoodsDetailList() == null) {
            return;
        }
        // The provider is only checked for presence; it is not passed to getGoodsDetails below.
        if (BaseActivityUtils.getLifecycleProvider(baseActivity, baseFragment) == null) {
            return;
        }
        final List<OrderGoodsDetail> list = orderInfo.getResOrderGoodsDetailList();
        List<Long> goodsIds = new ArrayList<>();
        //生成需要Id列表，通过ID列表请求商品的详情，要去除重复的商品
        for (int i = 0, len = list.size(); i < len; i++) {
            OrderGoodsDetail orderGoodsDetail = list.get(i);
            if (orderGoodsDetail != null && !goodsIds.contains(orderGoodsDetail.getShopGoodsId())) {
                goodsIds.add(orderGoodsDetail.getShopGoodsId());
            }
        }
        // If every line was null, there is no request and no loading view.
        if (goodsIds.isEmpty()) {
            return;
        }
        BaseActivityUtils.showLoading(baseActivity, baseFragment);
        GoodsDetailsReq req = new GoodsDetailsReq();
        req.setShopGoodsIds(goodsIds);
        req.setGetMatchInfo(false);
        req.setGetStyleSizeStockPrice(true);
        MallHttpHelper.getInstance().getGoodsDetails(req, new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> data) {
                // If the screen has finished, return before dismissing loading or starting an
                // activity.
                if (BaseActivityUtils.isFinish(baseActivity, baseFragment)) {
                    return;
                }
                BaseActivityUtils.dismissLoading(baseActivity, baseFragment);
                if (data != null && !data.isEmpty()) {
                    //使用map去优化这里的时间复杂度
                    Map<Long, GoodsDetails> map = new HashMap<>();
                    for (GoodsDetails goodsDetails : data) {
                        if (goodsDetails != null && goodsDetails.getResGoodsInfo() != null) {
                            map.put(goodsDetails.getResGoodsInfo().getShopGoodsId(), goodsDetails);
                        }
                    }
                    List<CartItemInfo> cartItemInfoList = new ArrayList<>();
                    // Walks the original order lines, not the deduplicated ids, so [A, B, A]
                    // yields three cart items, each with its own stock id, price and count; lines
                    // whose goods are missing from the reply are dropped.
                    for (int i = 0, len = list.size(); i < len; i++) {
                        OrderGoodsDetail orderGoodsDetail = list.get(i);
                        if (orderGoodsDetail != null) {
                            GoodsDetails details = map.get(orderGoodsDetail.getShopGoodsId());
                            if (details != null) {
                                // Each cart item holds one goods entry; the shop owner, stock id,
                                // join-cart price and count come from the order line, and only the
                                // goods details come from the fresh reply.
                                CartItemInfo info = new CartItemInfo();
                                info.setShopownerUserId(orderGoodsDetail.getShopOwnerUserId());
                                CartItemGoosInfo cartItemGoosInfo = new CartItemGoosInfo();
                                cartItemGoosInfo.setGoodsDetails(details);
                                cartItemGoosInfo.setGoodsStockId(orderGoodsDetail.getGoodsStockId());
                                cartItemGoosInfo.setJoinCartPrice(orderGoodsDetail.getGoodsPrice());
                                cartItemGoosInfo.setNum(orderGoodsDetail.getNumber());
                                cartItemGoosInfo.setShopGoodsId(details.getResGoodsInfo().getShopGoodsId());
                                info.getUserCartDetailDtoList().add(cartItemGoosInfo);
                                cartItemInfoList.add(info);
                            }
                        }
                    }
                    // Confirmation opens whenever the reply was non-empty, even if no order line
                    // matched and the list is empty.
                    OrderConfirmActivity.start(context, cartItemInfoList);
                }
            }

            @Override
            public void onErr(Throwable e) {
                Logs.e(e);
                ToastUtil.showToast(e.getMessage());
                BaseActivityUtils.dismissLoading(baseActivity, baseFragment);
            }
        });
    }
}
