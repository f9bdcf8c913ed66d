/*
 * Shows one chat voice message as a bubble whose width grows with the clip length, and plays or
 * fetches the audio when the bubble is tapped. newInstance picks the sent or received row layout,
 * and loadMessage binds the length label, margin, unread dot and download spinner each time the
 * row is reused. Taps go through onBubbleClick, which stops whatever the shared
 * EaseChatRowVoicePlayer is playing and then plays, downloads or only warns, depending on
 * direction and status. startVoicePlayAnimation and stopVoicePlayAnimation swap the icon between
 * an animated drawable and a still frame, and both read mMessage, so a message must already be
 * bound.
 */
package com.belvitro.im.custom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.im.R;
import com.belvitro.im.widget.chatinput.EaseChatRowVoicePlayer;

import java.io.File;

public class VoiceViewHolder extends BaseChatMessageViewHolder {

    private final static String TAG = VoiceViewHolder.class.getSimpleName();

    private LinearLayout mContentLl;
    private ImageView mVoiceIv;
    private TextView mVoiceTimeTv;
    private ImageView mUnreadIv;

    /**
     * Horizontal margin beside the length label, in px: mMinMargin is 16dp and mMaxMargin is a
     * quarter of the screen width; getMarginValue mixes the two.
     */
    private int mMinMargin;
    private int mMaxMargin;
    /**
     * Set only by startVoicePlayAnimation; kept so that stopVoicePlayAnimation can stop that same
     * drawable later.
     */
    private AnimationDrawable mVoiceAnimation;

    private EaseChatRowVoicePlayer mVoicePlayer;

    /**
     * Sent and received rows use different layouts, so a holder is tied to one direction and
     * loadMessage sets only that side's margin.
     */
    public static VoiceViewHolder newInstance(Context context, BaseRecyclerAdapter adapter, boolean isMe){
        View itemView;
        if(isMe){
            itemView = LayoutInflater.from(context).inflate(R.layout.im_item_chat_me_voice,null);
        }else{
            itemView = LayoutInflater.from(context).inflate(R.layout.im_item_chat_receive_voice,null);
        }
        return new VoiceViewHolder(itemView, adapter);
    }

    public VoiceViewHolder(View itemView, BaseRecyclerAdapter adapter) {
        super(itemView, adapter);

        mContentLl = itemView.findViewById(R.id.content_ll);
        mVoiceIv = itemView.findViewById(R.id.voice_iv);
        mVoiceTimeTv = itemView.findViewById(R.id.voice_time_tv);
        mUnreadIv = itemView.findViewById(R.id.unread_iv);

        int width = ScreenUtils.getScreenWidth(mContext);
        mMaxMargin = width/4;
        mMinMargin = ScreenUtils.dp2px(mContext,16);

        // The player is shared across holders, so isPlaying and getCurrentPlayingId may refer to a
        // message bound to another row.
        mVoicePlayer = EaseChatRowVoicePlayer.getInstance(mContext);
    }

