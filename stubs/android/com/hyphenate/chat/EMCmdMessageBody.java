// Stand-in for the Hyphenate IM SDK (native-only, can't run here): the body of a command message
// (delivered to onCmdMessageReceived, never kept in a conversation).
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String mAction;

    public EMCmdMessageBody(String action) {
        mAction = action;
    }

    public String action() {
        return mAction;
    }

    @Override
    public String toString() {
        return "cmd:\"" + mAction + "\"";
    }
}
