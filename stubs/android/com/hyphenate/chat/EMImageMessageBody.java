// Stand-in for the Hyphenate IM SDK (native-only, can't run here): the body of an image message,
// with its size and a thumbnail fetched separately from the full image.
package com.hyphenate.chat;

import android.net.Uri;

public class EMImageMessageBody extends EMFileMessageBody {
    volatile int width;
    volatile int height;
    volatile String thumbnailUrl;
    volatile Uri thumbnailLocalUri;
    volatile EMDownloadStatus thumbnailStatus;

    EMImageMessageBody(Uri localUri, EMDownloadStatus status) {
        super(localUri, status);
        thumbnailStatus = status;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public EMDownloadStatus thumbnailDownloadStatus() {
        return thumbnailStatus;
    }

    public Uri thumbnailLocalUri() {
        return thumbnailLocalUri;
    }

    @Override
    public String toString() {
        return "image: " + width + "x" + height + " localUrl:" + getLocalUrl() + " remoteUrl:" + remoteUrl
                + " thumbnail:" + thumbnailLocalUri;
    }
}
