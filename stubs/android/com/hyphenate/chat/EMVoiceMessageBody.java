// Stand-in for the Hyphenate IM SDK (native-only, can't run here): the body of a voice message, with
// its length in seconds.
package com.hyphenate.chat;

import android.net.Uri;

public class EMVoiceMessageBody extends EMFileMessageBody {
    final int length;

    EMVoiceMessageBody(Uri localUri, int length, EMDownloadStatus status) {
        super(localUri, status);
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "voice: " + length + "s localUrl:" + getLocalUrl() + " remoteUrl:" + remoteUrl;
    }
}
