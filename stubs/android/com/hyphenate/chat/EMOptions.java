// Stand-in for the Hyphenate IM SDK (native-only, can't run here): the client options given to
// EMClient.init. Attachment transfer and thumbnail/voice auto-download are honoured by EMChatManager.
package com.hyphenate.chat;

public class EMOptions {
    private boolean mAcceptInvitationAlways = true;
    private boolean mAutoTransferAttachments = true;
    private boolean mAutoDownloadThumbnail = true;
    private boolean mAutoLogin = true;

    public void setAcceptInvitationAlways(boolean value) {
        mAcceptInvitationAlways = value;
    }

    public void setAutoTransferMessageAttachments(boolean value) {
        mAutoTransferAttachments = value;
    }

    public void setAutoDownloadThumbnail(boolean value) {
        mAutoDownloadThumbnail = value;
    }

    public void setAutoLogin(boolean value) {
        mAutoLogin = value;
    }

    public boolean getAutodownloadThumbnail() {
        return mAutoDownloadThumbnail;
    }

    boolean autoTransferAttachments() {
        return mAutoTransferAttachments;
    }

    @Override
    public String toString() {
        return "EMOptions{acceptInvitationAlways=" + mAcceptInvitationAlways + ", autoTransferAttachments="
                + mAutoTransferAttachments + ", autoDownloadThumbnail=" + mAutoDownloadThumbnail + ", autoLogin=" + mAutoLogin + "}";
    }
}
