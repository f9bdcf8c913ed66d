// Stand-in for the Hyphenate IM SDK (native-only, can't run here): conversations and messages of each
// user (in memory, for the life of the process), sending through EMRelay with the message's status
// callback, receiving by polling EMRelay every 300 ms while logged in, unread counts, and attachment
// downloads into the app's files dir.
package com.hyphenate.chat;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private static final String TAG = "EMChatManager";
    private static final long POLL_INTERVAL_MS = 300;

    private final EMClient mClient;
    /** user -> (conversation id -> conversation) */
    private final Map<String, Map<String, EMConversation>> mStore = new HashMap<String, Map<String, EMConversation>>();
    private final List<EMMessageListener> mListeners = new CopyOnWriteArrayList<EMMessageListener>();
    private Poller mPoller;

    EMChatManager(EMClient client) {
        mClient = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Async: keeps the message in its conversation (not a cmd message), marks it INPROGRESS, makes its
     * attachment's url, hands it to the relay (when on) and ends with SUCCESS and onSuccess, or FAIL
     * and onError.
     */
    public void sendMessage(final EMMessage message) {
        final String user = mClient.getCurrentUser();
        if (TextUtils.isEmpty(message.from)) {
            message.from = user;
        }
        if (message.getType() != EMMessage.Type.CMD && !TextUtils.isEmpty(user)) {
            store(user, message);
        }
        message.status = EMMessage.Status.INPROGRESS;
        message.progress = 0;
        mClient.serial.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(user)) {
                    fail(message, EMClient.ERROR_USER_NOT_LOGIN, "User is not logged in");
                    return;
                }
                if (message.getBody() instanceof EMFileMessageBody) {
                    EMFileMessageBody file = (EMFileMessageBody) message.getBody();
                    if (!exists(file.getLocalUri())) {
                        fail(message, EMClient.ERROR_FILE_NOT_FOUND, "local file not found: " + file.getLocalUri());
                        return;
                    }
                    // No file server: the receiver fetches the attachment from the sender's local Uri.
                    if (mClient.getOptions().autoTransferAttachments()) {
                        file.remoteUrl = file.getLocalUri().toString();
                    }
                }
                // With the relay off, the message is reported sent though it never leaves the
                // process; the SDK would send it through its server and report an error when that
                // can't be reached.
                if (EMRelay.isOn()) {
                    try {
                        EMRelay.Reply reply = EMRelay.send(message);
                        if (!reply.ok()) {
                            fail(message, EMClient.ERROR_GENERAL, reply.msg);
                            return;
                        }
                    } catch (IOException e) {
                        fail(message, EMClient.ERROR_SERVER_NOT_REACHABLE, String.valueOf(e.getMessage()));
                        return;
                    }
                }
                message.progress = 100;
                message.status = EMMessage.Status.SUCCESS;
                mClient.debug("sent " + message);
                EMCallBack callback = message.statusCallback;
                if (callback != null) {
                    callback.onProgress(100, null);
                    callback.onSuccess();
                }
            }
        });
    }

    /** Keeps the message in its conversation of the logged-in user (once per message id). */
    public void saveMessage(EMMessage message) {
        String user = mClient.getCurrentUser();
        if (!TextUtils.isEmpty(user)) {
            store(user, message);
        }
    }

    /** Unread messages over all conversations of the logged-in user. */
    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** A copy of the logged-in user's conversations by id (the peer's user id); empty when logged out. */
    public Map<String, EMConversation> getAllConversations() {
        synchronized (mStore) {
            Map<String, EMConversation> map = mStore.get(mClient.getCurrentUser());
            return map == null ? new LinkedHashMap<String, EMConversation>() : new LinkedHashMap<String, EMConversation>(map);
        }
    }

    public EMConversation getConversation(String id) {
        return conversation(mClient.getCurrentUser(), id, false);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        // The type is ignored, so lookup and creation go by id alone; the SDK uses the type when
        // it creates a conversation.
        return conversation(mClient.getCurrentUser(), id, createIfNotExists);
    }

    /** Removes the conversation and its messages; false when there was none. */
    public boolean deleteConversation(String username, boolean deleteMessages) {
        synchronized (mStore) {
            Map<String, EMConversation> map = mStore.get(mClient.getCurrentUser());
            // deleteMessages is ignored: the conversation's messages always go with it, whereas
            // the SDK keeps them in its local store when the flag is false.
            return map != null && map.remove(username) != null;
        }
    }

    /** As the SDK does after login: each conversation has only its newest message in memory. */
    public void loadAllConversations() {
        for (EMConversation conversation : getAllConversations().values()) {
            conversation.keepLastInMemory();
        }
    }

    /**
     * The page of pageSize messages before startMsgId (the newest when empty) of the conversation. The
     * relay keeps no history, so the stored messages are the history.
     */
    public EMCursorResult<EMMessage> fetchHistoryMessages(String conversationId, EMConversation.EMConversationType type,
                                                          int pageSize, String startMsgId) throws HyphenateException {
        if (TextUtils.isEmpty(mClient.getCurrentUser())) {
            throw new HyphenateException(EMClient.ERROR_USER_NOT_LOGIN, "User is not logged in");
        }
        // The type is ignored here as well, and no server is asked, so a page holds only messages
        // this process sent or received for the current user.
        EMConversation conversation = getConversation(conversationId);
        List<EMMessage> page = conversation == null ? new ArrayList<EMMessage>() : conversation.loadMoreMsgFromDB(startMsgId, pageSize);
        return new EMCursorResult<EMMessage>(page, page.isEmpty() ? "" : page.get(0).getMsgId());
    }

    /** Async: fetches the attachment (full image, voice, file) to a local file; reports through the status callback and onMessageChanged. */
    public void downloadAttachment(final EMMessage message) {
        if (!(message.getBody() instanceof EMFileMessageBody)) {
            return;
        }
        final EMFileMessageBody body = (EMFileMessageBody) message.getBody();
        body.status = EMFileMessageBody.EMDownloadStatus.DOWNLOADING;
        mClient.downloads.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = download(body.getRemoteUrl(), message.getMsgId());
                    body.localUri = Uri.fromFile(file);
                    body.status = EMFileMessageBody.EMDownloadStatus.SUCCESSED;
                    downloaded(message, null);
                } catch (IOException e) {
                    body.status = EMFileMessageBody.EMDownloadStatus.FAILED;
                    downloaded(message, e);
                }
            }
        });
    }

    /** Async: fetches an image's thumbnail (its thumbnail url, else the image url). */
    public void downloadThumbnail(final EMMessage message) {
        if (!(message.getBody() instanceof EMImageMessageBody)) {
            return;
        }
        final EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        body.thumbnailStatus = EMFileMessageBody.EMDownloadStatus.DOWNLOADING;
        mClient.downloads.execute(new Runnable() {
            @Override
            public void run() {
                String url = TextUtils.isEmpty(body.thumbnailUrl) ? body.getRemoteUrl() : body.thumbnailUrl;
                try {
                    File file = download(url, "th_" + message.getMsgId());
                    body.thumbnailLocalUri = Uri.fromFile(file);
                    body.thumbnailStatus = EMFileMessageBody.EMDownloadStatus.SUCCESSED;
                    downloaded(message, null);
                } catch (IOException e) {
                    body.thumbnailStatus = EMFileMessageBody.EMDownloadStatus.FAILED;
                    downloaded(message, e);
                }
            }
        });
    }

    /** Marks the received message as read-acked. The relay carries no acks, so the sender is not told. */
    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        if (TextUtils.isEmpty(mClient.getCurrentUser())) {
            throw new HyphenateException(EMClient.ERROR_USER_NOT_LOGIN, "User is not logged in");
        }
        EMMessage message = findMessage(messageId);
        if (message != null) {
            message.acked = true;
        }
    }

    public void setVoiceMessageListened(EMMessage message) {
        message.listened = true;
    }

    /** The logged-in user's stored message with the id, or null. */
    EMMessage findMessage(String msgId) {
        for (EMConversation conversation : getAllConversations().values()) {
            EMMessage message = conversation.find(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    void startReceiving(String user) {
        stopReceiving();
        if (EMRelay.isOn()) {
            synchronized (this) {
                mPoller = new Poller(user);
                mPoller.start();
            }
        }
    }

    synchronized void stopReceiving() {
        if (mPoller != null) {
            mPoller.running = false;
            mPoller.interrupt();
            mPoller = null;
        }
    }

    /** Stores messages that arrived for the user, then tells the listeners if the user is still logged in. */
    void deliver(String user, List<EMMessage> arrived) {
        List<EMMessage> messages = new ArrayList<EMMessage>();
        List<EMMessage> cmdMessages = new ArrayList<EMMessage>();
        for (EMMessage message : arrived) {
            if (message.getType() == EMMessage.Type.CMD) {
                cmdMessages.add(message);
            } else if (store(user, message)) {
                messages.add(message);
            }
        }
        if (!user.equals(mClient.getCurrentUser())) {
            return;
        }
        mClient.debug("received " + arrived);
        if (!messages.isEmpty()) {
            for (EMMessageListener listener : mListeners) {
                listener.onMessageReceived(messages);
            }
        }
        if (!cmdMessages.isEmpty()) {
            for (EMMessageListener listener : mListeners) {
                listener.onCmdMessageReceived(cmdMessages);
            }
        }
        if (mClient.getOptions().getAutodownloadThumbnail()) {
            for (EMMessage message : messages) {
                if (message.getType() == EMMessage.Type.IMAGE) {
                    downloadThumbnail(message);
                } else if (message.getType() == EMMessage.Type.VOICE) {
                    downloadAttachment(message);
                }
            }
        }
    }

    private boolean store(String user, EMMessage message) {
        EMConversation conversation = conversation(user, message.conversationId(), true);
        return conversation != null && conversation.add(message);
    }

    private EMConversation conversation(String user, String id, boolean create) {
        if (TextUtils.isEmpty(user) || id == null) {
            return null;
        }
        synchronized (mStore) {
            Map<String, EMConversation> map = mStore.get(user);
            if (map == null) {
                if (!create) {
                    return null;
                }
                map = new LinkedHashMap<String, EMConversation>();
                mStore.put(user, map);
            }
            EMConversation conversation = map.get(id);
            if (conversation == null && create) {
                conversation = new EMConversation(id);
                map.put(id, conversation);
            }
            return conversation;
        }
    }

    private void fail(EMMessage message, int code, String error) {
        message.status = EMMessage.Status.FAIL;
        Log.w(TAG, "send failed for " + message.getMsgId() + ": " + code + " " + error);
        EMCallBack callback = message.statusCallback;
        if (callback != null) {
            callback.onError(code, error);
        }
    }

    private void downloaded(EMMessage message, IOException error) {
        EMCallBack callback = message.statusCallback;
        if (error == null) {
            message.progress = 100;
            if (callback != null) {
                callback.onProgress(100, null);
                callback.onSuccess();
            }
        } else {
            Log.w(TAG, "download failed for " + message.getMsgId() + ": " + error);
            if (callback != null) {
                callback.onError(EMClient.ERROR_FILE_DOWNLOAD_FAILED, String.valueOf(error.getMessage()));
            }
        }
        for (EMMessageListener listener : mListeners) {
            listener.onMessageChanged(message, message.getBody());
        }
    }

    /** Copies the url (http(s), file, content or a plain path) into the user's download folder. */
    private File download(String url, String name) throws IOException {
        if (TextUtils.isEmpty(url)) {
            throw new FileNotFoundException("no remote url");
        }
        Context context = mClient.context();
        File root = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(root, "hyphenate/" + mClient.getCurrentUser());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        String last = Uri.parse(url).getLastPathSegment();
        int dot = last == null ? -1 : last.lastIndexOf('.');
        File file = new File(dir, dot >= 0 && last.length() - dot <= 6 ? name + last.substring(dot) : name);
        InputStream in;
        Uri uri = Uri.parse(url);
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(20000);
            if (connection.getResponseCode() >= 400) {
                connection.disconnect();
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            in = connection.getInputStream();
        } else {
            in = openLocal(uri.getScheme() == null ? Uri.fromFile(new File(url)) : uri);
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file;
    }

    private boolean exists(Uri uri) {
        try {
            openLocal(uri).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Opens a local file or content Uri. */
    static InputStream openLocal(Uri uri) throws IOException {
        if (uri == null) {
            throw new FileNotFoundException("no local uri");
        }
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        Context context = EMClient.getInstance().context();
        if ("content".equals(uri.getScheme()) && context != null) {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in != null) {
                return in;
            }
        }
        throw new FileNotFoundException("can't open " + uri);
    }

    /** Polls the relay for the user until stopped; tells the connection listeners when it loses or regains the relay. */
    private final class Poller extends Thread {
        private final String mUser;
        volatile boolean running = true;

        Poller(String user) {
            super("hyphenate-poll-" + user);
            setDaemon(true);
            mUser = user;
        }

        @Override
        public void run() {
            boolean connected = true;
            while (running) {
                try {
                    List<EMMessage> arrived = EMRelay.poll(mUser);
                    if (!connected) {
                        connected = true;
                        mClient.notifyConnected();
                    }
                    if (!arrived.isEmpty()) {
                        deliver(mUser, arrived);
                    }
                } catch (IOException e) {
                    if (connected && running) {
                        connected = false;
                        Log.w(TAG, "relay not reachable: " + e);
                        mClient.notifyDisconnected(EMClient.ERROR_SERVER_NOT_REACHABLE);
                    }
                } catch (RuntimeException e) {
                    Log.e(TAG, "poll failed", e);
                }
                try {
                    Thread.sleep(POLL_INTERVAL_MS);
                } catch (InterruptedException e) {
                    // stopReceiving: the loop ends when running is false
                }
            }
        }
    }
}