    @Override
    public void loadMessage(final EMMessage message, int position) {
        super.loadMessage(message, position);
        if(message == null){
            return;
        }

        final EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();
        int len = voiceBody.getLength();

        // A longer clip gets a larger margin next to the label, which widens the bubble; a length
        // of zero or less gives no margin and hides the label.
        int margin = getMarginValue(len);

        LinearLayout.LayoutParams timeParams = (LinearLayout.LayoutParams) mVoiceTimeTv.getLayoutParams();
        if(len > 0){
            mVoiceTimeTv.setText(len + "\"");
            mVoiceTimeTv.setVisibility(View.VISIBLE);
        } else {
            mVoiceTimeTv.setVisibility(View.INVISIBLE);
        }

        if (message.direct() == EMMessage.Direct.RECEIVE) {
            mVoiceIv.setImageResource(R.drawable.im_chat_to_voice_playing_3);
            // Received bubbles put the margin after the label and sent ones before it, matching
            // the side of the screen each bubble sits on.
            timeParams.rightMargin = margin;
        } else {
            mVoiceIv.setImageResource(R.drawable.im_chat_from_voice_playing_3);
            timeParams.leftMargin = margin;
        }
        mVoiceTimeTv.setLayoutParams(timeParams);


        if (message.direct() == EMMessage.Direct.RECEIVE) {
            Logs.d(TAG, "it is receive msg");
            if (voiceBody.downloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING ||
                    voiceBody.downloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
                // While the attachment is pending or downloading, the spinner shows only if the
                // client option reported by getAutodownloadThumbnail is on; otherwise the row
                // looks idle until the user taps it.
                if(EMClient.getInstance().getOptions().getAutodownloadThumbnail()){
                    mProgressBar.setVisibility(View.VISIBLE);
                }else{
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            } else {
                mProgressBar.setVisibility(View.INVISIBLE);
            }
            // The unread dot is hidden while the spinner shows, so a received clip is marked
            // unheard only once nothing is loading.
            if (!message.isListened() && mProgressBar.getVisibility() != View.VISIBLE) {
                mUnreadIv.setVisibility(View.VISIBLE);
            } else {
                mUnreadIv.setVisibility(View.GONE);
            }
        }

        EaseChatRowVoicePlayer player = EaseChatRowVoicePlayer.getInstance(mContext);
        // A recycled row that is bound to the message now playing restarts its animation, so
        // scrolling does not freeze the icon of a running clip.
        if (player.isPlaying() && message.getMsgId().equals(player.getCurrentPlayingId())) {
            startVoicePlayAnimation();
        }

        mContentLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBubbleClick(message);
            }
        });
        setOnLongClickListener(mContentLl);
    }

    @Override
    protected void onViewUpdate(EMMessage message) {
        super.onViewUpdate(message);
        if(message == null){
            return;
        }

        if (message.direct() == EMMessage.Direct.SEND) {
            return;
        }

        EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();
        if (voiceBody.downloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING ||
                voiceBody.downloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING){
            mProgressBar.setVisibility(View.VISIBLE);
        }else {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void startVoicePlayAnimation() {
        if (mMessage.direct() == EMMessage.Direct.RECEIVE) {
            // These drawables must be AnimationDrawable resources; the cast on the next line
            // relies on it.
            mVoiceIv.setImageResource(R.drawable.im_voice_to_icon);
        } else {
            mVoiceIv.setImageResource(R.drawable.im_voice_from_icon);
        }
        mVoiceAnimation = (AnimationDrawable) mVoiceIv.getDrawable();
        mVoiceAnimation.start();

        // Playback counts as hearing the clip, so the unread dot is hidden right away rather than
        // waiting for a rebind.
        if (mMessage.direct() == EMMessage.Direct.RECEIVE) {
            mUnreadIv.setVisibility(View.GONE);
        }
    }

    public void stopVoicePlayAnimation() {
        if (mVoiceAnimation != null) {
            mVoiceAnimation.stop();
        }

        if (mMessage.direct() == EMMessage.Direct.RECEIVE) {
            mVoiceIv.setImageResource(R.drawable.im_chat_to_voice_playing_3);
        } else {
            mVoiceIv.setImageResource(R.drawable.im_chat_from_voice_playing_3);
        }
    }


    /**
     * A tap on the clip that is playing stops it and returns, so a second tap acts as stop; a tap
     * on another bubble stops the old clip and then goes on to start this one.
     */
    public void onBubbleClick(EMMessage emMessage){
        String msgId = emMessage.getMsgId();

        // Reset is playing status for last voice message, if user is playing current voice message,
        // it means user want to stop play voice.
        if (mVoicePlayer.isPlaying()) {
            mVoicePlayer.stop();
            stopVoicePlayAnimation();
            if (msgId.equals(mVoicePlayer.getCurrentPlayingId())) {
                return;
            }
        }

        // Sent clips normally still have their recording on disk. If the file is gone, the code
        // downloads it and does not play in the same tap.
        if (emMessage.direct() == EMMessage.Direct.SEND) {
            EMVoiceMessageBody body = (EMVoiceMessageBody) emMessage.getBody();
            String localPath = body.getLocalUrl();
            File file = new File(localPath);
            if(file.exists() && file.isFile()){
                startVoicePlayAnimation();
                playVoice(emMessage);
            }else{
                asyncDownloadVoice(emMessage);
            }
        } else {
            String extension = mContext.getResources().getString(R.string.im_is_download_voice_click_later);
            // Received messages with status SUCCESS are played at once when auto-download is on;
            // otherwise the attachment state decides: downloading only warns, pending or failed
            // refreshes the row and starts a download, done plays.
            if (emMessage.status() == EMMessage.Status.SUCCESS) {
                if(EMClient.getInstance().getOptions().getAutodownloadThumbnail()){
                    play(emMessage);
                }else{
                    EMVoiceMessageBody body = (EMVoiceMessageBody) emMessage.getBody();
                    EMLog.i(TAG, "Voice body download status: " + body.downloadStatus());
                    switch (body.downloadStatus()) {
                        case DOWNLOADING:
                            Toast.makeText(mContext, extension, Toast.LENGTH_SHORT).show();
                            break;
                        case PENDING:
                        case FAILED:
                            updateView(emMessage);
                            asyncDownloadVoice(emMessage);
                            break;
                        case SUCCESSED:
                            play(emMessage);
                    }
                }
            } else if (emMessage.status() == EMMessage.Status.INPROGRESS) {
                Toast.makeText(mContext, extension, Toast.LENGTH_SHORT).show();
            } else if (emMessage.status() == EMMessage.Status.FAIL) {
                Toast.makeText(mContext, extension, Toast.LENGTH_SHORT).show();
                asyncDownloadVoice(emMessage);
            }
        }
    }

    /**
     * downloadAttachment runs on a background thread, and updateView is then called from
     * onPostExecute on the main thread, so the row is refreshed whether the download worked or
     * not.
     */
    private void asyncDownloadVoice(final EMMessage message){
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                EMClient.getInstance().chatManager().downloadAttachment(message);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                updateView(message);
            }
        }.execute();
    }

    /**
     * Plays only when the local file exists and marks the message as read and listened first; a
     * missing file is only logged and the tap does nothing visible.
     */
    private void play(EMMessage message){
        EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
        String localPath = body.getLocalUrl();
        File file = new File(localPath);
        if(file.exists() && file.isFile()) {
            ackMessage(message);
            startVoicePlayAnimation();
            playVoice(message);
        } else{
            EMLog.e(TAG, "file not exist");
        }
    }

    private void ackMessage(EMMessage message){
        EMMessage.ChatType chatType = message.getChatType();
        // Read receipts go out only for one-to-one chats and only once; if the ack throws a
        // HyphenateException it is logged and playback still goes ahead.
        if (!message.isAcked() && chatType == EMMessage.ChatType.Chat) {
            try {
                EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
            } catch (HyphenateException e) {
                Logs.e(e);
            }
        }
        if(!message.isListened()){
            // 告知接收方播放了该语音消息
            EMClient.getInstance().chatManager().setVoiceMessageListened(message);
        }
    }

    private void playVoice(EMMessage emMessage) {
        // When the clip ends, the completion callback puts the still icon back on this holder.
        mVoicePlayer.play(emMessage, new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                stopVoicePlayAnimation();
            }

        });
    }

    private int getMarginValue(int len){
        if(len<=0){
            return 0;
        }
        if(len<=10){
            // Integer division runs left to right. With mMaxMargin 270: 270/3/10 is 9, so a
            // 5-length clip gets min+90 and 10 gets min+180.
            return mMinMargin + mMaxMargin / 3/10*2*len;
        }else if(len<20){
            // From 11 to 19 the margin climbs toward the cap: 15 gives min+270-45 = min+225 and 19
            // gives min+261, so the width keeps growing past 10.
            return mMinMargin + mMaxMargin - (mMaxMargin/3/10*(20-len));
        }else{
            return mMinMargin + mMaxMargin;
        }
    }

}
