// Stand-in for the Hyphenate IM SDK (native-only, can't run here): a chat message: id, sender,
// receiver, time, type, direction, send status, body and attributes. Sent messages are created here;
// received ones come from the relay (EMRelay). Parcelled by id: unparcelling finds the stored message.
package com.hyphenate.chat;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.EMCallBack;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.UriUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage implements Parcelable {
    private static final String TAG = "EMMessage";

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD, CUSTOM
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    final Type type;
    volatile String msgId;
    volatile String from;
    volatile String to;
    volatile long msgTime;
    volatile Direct direct;
    volatile Status status;
    volatile ChatType chatType = ChatType.Chat;
    volatile EMMessageBody body;
    private final Map<String, Object> mAttributes = new LinkedHashMap<String, Object>();
    volatile boolean unread;
    volatile boolean acked;
    volatile boolean listened;
    volatile int progress;
    volatile EMCallBack statusCallback;

    EMMessage(Type type) {
        this.type = type;
    }

    /** An outgoing message of the type from the logged-in user, status CREATE; body and receiver are set afterwards. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type);
        message.msgId = UUID.randomUUID().toString().replace("-", "");
        message.from = EMClient.getInstance().getCurrentUser();
        message.msgTime = System.currentTimeMillis();
        message.direct = Direct.SEND;
        message.status = Status.CREATE;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = createSendMessage(Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        message.setTo(to);
        return message;
    }

    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String to) {
        return createImageSendMessage(UriUtils.getLocalUriFromString(imagePath), sendOriginalImage, to);
    }

    /** Null when the image file can't be found. The image is sent as it is (no compression here). */
    public static EMMessage createImageSendMessage(Uri imageUri, boolean sendOriginalImage, String to) {
        Context context = EMClient.getInstance().context();
        if (!UriUtils.isFileExistByUri(context, imageUri)) {
            EMLog.e(TAG, "image file not found: " + imageUri);
            return null;
        }
        EMMessage message = createSendMessage(Type.IMAGE);
        EMImageMessageBody body = new EMImageMessageBody(imageUri, EMFileMessageBody.EMDownloadStatus.SUCCESSED);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            InputStream in = EMChatManager.openLocal(imageUri);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            EMLog.e(TAG, "can't read image size: " + e);
        }
        body.width = Math.max(0, options.outWidth);
        body.height = Math.max(0, options.outHeight);
        message.addBody(body);
        message.setTo(to);
        return message;
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
        return createVoiceSendMessage(UriUtils.getLocalUriFromString(filePath), timeLength, to);
    }

    /** Null when the voice file can't be found. */
    public static EMMessage createVoiceSendMessage(Uri voiceUri, int timeLength, String to) {
        if (!UriUtils.isFileExistByUri(EMClient.getInstance().context(), voiceUri)) {
            EMLog.e(TAG, "voice file not found: " + voiceUri);
            return null;
        }
        EMMessage message = createSendMessage(Type.VOICE);
        message.addBody(new EMVoiceMessageBody(voiceUri, timeLength, EMFileMessageBody.EMDownloadStatus.SUCCESSED));
        message.setTo(to);
        return message;
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String locationAddress, String to) {
        EMMessage message = createSendMessage(Type.LOCATION);
        message.addBody(new EMLocationMessageBody(latitude, longitude, locationAddress));
        message.setTo(to);
        return message;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public String getMsgId() {
        return msgId;
    }

    /** Creation time for sent messages, the sender's time for received ones (ms). */
    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void setAttribute(String attribute, String value) {
        synchronized (mAttributes) {
            mAttributes.put(attribute, value);
        }
    }

    /** The Boolean attribute, or defaultValue when it is missing or not a Boolean. */
    public boolean getBooleanAttribute(String attribute, boolean defaultValue) {
        Object value;
        synchronized (mAttributes) {
            value = mAttributes.get(attribute);
        }
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    /** A copy of all attributes (String, Boolean, Integer, Long, Double). */
    public Map<String, Object> ext() {
        synchronized (mAttributes) {
            return new HashMap<String, Object>(mAttributes);
        }
    }

    void putAttribute(String attribute, Object value) {
        synchronized (mAttributes) {
            mAttributes.put(attribute, value);
        }
    }

    /** Whether a read ack was sent for this received message. */
    public boolean isAcked() {
        return acked;
    }

    /** Whether this received voice message was played. */
    public boolean isListened() {
        return listened;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /** Progress (0-100) of the running send or download. */
    public int progress() {
        return progress;
    }

    /** The callback of this message's send or attachment download; replaces the previous one. */
    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    /** The conversation this message belongs to: the peer for one-to-one chat, else the group/room. */
    String conversationId() {
        if (chatType == ChatType.Chat && direct == Direct.RECEIVE) {
            return from;
        }
        return to;
    }

    @Override
    public String toString() {
        return "msg{id:" + msgId + ", from:" + from + ", to:" + to + ", type:" + type + ", direct:" + direct
                + ", status:" + status + ", body:" + body + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
    }

    public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel source) {
            return EMClient.getInstance().chatManager().findMessage(source.readString());
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
