/*
 * Event codes in the 1100s for anchor application, signing and list refresh, each optionally
 * carrying a data payload through BaseEvent.
 */
package com.belvitro.base.event;

public class AnchorEvent extends BaseEvent {

    public static final int APPLY_COMIT_SUCCEED = 1101;//申请提交成功
    public static final int SIGN_SUCCEED = 1102;//签约成功
    public static final int REFRSH_LIST = 1103;//刷新数据列表

    public AnchorEvent(int type) {
        super(type);
    }

    public AnchorEvent(int type, Object data) {
        super(type, data);
    }
}
