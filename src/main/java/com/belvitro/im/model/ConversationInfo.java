package com.belvitro.im.model;

import com.hyphenate.chat.EMMessage;
import com.belvitro.base.model.account.UserInfo;

/**
 * Ordering uses messageTime only, so the conversation with the later timestamp sorts first.
 */
public class ConversationInfo implements Comparable<ConversationInfo> {
    private String userId;
    private EMMessage lastMsg;
    private int unreadNum;
    private long messageTime;
    private UserInfo userInfo;

    /**
     * The sort argument is stored as messageTime and is the only value compareTo reads.
     */
    public ConversationInfo(String userId, EMMessage lastMsg, int unreadNum, long sort) {
        this.userId = userId;
        this.lastMsg = lastMsg;
        this.unreadNum = unreadNum;
        this.messageTime = sort;
    }

    public ConversationInfo() {

    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public EMMessage getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(EMMessage lastMsg) {
        this.lastMsg = lastMsg;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public int compareTo(ConversationInfo o) {
        // A larger messageTime comes first, which puts the newest conversations at the top of a
        // sorted list.
        if (this.messageTime > o.messageTime) {
            return -1;
        } else {
            return 1;
        }

    }
}
