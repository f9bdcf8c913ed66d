// Stand-in for the Hyphenate IM SDK (native-only, can't run here): a body with an attachment: the
// local file (Uri), the remote url it is fetched from, and the download state.
package com.hyphenate.chat;

import android.net.Uri;

public class EMFileMessageBody extends EMMessageBody {

    public enum EMDownloadStatus {
        DOWNLOADING, SUCCESSED, FAILED, PENDING
    }

    volatile Uri localUri;
    volatile String remoteUrl;
    volatile EMDownloadStatus status;

    EMFileMessageBody(Uri localUri, EMDownloadStatus status) {
        this.localUri = localUri;
        this.status = status;
    }

    public EMDownloadStatus downloadStatus() {
        return status;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    /** The local file path (the Uri string for a non-file Uri), or "" when there is no local file. */
    public String getLocalUrl() {
        Uri uri = localUri;
        if (uri == null) {
            return "";
        }
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return uri.toString();
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    @Override
    public String toString() {
        return "file: localUrl:" + getLocalUrl() + " remoteUrl:" + remoteUrl + " status:" + status;
    }
}
