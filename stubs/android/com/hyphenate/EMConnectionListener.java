// Stand-in for the Hyphenate IM SDK (native-only, can't run here): told when the session is connected
// (after login, or when the relay answers again) and when it is lost (the relay can't be reached).
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
