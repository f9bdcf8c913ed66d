/*
 * Event codes 901 to 903 for adding group-activity goods, refreshing their list and group status
 * changes, with optional data through BaseEvent.
 */
package com.belvitro.base.event;

public class GroupActivitiesEvent extends BaseEvent {

    public static final int ACTION_ADD = 901;//添加商品
    public static final int ACTION_LIST_UPDATE = 902;//商品列表刷新
    public static final int ACTION_GROUPON_CHANGE_NOTICE = 903;//拼团状态变化通知

    public GroupActivitiesEvent(int type) {
        super(type);
    }

    public GroupActivitiesEvent(int type, Object data) {
        super(type, data);
    }
}
