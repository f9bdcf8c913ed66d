/*
 * User event codes for login, profile updates, logout, settings-cache updates and agreement
 * acceptance, with code 4 unassigned.
 */
package com.belvitro.base.event;

public class UserEvent extends BaseEvent {

    public static final int LOGIN_SUCC = 1;
    public static final int USER_INFO_UPDATE = 2;
    /**
     * Unlike the other codes, LOGOUT is a mutable static rather than a constant, so it can't serve
     * as a switch case label.
     */
    public static int LOGOUT = 3;
    public static final int ACTION_USERINFO_CACHE_UPDATE = 5;//修改用户设置缓存
    public static final int ACTION_AGREE_OPEN_SHOP = 6;//用户同意协议


    public UserEvent(int type) {
        super(type);
    }

    public UserEvent(int type, Object data) {
        super(type, data);
    }

}
