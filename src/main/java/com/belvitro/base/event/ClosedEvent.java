/*
 * Event codes 211 and 212 for a goods detail screen closing or refreshing, with an optional data
 * payload passed to BaseEvent.
 */
package com.belvitro.base.event;

public class ClosedEvent extends BaseEvent {

    public static final int GOODS_DETAIL_CLOSED = 211;//详情关闭
    public static final int GOODS_DETAIL_REFRESH = 212;

    public ClosedEvent(int type) {
        super(type);
    }

    public ClosedEvent(int type, Object data) {
        super(type, data);
    }
}
