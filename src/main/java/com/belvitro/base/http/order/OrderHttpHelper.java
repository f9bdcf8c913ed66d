/*
 * Wraps the order, payment, after-sale and comment endpoints of one remote server behind a single
 * shared helper, so screens call a method with plain arguments and get the unwrapped payload in an
 * RxSubscriber. Most request methods pack their arguments into a RequestParam, some keys only when
 * a value is present or positive, and pass it to the matching OrderHttpApi call; createOrder
 * passes its request object directly. The resulting Flowable of HttpMessage runs on the io
 * scheduler, is bound through RequestUtil to the caller's LifecycleProvider, is unwrapped by
 * HttpApiManager.handleDataResult, and is delivered on the Android main thread. The methods return
 * nothing, so results and errors reach callers only through the subscriber. The only shared state
 * is the OrderHttpApi built once by the private constructor.
 */
package com.belvitro.base.http.order;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.belvitro.base.http.HttpApiManager;
import com.belvitro.base.http.HttpMessage;
import com.belvitro.base.http.RequestParam;
import com.belvitro.base.http.RequestUtil;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.goods.CommentsRsp;
import com.belvitro.base.model.order.CreateOrderReq;
import com.belvitro.base.model.order.OrderAfterSaleFlowInfo;
import com.belvitro.base.model.order.OrderAfterSaleIds;
import com.belvitro.base.model.order.OrderAfterSaleInfo;
import com.belvitro.base.model.order.OrderExpressInfo;
import com.belvitro.base.model.order.OrderGoodsEvaluateReq;
import com.belvitro.base.model.order.OrderGoodsEvaluateResp;
import com.belvitro.base.model.order.OrderIds;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.PayInfo;
import com.belvitro.base.model.order.RefundBankInfo;
import com.belvitro.flashshop.wxapi.WXPayEntryActivity;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Singleton facade: get it through getInstance, since the constructor is private and the only
 * instance is created inside InstanceHolder.
 */
public class OrderHttpHelper {


    /**
     * Request interface created once in the constructor and reused by every method; nothing
     * reassigns it after construction.
     */
    private OrderHttpApi httpApi;

