/*
 * App-wide event codes for logging out and returning to the main screen, each optionally carrying
 * data through BaseEvent.
 */
package com.belvitro.base.event;

public class AppEvent extends BaseEvent {

    public static final int LOGOUT = 1;//退出登录
    public static final int RETURN_MAIN_ACTIVITY_TAB = 2;//回到主界面

    public AppEvent(int type) {
        super(type);
    }

    public AppEvent(int type, Object data) {
        super(type, data);
    }
}
