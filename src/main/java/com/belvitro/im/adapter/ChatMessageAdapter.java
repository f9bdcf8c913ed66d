package com.belvitro.im.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.managers.UserManager;
import com.belvitro.im.R;
import com.belvitro.im.custom.BaseChatMessageViewHolder;
import com.belvitro.im.custom.CustomGoodsInfoViewHolder;
import com.belvitro.im.custom.CustomGrouponNoticeViewHolder;
import com.belvitro.im.custom.CustomOrderInfoViewHolder;
import com.belvitro.im.custom.ImageViewHolder;
import com.belvitro.im.custom.VoiceViewHolder;
import com.belvitro.im.widget.chatinput.EaseSmileUtils;

import java.util.List;

/**
 * Adapter for a chat thread. It picks a holder for each message from its type and from whether the
 * logged-in user sent it.
 */
public class ChatMessageAdapter extends BaseRecyclerAdapter<EMMessage, ChatMessageViewHolder> {
    private ChatMessageItemClickListener mItemClickListener;
    private BaseActivity mBaseActivity;

    public interface ChatMessageItemClickListener {
        void onUserAvatarClick(EMMessage message);

        void onUserAvatarLongClick(String m);

        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(View v, EMMessage message);

        boolean onResendClick(EMMessage message);

        void onMessageInProgress(EMMessage message);
    }

    public ChatMessageAdapter(List<EMMessage> datas, BaseActivity baseActivity) {
        super(datas);
        mBaseActivity = baseActivity;
    }

    @Override
    public void onHolder(ChatMessageViewHolder holder, EMMessage emMessage, int position) {
        holder.loadMessage(emMessage, position);
    }

    @Override
    public int getItemViewType(int position) {
        EMMessage emMessage = getData().get(position);
        // The code returned here is the viewType that onCreateHolder receives, so both methods
        // must use the same numbers.
        int type = getViewType(emMessage);
        return type;
    }

    @Override
    public ChatMessageViewHolder onCreateHolder(int viewType) {
        BaseChatMessageViewHolder holder;
        // Pairs are sent/received: 1/2 text, 4/5 image, 9/10 voice. 3001 to 3003 are custom
        // events. Codes 3 and 8 have no case and fall through to the default holder with the
        // sent-text layout.
        switch (viewType) {
            case 1:
                holder = new TxtMsgViewHolderView(getViewByRes(R.layout.im_item_chat_me), this);
                break;
            case 2:
                holder = new TxtMsgViewHolderView(getViewByRes(R.layout.im_item_chat_receiver), this);
                break;
            case 4:
                holder = ImageViewHolder.newInstance(context, this, true);
                break;
            case 10:
                holder = VoiceViewHolder.newInstance(context, this, false);
                break;
            case 5:
                holder = ImageViewHolder.newInstance(context, this, false);
                break;
            case 9:
                holder = VoiceViewHolder.newInstance(context, this, true);
                break;
            case 3001:
                holder = CustomOrderInfoViewHolder.newInstance(context, this);
                break;
            case 3002:
                holder = CustomGoodsInfoViewHolder.newInstance(context, this);
                break;
            case 3003:
                holder = CustomGrouponNoticeViewHolder.newInstance(context, this);
                break;
            default:
                holder = new BaseChatMessageViewHolder(getViewByRes(R.layout.im_item_chat_me), this);
                break;

        }

        // Holders get the listener value current at creation time. Holders built before
        // setItemClickListener keep the earlier value.
        holder.setItemClickListener(mItemClickListener);
        return holder;
    }

    /**
     * Holder for text messages, used only for view types 1 and 2.
     */
    public class TxtMsgViewHolderView extends BaseChatMessageViewHolder {
        private android.widget.TextView msgTv;
        private android.widget.ImageView avatarImg;

        public TxtMsgViewHolderView(View view, BaseRecyclerAdapter adapter) {
            super(view, adapter);
            msgTv = (TextView) view.findViewById(R.id.item_chat_messageTv);
            avatarImg = (ImageView) view.findViewById(R.id.item_chat_avatarImg);
        }

        @Override
        public void loadMessage(EMMessage message, int position) {
            super.loadMessage(message, position);
            // Binding a text message marks it read, so displaying it changes its unread state.
            if (message.isUnread()) {
                message.setUnread(false);
            }
            // This cast holds only because just TXT messages map to this holder.
            EMTextMessageBody body = (EMTextMessageBody) message.getBody();
            msgTv.setText(EaseSmileUtils.getSmiledText(ChatMessageAdapter.this.context, body.getMessage()));
        }
    }

    /**
     * 获取消息类型
     */
    public int getViewType(EMMessage message) {
        EMMessage.Type type = message.getType();
        // The direction check compares the login user id as a string with the sender id. Any
        // sender that doesn't match exactly counts as received.
        String loginUserId = String.valueOf(UserManager.getInstance().getUserId());
        boolean send = loginUserId.equals(message.getFrom());
        if (type == EMMessage.Type.TXT) {
            return send ? 1 : 2;
        }
        if (type == EMMessage.Type.IMAGE) {
            return send ? 4 : 5;
        }
        if (type == EMMessage.Type.CUSTOM) {
            message.ext();
            String event = null;
            if (message.getBody() != null) {
                event = ((EMCustomMessageBody) message.getBody()).event();
            }
            // A custom message with no body, an empty event or an unknown event returns 3, which
            // gets the default holder.
            if (TextUtils.isEmpty(event)) {
                return 3;
            } else {
                if ("OrderInfo_Notice".equals(event)) {
                    return 3001;
                } else if ("GoodsInfo_Notice".equals(event)) {
                    return 3002;
                } else if ("EVENT_GROUPON_SUCCESS_NOTICE".equals(event)) {
                    return 3003;
                } else {
                    return 3;
                }
            }
        }
        if (type == EMMessage.Type.VOICE) {
            return send ? 9 : 10;
        }
        // Every other message type, such as video or file, returns 8 and also gets the default
        // holder.
        return 8;
    }


    public void setItemClickListener(ChatMessageItemClickListener listener) {
        this.mItemClickListener = listener;
    }



}
