package com.belvitro.im.widget.chatinput;

import com.hyphenate.chat.EMConversation;

/**
 * Chat type codes of the chat screens: 1 single chat, 2 group chat, 3 chat room.
 */
public class EaseCommonUtils {

    public static EMConversation.EMConversationType getConversationType(int chatType) {
        if (chatType == 1) {
            return EMConversation.EMConversationType.Chat;
        } else if (chatType == 2) {
            return EMConversation.EMConversationType.GroupChat;
        } else {
            return EMConversation.EMConversationType.ChatRoom;
        }
    }
}
