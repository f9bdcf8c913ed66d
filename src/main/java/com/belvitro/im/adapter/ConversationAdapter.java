package com.belvitro.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.belvitro.base.event.IMEvent;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.im.IMManager;
import com.belvitro.im.R;
import com.belvitro.im.model.ConversationInfo;
import com.belvitro.im.widget.SwipeRecyclerView;
import com.belvitro.im.widget.chatinput.EaseSmileUtils;

import java.util.ArrayList;

/**
 * Conversation list. Each row is wider than the screen, and the read and delete actions sit
 * off-screen until the row is swiped.
 */
public class ConversationAdapter extends RecyclerView.Adapter {

    private final String TAG = ConversationAdapter.class.getSimpleName();
    private ArrayList<ConversationInfo> list;
    private Context context;
    private OnItemClickListener listener;
    private SwipeRecyclerView swipeRecyclerView;

    public ConversationAdapter(Context context, SwipeRecyclerView swipeRecyclerView, ArrayList<ConversationInfo> list) {
        this.context = context;
        this.list = list;
        this.swipeRecyclerView = swipeRecyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_item_conversation, parent, false);
        View main = inflate.findViewById(R.id.item_conversation_main);
        ViewGroup.LayoutParams layoutParams = main.getLayoutParams();
        // The main area fills exactly one screen width, so the action buttons start hidden to its
        // right.
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        main.setLayoutParams(layoutParams);

        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bindData(list.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // The list must not be null.
        return list.size();
    }

    /**
     * Builds the one-line preview for a conversation's last message. A null message gives an empty
     * string.
     */
    private String getContent(EMMessage emMessage) {
        if (emMessage == null) {
            return "";
        }
        EMMessage.Type type = emMessage.getType();
        switch (type) {
            case FILE:
                return getString(context, R.string.file);
            case IMAGE:
                return getString(context, R.string.picture);
            case VOICE:
                return getString(context, R.string.voice_prefix);
            case VIDEO:
                return getString(context, R.string.video);
            case CUSTOM: {
                String event = null;
                if (emMessage.getBody() != null) {
                    event = ((EMCustomMessageBody) emMessage.getBody()).event();
                }
                String loginUserId = String.valueOf(UserManager.getInstance().getUserId());
                boolean send = loginUserId.equals(emMessage.getFrom());
                return getCustomContent(event, send);
            }
            case TXT: {
                EMTextMessageBody txtBody = (EMTextMessageBody) emMessage.getBody();
                String ctnStr = "";
                // Call flags prefix the text with a call label. A big expression with empty text
                // shows the dynamic-expression label instead.
                if (emMessage.getBooleanAttribute("is_voice_call", false)) {
                    ctnStr = getString(context, R.string.voice_call) + txtBody.getMessage();
                } else if (emMessage.getBooleanAttribute("is_video_call", false)) {
                    ctnStr = getString(context, R.string.video_call) + txtBody.getMessage();
                } else if (!emMessage.getBooleanAttribute("em_is_big_expression", false)) {
                    ctnStr = txtBody.getMessage();
                } else if (!TextUtils.isEmpty(txtBody.getMessage())) {
                    ctnStr = txtBody.getMessage();
                } else {
                    ctnStr = getString(context, R.string.dynamic_expression);
                }
                return ctnStr;
            }
            default: {
                Logs.e(TAG, "error, unknow type");
                return "";
            }
        }
    }

    /**
     * Only order and goods events have their own wording, split by direction. All other events,
     * including groupon notices, get the generic custom text.
     */
    private String getCustomContent(String event, boolean self) {
        if (!TextUtils.isEmpty(event)) {
            if ("OrderInfo_Notice".equals(event)) {
                return getString(context, self ? R.string.im_orders_being_consulted : R.string.im_you_received_order_inquiry);
            } else if ("GoodsInfo_Notice".equals(event)) {
                return getString(context, self ? R.string.im_goods_being_consulted : R.string.im_you_received_goods_inquiry);
            }
        }
        return getString(context, R.string.im_custom);
    }

