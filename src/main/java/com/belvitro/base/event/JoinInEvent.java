/*
 * Event codes 701 and 702 for adding or removing goods, each with an optional data payload passed
 * to BaseEvent.
 */
package com.belvitro.base.event;

public class JoinInEvent extends BaseEvent {

    public static final int ACTION_GOODS_ADD = 701;//添加商品
    public static final int ACTION_GOODS_DELETE = 702;//移除商品

    public JoinInEvent(int type) {
        super(type);
    }

    public JoinInEvent(int type, Object data) {
        super(type, data);
    }
}
