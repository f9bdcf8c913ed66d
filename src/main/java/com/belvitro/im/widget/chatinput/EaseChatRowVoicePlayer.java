package com.belvitro.im.widget.chatinput;

import android.content.Context;
import android.media.MediaPlayer;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.belvitro.base.utils.Logs;

/**
 * The one voice player of the chat screens. At most one voice message plays at a time; stopping,
 * or starting another one, first tells the previous caller through its completion listener.
 */
public class EaseChatRowVoicePlayer {

    private static final String TAG = "EaseChatRowVoicePlayer";

    private static volatile EaseChatRowVoicePlayer instance;

    private MediaPlayer mediaPlayer;
    private String playingId;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    public static EaseChatRowVoicePlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (EaseChatRowVoicePlayer.class) {
                if (instance == null) {
                    instance = new EaseChatRowVoicePlayer();
                }
            }
        }
        return instance;
    }

    private EaseChatRowVoicePlayer() {
        mediaPlayer = new MediaPlayer();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public String getCurrentPlayingId() {
        return playingId;
    }

    /**
     * Plays the message's local voice file. listener runs when playback ends, is stopped, or
     * fails to start (then at once, before play returns).
     */
    public void play(EMMessage msg, MediaPlayer.OnCompletionListener listener) {
        if (!(msg.getBody() instanceof EMVoiceMessageBody)) return;

        if (mediaPlayer.isPlaying()) {
            stop();
        }

        playingId = msg.getMsgId();
        onCompletionListener = listener;

        try {
            EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) msg.getBody();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(voiceBody.getLocalUrl());
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                    playingId = null;
                    onCompletionListener = null;
                }
            });
            mediaPlayer.start();
        } catch (Exception e) {
            Logs.e(TAG, "play voice failed: " + e.getMessage());
            playingId = null;
            onCompletionListener = null;
            if (listener != null) {
                listener.onCompletion(mediaPlayer);
            }
        }
    }

    public void stop() {
        mediaPlayer.stop();
        mediaPlayer.reset();

        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(mediaPlayer);
        }
    }
}
