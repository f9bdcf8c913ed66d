/*
 * Declares the order, payment, comment and after-sale HTTP endpoints as a Retrofit interface.
 * Every call is a POST whose body is a RequestParam, or a CreateOrderReq for order creation. Each
 * reply is wrapped in HttpMessage and delivered through an RxJava Flowable. Lists come in two
 * steps: the list endpoints return id holders (OrderIds, OrderAfterSaleIds), and separate detail
 * endpoints, which per their own comments take ids, return lists of OrderInfo or
 * OrderAfterSaleInfo records. Action endpoints such as cancel, delete, confirm, ship and the
 * refund steps return HttpMessage<String> rather than a model object.
 */
package com.belvitro.base.http.order;

import com.belvitro.base.http.HttpMessage;
import com.belvitro.base.http.RequestParam;
import com.belvitro.base.model.goods.CommentsRsp;
import com.belvitro.base.model.order.CreateOrderReq;
import com.belvitro.base.model.order.OrderAfterSaleFlowInfo;
import com.belvitro.base.model.order.OrderAfterSaleIds;
import com.belvitro.base.model.order.OrderAfterSaleInfo;
import com.belvitro.base.model.order.OrderExpressInfo;
import com.belvitro.base.model.order.OrderGoodsEvaluateResp;
import com.belvitro.base.model.order.OrderIds;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.PayInfo;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OrderHttpApi {

    /**
     * 获取订单列表（id列表）
     * @param param
     * @return
     */
    @POST("goods_order/list")
    Flowable<HttpMessage<OrderIds>> getOrderIds(@Body RequestParam param);

    /**
     * 通过订单id去获取订单详情
     * @param param
     * @return
     */
    @POST("goods_order/list_by_order_ids")
    Flowable<HttpMessage<List<OrderInfo>>> getOrderDetails(@Body RequestParam param);

    /**
     * 生成订单
     * @param req
     * @return
     */
    @POST("goods_order/gen")
    Flowable<HttpMessage<OrderInfo>> createOrder(@Body CreateOrderReq req);

    /**
     * 获取支付凭证
     * @param param
     * @return
     */
    @POST("pay/create_pay_info")
    Flowable<HttpMessage<PayInfo>> createPay(@Body RequestParam param);

    /**
     * 支付结果回调
     * @param param
     * @return
     */
    @POST("pay/pay_success_notice_from_client")
    Flowable<HttpMessage<String>> payResult(@Body RequestParam param);

    /**
     * 提醒发货
     * @param param
     * @return
     */
    @POST("goods_order/remindShip")
    Flowable<HttpMessage<String>> remindShip(@Body RequestParam param);

    /**
     * 取消订单
     * @param param
     * @return
     */
    @POST("goods_order/cancel")
    Flowable<HttpMessage<String>> cancelOrder(@Body RequestParam param);

    /**
     * 删除订单
     * @param param
     * @return
     */
    @POST("goods_order/delete")
    Flowable<HttpMessage<String>> deleteOrder(@Body RequestParam param);

    /**
     * 确认收货
     * @param param
     * @return
     */
    @POST("goods_order/confirm")
    Flowable<HttpMessage<String>> confirmReceipt(@Body RequestParam param);

    /**
     * 获取订单物流信息
     * @param param
     * @return
     */
    @POST("goods_order/express_detail")
    Flowable<HttpMessage<OrderExpressInfo>> orderExpressDetail(@Body RequestParam param);

    /**
     * 通过Id获取评论消息
     * @param req
     * @return
     */
    @POST("comment/get_consumer_comment_by_id")
    Flowable<HttpMessage<CommentsRsp.Comments>> getConsumerCommentById(@Body RequestParam req);

    /**
     * 发表评论
     * @param req
     * @return
     */
    @POST("comment/comment_good_by_consumer")
    Flowable<HttpMessage<OrderGoodsEvaluateResp>> commentGoodsByConsumer(@Body RequestParam req);

// 后向代码

    /**
     * 后向获取订单列表（id列表）
     * @param param
     * @return
     */
    @POST("goods_order_by_shopowner/list")
    Flowable<HttpMessage<OrderIds>> getShopOwnerOrderIds(@Body RequestParam param);

    /**
     * 获取分销平台来的订单列表（id列表）
     * @param param
     * @return
     */
    @POST("goods_order_by_shopowner/list_by_share_sale_order_ids")
    Flowable<HttpMessage<OrderIds>> getShareSaleOrderIds(@Body RequestParam param);

    /**
     * 商家确认申请退款
     * @param param
     * @return
     */
    @POST("goods_order_refund_after_sale/shopowner_refund_after_sale_confirm")
    Flowable<HttpMessage<String>> shopownerRefundAfterSaleConfirm(@Body RequestParam param);

    /**
     * 商家同意退货退款
     * @param param
     * @return
     */
    @POST("goods_order_refund_after_sale/shopowner_refund_confirm")
    Flowable<HttpMessage<String>> shopownerRefundConfirm(@Body RequestParam param);

    /**
     * 商家退货商品验货
     * @param param
     * @return
     */
    @POST("goods_order_refund_after_sale/shopowner_refund_after_sale_ship_confirm")
    Flowable<HttpMessage<String>> shopownerRefundAfterSaleShipConfirm(@Body RequestParam param);

    /**
     * 回复评论
     * @param param
     * @return
     */
    @POST("goods_order_by_shopowner/reply_consumer_comment")
    Flowable<HttpMessage<String>> replyConsumerComment(@Body RequestParam param);

    /**
     * 发货
     * @param param
     * @return
     */
    @POST("goods_order_by_shopowner/ship")
    Flowable<HttpMessage<String>> shopownerDelivery(@Body RequestParam param);

    /**
     * 申请售后
     * @param param
     * @return
     */
    @POST("goods_order_refund_after_sale/refund_after_sale")
    Flowable<HttpMessage<String>> refundAfterSale(@Body RequestParam param);

// 售后代码

    /**
     * 取消售后
     * @param param
     * @return
     */
    @POST("goods_order_refund_after_sale/cancel_refund_afer_sale")
    Flowable<HttpMessage<String>> cancelRefundAfterSale(@Body RequestParam param);

    /**
     * 获取售后列表（id列表）
     * @param param
     * @return
     */
    @POST("goods_order_refund_after_sale/get_refund_after_sale_ids")
    Flowable<HttpMessage<OrderAfterSaleIds>> getRefundAfterSaleIds(@Body RequestParam param);

    /**
     * 删除售后
     * @param param
     * @return
     */
    @POST("goods_order_refund_after_sale/del_refund_afer_sale")
    Flowable<HttpMessage<String>> deleteRefundAfterSale(@Body RequestParam param);

    /**
     * 通过id来获取售后详情
     * @param param
     * @return
     */
    @POST("goods_order_refund_after_sale/get_refund_after_sale_info_by_ids")
    Flowable<HttpMessage<List<OrderAfterSaleInfo>>> getRefundAfterSaleDetails(@Body RequestParam param);

    /**
     * 退货退款填写物流信息
     * @param param
     * @return
     */
    @POST("goods_order_refund_after_sale/fill_after_sale_ship")
    Flowable<HttpMessage<String>> fillAfterSaleShip(@Body RequestParam param);

    /**
     * 获取售后流程
     * @param param
     * @return
     */
    @POST("goods_order_refund_after_sale/view_refund_after_sale_detail_list")
    Flowable<HttpMessage<List<OrderAfterSaleFlowInfo>>> refundAfterSaleFlowList(@Body RequestParam param);

}