    private String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTv, lastMsgTv, unreadNumTv, msgTimeTv;
        private ImageView avatarImg;
        private TextView deleteTv, readTv;
        private View view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            initView(itemView);
        }

        private void initView(View itemView) {
            nameTv = itemView.findViewById(R.id.item_conversation_nameTv);
            lastMsgTv = itemView.findViewById(R.id.item_conversation_lastMsgTv);
            unreadNumTv = itemView.findViewById(R.id.item_conversation_msgNumTv);
            msgTimeTv = itemView.findViewById(R.id.item_conversation_msgTimeTv);
            avatarImg = itemView.findViewById(R.id.item_conversation_avatar);
            deleteTv = itemView.findViewById(R.id.txt_delete);
            readTv = itemView.findViewById(R.id.txt_readTv);
        }

        public void bindData(ConversationInfo conversationInfo, int position) {
            String userId = conversationInfo.getUserId();
            // The user id must be numeric, or Long.parseLong throws NumberFormatException.
            UserInfo userInfo = UserManager.getInstance().getUserInfoById(Long.parseLong(userId));

            // User id "2" falls back to the announcement name and notice icon. Other users fall
            // back to their raw id and the default avatar.
            if("2".equals(userId)) {
                if (userInfo != null) {
                    nameTv.setText(userInfo.getNickname());
                    ImageLoader.loadCircleImage(context, userInfo.getAvatar(), avatarImg, R.drawable.im_icon_notic);
                }else {
                    nameTv.setText(context.getString(R.string.system_of_announcement));
                    avatarImg.setImageResource(R.drawable.im_icon_notic);
                }
            }else {
                if (userInfo != null) {
                    nameTv.setText(userInfo.getNickname());
                    ImageLoader.loadCircleImage(context, userInfo.getAvatar(), avatarImg, R.mipmap.default_avatar);
                }else {
                    nameTv.setText(userId);
                    ImageLoader.loadCircleImage(context, "", avatarImg, R.mipmap.default_avatar);
                }
            }



            String content = getContent(conversationInfo.getLastMsg());
            lastMsgTv.setText(EaseSmileUtils.getSmiledText(context, content));

            // The row width is the screen plus room for the actions: 168dp with unread messages
            // (read and delete), 84dp otherwise (delete only). Example: a 1080px screen at density
            // 3 with unread messages gives 1080 + 504 = 1584px.
            if (conversationInfo.getUnreadNum() > 0) {
                readTv.setVisibility(View.VISIBLE);
                unreadNumTv.setVisibility(View.VISIBLE);
                unreadNumTv.setText("" + conversationInfo.getUnreadNum());
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = ScreenUtils.getScreenWidth(context) + ScreenUtils.dp2px(context, 168);
                view.setLayoutParams(layoutParams);
            } else {
                unreadNumTv.setVisibility(View.GONE);
                readTv.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = ScreenUtils.getScreenWidth(context) + ScreenUtils.dp2px(context, 84);
                view.setLayoutParams(layoutParams);
            }
            // The last message is assumed non-null here, though getContent tolerates null.
            long msgTime = conversationInfo.getLastMsg().getMsgTime();
            // Messages from today show a time; older ones show a date.
            if (DateUtils.isSameDay(msgTime, System.currentTimeMillis())) {
                msgTimeTv.setText(DateUtils.getMessageTime(msgTime));
            } else {
                msgTimeTv.setText(DateUtils.getMessageDate(msgTime));
            }

            // Listeners are reset on every bind so they capture the conversation now in this
            // recycled row.
            deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onDeleteClicked(conversationInfo);
                    }
                }
            });
            readTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The open swipe menu closes before the unread count is cleared and the event
                    // is posted.
                    swipeRecyclerView.closeEx();
                    IMManager.getInstance().clearUnreadNum(userId);
                    new IMEvent(4).post();
                }
            });


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClicked(conversationInfo);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onDeleteClicked(ConversationInfo conversationInfo);

        void onItemClicked(ConversationInfo conversationInfo);
    }

}
