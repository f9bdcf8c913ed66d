// Stand-in for the Hyphenate IM SDK (native-only, can't run here): the process-wide client: options,
// the logged-in user (login/logout through EMRelay when it is on, else locally), connection listeners
// and the chat and group managers. Async calls report on a background thread.
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EMClient {
    private static final String TAG = "EMClient";

    // Error codes reported to callbacks and listeners.
    static final int ERROR_NONE = 0;
    static final int ERROR_GENERAL = 1;
    static final int ERROR_USER_ALREADY_LOGIN = 200;
    static final int ERROR_USER_NOT_LOGIN = 201;
    static final int ERROR_USER_AUTHENTICATION_FAILED = 202;
    static final int ERROR_SERVER_NOT_REACHABLE = 300;
    static final int ERROR_FILE_NOT_FOUND = 400;
    static final int ERROR_FILE_DOWNLOAD_FAILED = 403;

    private static class Holder {
        private static final EMClient INSTANCE = new EMClient();
    }

    /** Login, logout and sends run one after another on this thread. */
    final ExecutorService serial = Executors.newSingleThreadExecutor(daemon("hyphenate-serial"));
    /** Attachment downloads. */
    final ExecutorService downloads = Executors.newCachedThreadPool(daemon("hyphenate-download"));

    private volatile Context mContext;
    private volatile EMOptions mOptions = new EMOptions();
    private volatile boolean mDebugMode;
    private volatile String mCurrentUser = "";
    private final List<EMConnectionListener> mConnectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private final EMChatManager mChatManager = new EMChatManager(this);
    private final EMGroupManager mGroupManager = new EMGroupManager();

    private EMClient() {
    }

    public static EMClient getInstance() {
        return Holder.INSTANCE;
    }

    /** Records the context and options; there is no native library to load here. */
    public void init(Context context, EMOptions options) {
        mContext = context == null ? null : context.getApplicationContext();
        if (options != null) {
            mOptions = options;
        }
        Log.i(TAG, "init " + mOptions + ", relay " + (EMRelay.isOn() ? "on" : "off (messages stay local)"));
    }

    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    public EMOptions getOptions() {
        return mOptions;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !mConnectionListeners.contains(listener)) {
            mConnectionListeners.add(listener);
        }
    }

    public EMChatManager chatManager() {
        return mChatManager;
    }

    public EMGroupManager groupManager() {
        return mGroupManager;
    }

    /** The logged-in user, or "" when nobody is logged in. */
    public String getCurrentUser() {
        return mCurrentUser;
    }

    /**
     * Async: checks the password with the relay (when it is on), then makes the user current, starts
     * receiving and reports onSuccess; otherwise onError(code, message).
     */
    public void login(final String username, final String password, final EMCallBack callback) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            throw new IllegalArgumentException("username or password is null or empty!");
        }
        serial.execute(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(mCurrentUser)) {
                    callback.onError(ERROR_USER_ALREADY_LOGIN, "The user is already logged in: " + mCurrentUser);
                    return;
                }
                if (EMRelay.isOn()) {
                    try {
                        EMRelay.Reply reply = EMRelay.login(username, password);
                        if (!reply.ok()) {
                            callback.onError(ERROR_USER_AUTHENTICATION_FAILED, reply.msg);
                            return;
                        }
                    } catch (IOException e) {
                        callback.onError(ERROR_SERVER_NOT_REACHABLE, String.valueOf(e.getMessage()));
                        return;
                    }
                }
                mCurrentUser = username;
                mChatManager.startReceiving(username);
                debug("logged in as " + username);
                notifyConnected();
                callback.onSuccess();
            }
        });
    }

    /** Ends the session at once: stops receiving and clears the current user. unbindToken concerns push, which is absent here. */
    public int logout(boolean unbindToken) {
        mChatManager.stopReceiving();
        debug("logged out " + mCurrentUser);
        mCurrentUser = "";
        return ERROR_NONE;
    }

    /** Async logout; reports onSuccess. */
    public void logout(final boolean unbindToken, final EMCallBack callback) {
        serial.execute(new Runnable() {
            @Override
            public void run() {
                logout(unbindToken);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    Context context() {
        return mContext;
    }

    void notifyConnected() {
        for (EMConnectionListener listener : mConnectionListeners) {
            listener.onConnected();
        }
    }

    void notifyDisconnected(int error) {
        for (EMConnectionListener listener : mConnectionListeners) {
            listener.onDisconnected(error);
        }
    }

    void debug(String msg) {
        if (mDebugMode) {
            Log.d(TAG, msg);
        }
    }

    private static ThreadFactory daemon(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name);
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
