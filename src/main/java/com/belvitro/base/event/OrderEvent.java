/*
 * Order event codes: 201, 202 and 205 for orders, and 206 to 208 for after-sale orders, with 203
 * and 204 unassigned. Each event can carry optional data through BaseEvent.
 */
package com.belvitro.base.event;

public class OrderEvent extends BaseEvent {

    public static final int ACTION_ORDER_UPDATE = 201;//订单修改
    public static final int ACTION_ORDER_DELETE = 202;//订单删除
    public static final int ACTION_ORDER_LIST_UPDATE = 205;//订单列表刷新

    public static final int ACTION_ORDER_AFTER_SALE_UPDATE = 206;//售后订单修改
    public static final int ACTION_ORDER_AFTER_SALE_DELETE = 207;//售后订单删除
    public static final int ACTION_ORDER_AFTER_SALE_LIST_UPDATE = 208;//售后订单列表刷新

    public OrderEvent(int type) {
        super(type);
    }

    public OrderEvent(int type, Object data) {
        super(type, data);
    }
}
