/*
 * Callback for newly received chat messages and for changes to an existing message.
 */
package com.belvitro.im.listener;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface OnMessageReceiveListener {
    void onMessageReceived(List<EMMessage> list);
    void onMessageChanged(EMMessage message, Object change);
}
