// Stand-in for the Hyphenate IM SDK (native-only, can't run here): one conversation of the logged-in
// user with a peer. All its messages are kept (the "database", in memory, oldest first); the
// "in-memory" part the SDK exposes through getAllMessages is the newest run of them, which
// loadMoreMsgFromDB extends backwards.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String mId;
    private final List<EMMessage> mMessages = new ArrayList<EMMessage>();
    /** Index of the first message of the in-memory part. */
    private int mMemoryFrom;

    EMConversation(String id) {
        mId = id;
    }

    public String conversationId() {
        return mId;
    }

    /** The newest message, or null when the conversation is empty. */
    public synchronized EMMessage getLastMessage() {
        return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : mMessages) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : mMessages) {
            message.setUnread(false);
        }
    }

    /** A copy of the in-memory messages, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(mMessages.subList(mMemoryFrom, mMessages.size()));
    }

    /**
     * Up to pageSize messages older than startMsgId (the newest ones when it is empty or unknown),
     * oldest first; they join the in-memory part.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = indexOf(startMsgId);
        if (end < 0) {
            end = mMessages.size();
        }
        int start = Math.max(0, end - Math.max(0, pageSize));
        mMemoryFrom = Math.min(mMemoryFrom, start);
        return new ArrayList<EMMessage>(mMessages.subList(start, end));
    }

    public synchronized void removeMessage(String msgId) {
        int index = indexOf(msgId);
        if (index < 0) {
            return;
        }
        mMessages.remove(index);
        if (index < mMemoryFrom) {
            mMemoryFrom--;
        }
    }

    /** Count of all stored messages, in memory or not. */
    public synchronized int getAllMsgCount() {
        return mMessages.size();
    }

    /** Appends the message unless one with its id is stored already. */
    synchronized boolean add(EMMessage message) {
        if (indexOf(message.getMsgId()) >= 0) {
            return false;
        }
        mMessages.add(message);
        return true;
    }

    synchronized EMMessage find(String msgId) {
        int index = indexOf(msgId);
        return index < 0 ? null : mMessages.get(index);
    }

    /** As after a fresh login: only the newest message is in memory. */
    synchronized void keepLastInMemory() {
        mMemoryFrom = Math.max(0, mMessages.size() - 1);
    }

    private int indexOf(String msgId) {
        if (msgId == null) {
            return -1;
        }
        for (int i = 0; i < mMessages.size(); i++) {
            if (msgId.equals(mMessages.get(i).getMsgId())) {
                return i;
            }
        }
        return -1;
    }
}
