/*
 * Messaging event codes in three groups: 1 to 9 for messages and session state, 301 to 303 for
 * order notices, and 501 to 502 for contact requests. The low codes reuse values found in
 * AppEvent, UIEvent and UserEvent, so a handler must check the event class as well as the number.
 */
package com.belvitro.base.event;

public class IMEvent extends BaseEvent {

    public static final int MESSAGE_RECEICED = 1;
    public static final int LOGIN_OUT = 2;
    public static final int RELOGIN = 3;
    public static final int MESSAGE_READ = 4;
    public static final int IM_LOGIN_SUCCESS = 5;
    public static final int MESSAGE_UPDATE_UNREAD_COUNT = 6;
    public static final int OTHER_DEVICE_LOGIN = 7;
    public static final int SEND_CMD = 8;
    public static final int CHANGE_LANGUE = 9;

    //订单
    public static final int ORDER_CHAT_USER_SIGN_IN = 301;
    public static final int ORDER_STATUS_CHANGE = 302;
    public static final int ORDER_NEW_ORDER = 303;

    //通讯录
    public static final int CONTACT_ARRGE_FRIEND_APPLY = 501;
    public static final int CONTACT_NEW_FRIEND_APPLY_COUNT = 502;

    public IMEvent(int type) {
        super(type);
    }

    public IMEvent(int type, Object data) {
        super(type, data);
    }
}
