// Stand-in for the Hyphenate IM SDK (native-only, can't run here): the result callback of async calls
// (login, logout, a message's send or download). It may be called on a background thread.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
