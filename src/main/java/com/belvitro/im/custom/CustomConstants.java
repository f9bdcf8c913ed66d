/*
 * Holds the event-name strings that label custom chat messages for goods info, order info and
 * group-buy success notices.
 */
package com.belvitro.im.custom;

public class CustomConstants {
    // 商品信息推送
    public static final String EVENT_GOODS_INFO_NOTICE = "GoodsInfo_Notice";
    // 订单信息推送
    public static final String EVENT_ORDER_INFO_NOTICE = "OrderInfo_Notice";
    // 拼团成功推送
    public static final String EVENT_GROUPON_SUCCESS_NOTICE = "EVENT_GROUPON_SUCCESS_NOTICE";
}