    /**
     * Runs once, when InstanceHolder is first initialized.
     */
    private OrderHttpHelper() {
        // Binds the interface to a fixed base URL, so every request of this helper goes to that
        // one server path; pointing it at another host or path means changing this literal.
        httpApi = HttpApiManager.getInstance().create("https://api.shop.example/server-cn/", OrderHttpApi.class);
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the instance, only on
     * first access from getInstance. Class initialization runs once even when several threads call
     * getInstance at the same moment.
     */
    private static class InstanceHolder {
        private static OrderHttpHelper instance = new OrderHttpHelper();
    }

    /**
     * Returns the same instance on every call; the first call also triggers construction and with
     * it the API creation.
     */
    public static OrderHttpHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 创建订单
     */
    public void createOrder(LifecycleProvider provider, CreateOrderReq params, RxSubscriber<OrderInfo> subscriber) {

        // Shared pipeline: subscribeOn and unsubscribeOn put the network call and its disposal on
        // the io scheduler. The RequestUtil lifecycle binding is composed before handleDataResult
        // because it is typed on the raw HttpMessage stream. handleDataResult turns
        // HttpMessage<OrderInfo> into OrderInfo. observeOn comes last so the subscriber's
        // callbacks run on the main thread; without it they would be called on a background
        // thread. CreateOrderReq is passed unchanged, with no RequestParam.
        httpApi.createOrder(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<OrderInfo>>bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<OrderInfo>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 生成支付单
     */
    public void createPay(LifecycleProvider lifecycleProvider, long orderId, int payType, long submitInfoId, RxSubscriber<PayInfo> subscriber) {

        // orderId and payType are always sent; billingAddressId depends on the check below.
        RequestParam param = new RequestParam();
        param.addParam("orderId", orderId);
        param.addParam("payType", payType);
        // Only a positive id is sent, and it goes under the key billingAddressId, not
        // submitInfoId. For example, submitInfoId 0 or -1 leaves the key out, while 42 sends
        // billingAddressId=42.
        if(submitInfoId>0){
            param.addParam("billingAddressId", submitInfoId);
        }
        // Same pipeline as createOrder, here unwrapping to PayInfo.
        httpApi.createPay(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<PayInfo>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<PayInfo>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 查询支付结果
     */
    public void payResult(LifecycleProvider lifecycleProvider, long orderId, int payType, RxSubscriber<String> subscriber) {

        // Plain result query: only orderId and payType go into the body.
        RequestParam param = new RequestParam();
        param.addParam("orderId", orderId);
        param.addParam("payType", payType);
        // Uses the same payResult endpoint as the overload below; the two differ only in the body
        // built, and both hand the unwrapped String to the subscriber.
        httpApi.payResult(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 查询支付结果(Paypal专用)
     */
    public void payResult(LifecycleProvider lifecycleProvider, long orderId, int payType, WXPayEntryActivity.PayPalNoce orderQuery, RxSubscriber<String> subscriber) {

        // Builds the same two keys as the plain overload, then adds one more carrying the nonce
        // object.
        RequestParam param = new RequestParam();
        param.addParam("orderId", orderId);
        param.addParam("payType", payType);
        // The PayPalNoce object goes in as one value under this key, not split into separate
        // fields; how it is serialized depends on RequestParam and the API's converter.
        param.addParam("braintreeOrderQuery", orderQuery);
        httpApi.payResult(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * 获取订单列表
     */
    public void getOrderIds(LifecycleProvider lifecycleProvider, int showStatus, RxSubscriber<OrderIds> subscriber) {

        // addParam returns the RequestParam, so this one-key body is built inline; showStatus is
        // sent as given, with no range check here.
        httpApi.getOrderIds(new RequestParam().addParam("showStatus", showStatus))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<OrderIds>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<OrderIds>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * 根据订单Ids获取订单信息
     */
    public void getOrderDetails(LifecycleProvider lifecycleProvider, List<Long> orderIds, RxSubscriber<List<OrderInfo>> subscriber) {

        // The request Flowable is built first, so the two branches below differ only in whether
        // the lifecycle binding is composed in.
        Flowable<HttpMessage<List<OrderInfo>>> flowable = httpApi.getOrderDetails(new RequestParam().addParam("orderIdList", orderIds));

        // A null provider is accepted here: this branch skips the lifecycle binding, so the
        // request is tied to no screen and its lifetime depends only on the subscriber.
        if (lifecycleProvider == null) {
            flowable.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .compose(HttpApiManager.<List<OrderInfo>>handleDataResult())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } else {
            // With a provider, the chain matches the other methods and binds the raw HttpMessage
            // stream before it is unwrapped.
            flowable.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .compose(RequestUtil.<HttpMessage<List<OrderInfo>>>bindUntilEventOnDestroy(lifecycleProvider))
                    .compose(HttpApiManager.<List<OrderInfo>>handleDataResult())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * 取消订单
     */
    public void cancelOrder(LifecycleProvider lifecycleProvider, long orderId, RxSubscriber<String> subscriber) {

        // One-key body; the subscriber gets the server's String payload after unwrapping.
        httpApi.cancelOrder(new RequestParam().addParam("orderId", orderId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 删除订单
     */
    public void deleteOrder(LifecycleProvider lifecycleProvider, long orderId, RxSubscriber<String> subscriber) {

        // Same single-orderId body as cancelOrder, sent to the delete endpoint.
        httpApi.deleteOrder(new RequestParam().addParam("orderId", orderId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * 确认收货
     */
    public void confirmReceipt(LifecycleProvider lifecycleProvider, long orderId, RxSubscriber<String> subscriber) {

        // Single-orderId body again; only the endpoint differs from cancelOrder and deleteOrder.
        httpApi.confirmReceipt(new RequestParam().addParam("orderId", orderId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * 提醒发货
     */
    public void remindShip(LifecycleProvider lifecycleProvider, long orderId, RxSubscriber<String> subscriber) {

        // Single-orderId body sent to the remind endpoint.
        httpApi.remindShip(new RequestParam().addParam("orderId", orderId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 商家发货
     */
    public void shopownerDelivery(LifecycleProvider lifecycleProvider, long orderId, String shipSn, String shipChannel, RxSubscriber<String> subscriber) {


        // All three keys are sent even when shipSn or shipChannel is null; unlike the shop-owner
        // reply methods further down, there is no presence check here.
        RequestParam param = new RequestParam();
        param.addParam("orderId", orderId);
        param.addParam("shipSn", shipSn);
        param.addParam("shipChannel", shipChannel);

        // Same pipeline, unwrapping to the String result.
        httpApi.shopownerDelivery(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 发起售后
     */
    public void refundAfterSale(LifecycleProvider lifecycleProvider, long orderId, long orderDetailId, int refundAfterSaleType, String reason, String remark, List<String> imgList, RefundBankInfo bankInfo, RxSubscriber<String> subscriber) {

        // orderId, type, reason, remark and the image list are always added; the detail id and the
        // bank fields are added only under the checks below.
        RequestParam param = new RequestParam();
        param.addParam("orderId", orderId);
        // A value of 0 leaves the orderDetailId key out. Any other value is sent, negatives
        // included; for example, 123 sends orderDetailId=123.
        if (orderDetailId != 0) {
            param.addParam("orderDetailId", orderDetailId);
        }
        param.addParam("refundAfterSaleType", refundAfterSaleType);
        param.addParam("refundAfterSaleReason", reason);
        param.addParam("remark", remark);
        // imgList is added whatever the caller passes, null or empty included, as are the reason
        // and remark just above.
        param.addParam("imgList", imgList);

        // Bank details are all or nothing: a null bankInfo leaves out all five refund keys, and a
        // non-null one adds all five through its getters, even if some return empty values.
        if (bankInfo != null) {
            param.addParam("refundBankCode", bankInfo.getRefundBankCode());
            param.addParam("refundEmail", bankInfo.getRefundEmail());
            param.addParam("refundBankAccount", bankInfo.getRefundBankAccount());
            param.addParam("refundUserName", bankInfo.getRefundUserName());
            param.addParam("refundUserPhone", bankInfo.getRefundUserPhone());
        }

        // Same pipeline, unwrapping to the String result.
        httpApi.refundAfterSale(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 消费者评论(包括晒单)
     */
    public void commentGoodsByConsumer(LifecycleProvider lifecycleProvider, OrderGoodsEvaluateReq req, RxSubscriber<OrderGoodsEvaluateResp> subscriber) {

        // A null request returns before any call is built, so the subscriber receives no callback
        // at all. A caller waiting on it for a result, or to hide a progress view, must not pass
        // null.
        if (req == null) {
            return;
        }

        RequestParam param = new RequestParam();
        param.addParam("shopGoodsId", req.getShopGoodsId());
        // commentPid is sent only when positive: 0 omits it and 15 sends commentPid=15. The fields
        // after it are sent unconditionally.
        if (req.getCommentPid() > 0) {
            param.addParam("commentPid", req.getCommentPid());
        }
        param.addParam("content", req.getContent());
        param.addParam("goodsStar", req.getGoodsStar());
        param.addParam("logisticsStar", req.getLogisticsStar());
        param.addParam("customerStar", req.getCustomerStar());
        param.addParam("orderDetailId", req.getOrderDetailId());
        param.addParam("picList", req.getPicList());
        // Read through isHideNameComment, so the flag is sent as a boolean.
        param.addParam("hideNameComment", req.isHideNameComment());

        // Same pipeline, unwrapping to OrderGoodsEvaluateResp.
        httpApi.commentGoodsByConsumer(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<OrderGoodsEvaluateResp>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<OrderGoodsEvaluateResp>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 取消售后
     */
    public void cancelRefundAfterSale(LifecycleProvider lifecycleProvider, long refundAfterSaleId, RxSubscriber<String> subscriber) {

        // One-key body identifying the after-sale record to cancel.
        RequestParam param = new RequestParam();
        param.addParam("refundAfterSaleId", refundAfterSaleId);

        httpApi.cancelRefundAfterSale(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 订单快递信息
     */
    public void orderExpressDetail(LifecycleProvider lifecycleProvider, long orderId, RxSubscriber<OrderExpressInfo> subscriber) {

        // orderId is the only key in this body.
        RequestParam param = new RequestParam();
        param.addParam("orderId", orderId);



        // Same pipeline, unwrapping to OrderExpressInfo.
        httpApi.orderExpressDetail(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<OrderExpressInfo>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<OrderExpressInfo>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 查询售后列表(OrderAfterSaleIds)
     */
    public void getRefundAfterSaleIds(LifecycleProvider lifecycleProvider, int refundAfterSaleShowStatus, int sourceFlag, RxSubscriber<OrderAfterSaleIds> subscriber) {

        // Both filters are sent as given, with no defaults or range checks here.
        RequestParam param = new RequestParam();
        param.addParam("refundAfterSaleShowStatus", refundAfterSaleShowStatus);
        param.addParam("sourceFlag", sourceFlag);

        // Same pipeline, unwrapping to OrderAfterSaleIds.
        httpApi.getRefundAfterSaleIds(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<OrderAfterSaleIds>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<OrderAfterSaleIds>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取售后详情
     */
    public void getRefundAfterSaleDetails(LifecycleProvider lifecycleProvider, List<Long> refundAfterSaleIds, RxSubscriber<List<OrderAfterSaleInfo>> subscriber) {

        // The whole id list goes in as one value under refundAfterSaleIds; the order counterpart,
        // getOrderDetails, uses the key orderIdList instead.
        RequestParam param = new RequestParam();
        param.addParam("refundAfterSaleIds", refundAfterSaleIds);

        // Built before the branch, as in getOrderDetails, so only the lifecycle binding differs
        // below.
        Flowable<HttpMessage<List<OrderAfterSaleInfo>>> flowable = httpApi.getRefundAfterSaleDetails(param);

        // A null provider skips the lifecycle binding, so this request is tied to no screen; with
        // a provider, the chain matches the other methods.
        if (lifecycleProvider == null) {
            flowable.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .compose(HttpApiManager.<List<OrderAfterSaleInfo>>handleDataResult())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);

        } else {
            flowable.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .compose(RequestUtil.<HttpMessage<List<OrderAfterSaleInfo>>>bindUntilEventOnDestroy(lifecycleProvider))
                    .compose(HttpApiManager.<List<OrderAfterSaleInfo>>handleDataResult())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * 删除售后
     */
    public void deleteRefundAfterSale(LifecycleProvider lifecycleProvider, long refundAfterSaleId, RxSubscriber<String> subscriber) {

        // One-key body naming the after-sale record to delete.
        RequestParam param = new RequestParam();
        param.addParam("refundAfterSaleId", refundAfterSaleId);

        httpApi.deleteRefundAfterSale(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 填写售后物流单号
     */
    public void fillAfterSaleShip(LifecycleProvider lifecycleProvider, long orderId, long refundAfterSaleId, String shipSn, String shipChannel, RxSubscriber<String> subscriber) {

        // orderId and refundAfterSaleId are both sent, along with the tracking fields.
        RequestParam param = new RequestParam();
        param.addParam("orderId", orderId);
        param.addParam("refundAfterSaleId", refundAfterSaleId);
        // The tracking number goes under the key shipNo, not the shipSn key that shopownerDelivery
        // uses. Any shared builder for the two must keep that difference.
        param.addParam("shipNo", shipSn);
        param.addParam("shipChannel", shipChannel);

        // Same pipeline, unwrapping to the String result.
        httpApi.fillAfterSaleShip(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 售后流程详情
     */
    public void refundAfterSaleFlowList(LifecycleProvider lifecycleProvider, long refundAfterSaleId, RxSubscriber<List<OrderAfterSaleFlowInfo>> subscriber) {

        // One-key body; the reply is a list of flow steps, not a single record.
        RequestParam param = new RequestParam();
        param.addParam("refundAfterSaleId", refundAfterSaleId);

        // Unwraps to List<OrderAfterSaleFlowInfo> before it reaches the main thread.
        httpApi.refundAfterSaleFlowList(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<List<OrderAfterSaleFlowInfo>>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<List<OrderAfterSaleFlowInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取分享销售订单列表
     */
    public void getShareSaleOrderIds(LifecycleProvider lifecycleProvider, int showStatus, RxSubscriber<OrderIds> subscriber) {

        // Same body shape as getOrderIds, a single showStatus, but sent to the shared-sale
        // endpoint.
        httpApi.getShareSaleOrderIds(new RequestParam().addParam("showStatus", showStatus))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<OrderIds>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<OrderIds>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取订单列表(商家版)
     */
    public void getShopOwnerOrderIds(LifecycleProvider lifecycleProvider, int showStatus, RxSubscriber<OrderIds> subscriber) {

        // Same showStatus body again, sent to the shop-owner list endpoint; the result type is
        // OrderIds, as in getOrderIds.
        httpApi.getShopOwnerOrderIds(new RequestParam().addParam("showStatus", showStatus))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<OrderIds>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<OrderIds>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 根据评论Id获取买家评价
     */
    public void getConsumerCommentById(LifecycleProvider lifecycleProvider, long commentId, RxSubscriber<CommentsRsp.Comments> subscriber) {

        // One-key body; the reply unwraps to the nested CommentsRsp.Comments type.
        RequestParam param = new RequestParam();
        param.addParam("commentId", commentId);

        httpApi.getConsumerCommentById(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<CommentsRsp.Comments>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<CommentsRsp.Comments>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 回复买家评价
     */
    public void replyConsumerComment(LifecycleProvider lifecycleProvider, long commentId, String replyMsg, RxSubscriber<String> subscriber) {

        // Unlike the shop-owner after-sale replies below, replyMsg is sent here even when null.
        RequestParam param = new RequestParam();
        param.addParam("commentId", commentId);
        param.addParam("replyMsg", replyMsg);

        httpApi.replyConsumerComment(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 商家处理售后申请
     */
    public void shopownerRefundAfterSaleConfirm(LifecycleProvider lifecycleProvider, long refundAfterSaleId, boolean hasAgree, String replyMsg, List<String> replyImgList, RxSubscriber<String> subscriber) {

        // refundAfterSaleId and hasAgree are always sent; the reply text and images are optional.
        RequestParam param = new RequestParam();
        param.addParam("refundAfterSaleId", refundAfterSaleId);
        param.addParam("hasAgree", hasAgree);
        // Only null omits a key: an empty string or an empty list is still sent, so "" and null
        // reach the server differently.
        if (replyMsg != null) {
            param.addParam("replyMsg", replyMsg);
        }
        if (replyImgList != null) {
            param.addParam("replyImgList", replyImgList);
        }

        // Same pipeline, unwrapping to the String result.
        httpApi.shopownerRefundAfterSaleConfirm(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 商家确认收到退货
     */
    public void shopownerRefundAfterSaleShipConfirm(LifecycleProvider lifecycleProvider, long refundAfterSaleId, boolean hasReceiveGoods, String replyMsg, List<String> replyImgList, RxSubscriber<String> subscriber) {

        // Same body rules as shopownerRefundAfterSaleConfirm, with a different flag key.
        RequestParam param = new RequestParam();
        param.addParam("refundAfterSaleId", refundAfterSaleId);
        // hasReceiveGoods takes the place of hasAgree; the optional reply fields after it follow
        // the same null rule.
        param.addParam("hasReceiveGoods", hasReceiveGoods);
        if (replyMsg != null) {
            param.addParam("replyMsg", replyMsg);
        }
        if (replyImgList != null) {
            param.addParam("replyImgList", replyImgList);
        }

        httpApi.shopownerRefundAfterSaleShipConfirm(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 商家处理退款申请
     */
    public void shopownerRefundConfirm(LifecycleProvider lifecycleProvider, long refundAfterSaleId, boolean hasAgree, String replyMsg, List<String> replyImgList, RxSubscriber<String> subscriber) {

        // Same body as shopownerRefundAfterSaleConfirm, hasAgree included; only the endpoint
        // differs.
        RequestParam param = new RequestParam();
        param.addParam("refundAfterSaleId", refundAfterSaleId);
        param.addParam("hasAgree", hasAgree);
        if (replyMsg != null) {
            param.addParam("replyMsg", replyMsg);
        }
        if (replyImgList != null) {
            param.addParam("replyImgList", replyImgList);
        }

        // As in every method here, the unwrapped String reaches the subscriber on the main thread.
        httpApi.shopownerRefundConfirm(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
