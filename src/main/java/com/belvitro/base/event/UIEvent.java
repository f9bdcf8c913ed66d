/*
 * UI event codes 1 to 3 for the main tab's light and dark modes and for a language change, with
 * optional data through BaseEvent.
 */
package com.belvitro.base.event;

public class UIEvent extends BaseEvent {

    public static final int MAIN_TAB_MODE_LIGHT = 1;
    public static final int MAIN_TAB_MODE_DARK = 2;
    public static final int CHANGE_LANGUE = 3;


    public UIEvent(int type) {
        super(type);
    }

    public UIEvent(int type, Object data) {
        super(type, data);
    }
}
