package com.belvitro.base.event;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus message: an action code and an optional payload. Subscribers tell events apart by
 * their class and action.
 */
public class BaseEvent {

    private int action;
    private Object data;

    public BaseEvent(int action) {
        this.action = action;
    }

    public BaseEvent(int action, Object data) {
        this.action = action;
        this.data = data;
    }

    public int getAction() {
        return action;
    }

    public Object getData() {
        return data;
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
