/*
 * Binds one chat message to a recycled list row and supplies the behaviour that the custom message
 * rows share. loadMessage works in a fixed order. It decides whether to show a timestamp header by
 * comparing with the previous adapter item, loads the sender avatar, routes the message by
 * direction, and then attaches click and long-click listeners that forward to the adapter's
 * ChatMessageItemClickListener. The send status drives the progress bar and the error icon through
 * updateView, which posts to the owning activity's UI thread; tapping the error icon opens a
 * resend confirmation. Subclasses call super.loadMessage first, then use setAvatarContentPosition
 * and getMaxWidth to place their own content.
 */
package com.belvitro.im.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.DateUtils;
import com.hyphenate.util.EMLog;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.base.widget.LoadingDialog;
import com.belvitro.im.R;
import com.belvitro.im.adapter.ChatMessageAdapter;
import com.belvitro.im.adapter.ChatMessageViewHolder;

import java.util.Date;

/**
 * 基础messageViewHolder
 */
public class BaseChatMessageViewHolder extends ChatMessageViewHolder {

    /**
     * 上下文
     */
    public Context mContext;
    /**
     * 当前消息
     */
    protected EMMessage mMessage;
    /**
     * 当前消息是否显示发送中进度条
     */
    protected ProgressBar mProgressBar;
    /**
     * 当前消息显示发送中百分比, 可能为空
     */
    protected TextView mPercentageTv;
    /**
     * 当前消息是否有发送错误提示
     */
    protected ImageView mStatusIv;

    /**
     * 当前的监听
     */
    protected ChatMessageAdapter.ChatMessageItemClickListener mItemClickListener;

    /**
     * Set only when the item view's context is a BaseActivity; when it is null, updateView returns
     * without touching the row.
     */
    public BaseActivity mBaseActivity;

    /**
     * 当前adapter
     */
    public BaseRecyclerAdapter mAdapter;

    /**
     * May be null when the inflated layout lacks the view, so every use is null-checked.
     */
    private TextView mMessageTimeTv;
    private ImageView mAvatarImg;
    /**
     * Created on the first showLoading call and reused for later calls on this holder.
     */
    private LoadingDialog loadingDialog;

    /**
     * Looks up the shared view ids; a layout without one of them leaves that field null, and each
     * later use checks for this.
     */
    public BaseChatMessageViewHolder(View itemView, BaseRecyclerAdapter adapter) {
        super(itemView);

        mContext = itemView.getContext();
        if (this.mContext != null && this.mContext instanceof BaseActivity){
            mBaseActivity = (BaseActivity) this.mContext;
        }

        mMessageTimeTv = itemView.findViewById(R.id.message_time_tv);
        mAvatarImg = itemView.findViewById(R.id.item_chat_avatarImg);
        mProgressBar = itemView.findViewById(R.id.progress_bar);
        mStatusIv = itemView.findViewById(R.id.msg_status_iv);

        mAdapter = adapter;
    }

    @Override
    public void loadMessage(final EMMessage message, int position) {
        // A null message leaves the row showing whatever was bound to it before.
        if (message == null) {
            return;
        }
        mMessage = message;

        if (mMessageTimeTv != null){
            // The first row always shows its time; later rows show it only when the previous item
            // is null or not close enough in time.
            if (position == 0){
                // 显示第一行的时间
                mMessageTimeTv.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                mMessageTimeTv.setVisibility(View.VISIBLE);
            }else {
                if (mAdapter != null){
                    // The previous adapter item is cast to EMMessage, so every item in this
                    // adapter must be an EMMessage.
                    EMMessage preMsg = (EMMessage)mAdapter.getItemObject(position - 1);
                    if (preMsg == null || !DateUtils.isCloseEnough(message.getMsgTime(), preMsg.getMsgTime())) {
                        // 与上一条消息时间相隔较远时，显示时间
                        mMessageTimeTv.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                        mMessageTimeTv.setVisibility(View.VISIBLE);
                    } else {
                        mMessageTimeTv.setVisibility(View.GONE);
                    }
                }
            }
        }

        if (mAvatarImg != null){
            String userId = message.getFrom();
            String avatarPath = "";
            // A non-empty sender whose id differs from the logged-in user is looked up by id. An
            // empty sender, or the user's own id, takes the current user's avatar. The sender id
            // must parse as a long, otherwise Long.parseLong throws NumberFormatException.
            if (!StringUtils.isEmpty(userId)
                    && Long.parseLong(userId) != UserManager.getInstance().getUserId()){
                UserInfo userInfo = UserManager.getInstance().getUserInfoById(Long.parseLong(userId));
                if (userInfo != null){
                    avatarPath = userInfo.getAvatar();
                }
            }else {
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                avatarPath = userInfo.getAvatar();
            }
            // Sender "2" gets the notice drawable as its placeholder and no click handler; every
            // other sender gets the default avatar placeholder.
            if ("2".equals(userId)){
                // 给系统消息配一个自定义的头像
                ImageLoader.loadCircleImage(mContext, avatarPath, mAvatarImg, R.drawable.im_icon_notic);
                mAvatarImg.setOnClickListener(null);
            }else {
                ImageLoader.loadCircleImage(mContext, avatarPath, mAvatarImg, R.mipmap.default_avatar);
                mAvatarImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mItemClickListener != null){
                            mItemClickListener.onUserAvatarClick(message);
                        }
                    }
                });
            }
        }


        // Refreshes the send status views before the listeners are attached.
        handleMessage();

        // Runs after the avatar block, so the avatar click listener set above is replaced here,
        // except for the system sender, whose avatar listeners stay cleared.
        setClickListener(message);
    }

    /**
     * Does nothing without a context; the dialog can be cancelled by the user.
     */
    public void showLoading(){
        if (mContext != null){
            if (loadingDialog == null){
                loadingDialog = new LoadingDialog(mContext);
            }
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        }
    }

    public void dismissLoading(){
        try {
            // Any exception from dismiss is logged rather than propagated to the caller.
            if (loadingDialog != null) loadingDialog.dismiss();
        }catch (Exception e){
            Logs.e(e);
        }
    }

    /**
     * 消息处理
     */
    private void handleMessage() {
        if (mMessage == null) {
            return;
        }

        // Messages with a direction other than SEND or RECEIVE get no status handling.
        if (mMessage.direct() == EMMessage.Direct.SEND) {
            handleSendMessage(mMessage);
        } else if (mMessage.direct() == EMMessage.Direct.RECEIVE) {
            handleReceiveMessage(mMessage);
        }
    }


    /**
     * 处理发送的message
     */
    protected void handleSendMessage(EMMessage message) {
        // The view update is posted to the UI thread, so it may run after the in-progress callback
        // below.
        updateView(message);//更新界面
        if (message.status() == EMMessage.Status.INPROGRESS) {
            //设置回调
            EMLog.i("handleSendMessage","Message is INPROGRESS");
            // Only INPROGRESS messages are reported to the listener; other statuses just refresh
            // the views.
            if (mItemClickListener != null) mItemClickListener.onMessageInProgress(message);
        }
    }

    /**
     * Empty hook; subclasses override it to react to received messages.
     */
    protected void handleReceiveMessage(EMMessage message) {
    }

    /**
     * update ui
     */
    public void updateView(final EMMessage msg) {
        // 在main ui thread更新界面
        if (mBaseActivity == null || mBaseActivity.isFinishing()) {
            return;
        }
        // runOnUiThread runs at once when already on the UI thread and posts otherwise, so callers
        // on any thread can use updateView.
        mBaseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onViewUpdate(msg);
            }
        });
    }

    /**
     * 根据message的状态，显示不同的UI
     */
    protected void onViewUpdate(EMMessage msg) {
        if (msg == null) {
            return;
        }
        // CREATE and INPROGRESS show the progress bar, SUCCESS hides both views, and FAIL shows
        // only the error icon; any other status leaves the views unchanged.
        switch (msg.status()) {
            case CREATE:
                onMessageCreate();
                break;
            case SUCCESS:
                onMessageSuccess();
                break;
            case FAIL:
                onMessageError();
                break;
            case INPROGRESS:
                onMessageInProgress();
                break;
            default:
                break;
        }
    }

    protected void onMessageCreate() {
        if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
        if (mStatusIv != null) mStatusIv.setVisibility(View.GONE);
    }

    protected void onMessageSuccess() {
        if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
        if (mStatusIv != null) mStatusIv.setVisibility(View.GONE);
    }

    protected void onMessageError() {
        if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
        if (mStatusIv != null) mStatusIv.setVisibility(View.VISIBLE);
    }

    protected void onMessageInProgress() {
        if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
        if (mStatusIv != null) mStatusIv.setVisibility(View.GONE);
    }


    /**
     * Needs a non-null mContext for the strings and the dialog; cancelling the dialog does
     * nothing.
     */
    public void onResendClick(final EMMessage message) {
        String confirmMessage = mContext.getString(R.string.im_confirm_resend);
        String confirmText = mContext.getString(R.string.im_resend);
        String cancelText = mContext.getString(R.string.cancel);
        ConfirmDialog dialog = new ConfirmDialog(mContext);
        dialog.setMessage(confirmMessage).hideTitle()
                .setConfirm(confirmText).setCancel(cancelText).setDialogListener(new ConfirmDialog.CustomDialogListener() {
            @Override
            public void onConfirmClicked() {
                // The status is reset to CREATE before sending again, and handleSendMessage then
                // redraws the row so the progress bar shows and the error icon hides.
                message.setStatus(EMMessage.Status.CREATE);
                EMClient.getInstance().chatManager().sendMessage(message);
                handleSendMessage(message);
            }

            @Override
            public void onCancelClicked() {

            }
        });
        dialog.show();
    }

    public void setItemClickListener(ChatMessageAdapter.ChatMessageItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * 设置聊天item的监听器，包括气泡、avatar、重发按钮
     */
    private void setClickListener(final EMMessage message) {
        if (itemView != null) {
            // A bubble tap is forwarded to onBubbleClick with the message passed to this call.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null){
                        if (mItemClickListener.onBubbleClick(message)){
                            return;
                        }
                    }
                }
            });
            // The row's long click goes through setOnLongClickListener, which reports mMessage
            // rather than this method's parameter.
            setOnLongClickListener(itemView);
        }

        if (mStatusIv != null) {
            // The resend tap is wired for every status; in practice it can only be reached while
            // onMessageError keeps the icon visible.
            mStatusIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onResendClick(message);
                }
            });
        }

        // This repeats the avatar decision from loadMessage and also sets the long-click handler.
        // Sender "2" has both handlers cleared, so its avatar ignores taps.
        if (mAvatarImg != null && "2".equals(message.getFrom())) {
            mAvatarImg.setOnClickListener(null);
            mAvatarImg.setOnLongClickListener(null);
        } else if (mAvatarImg != null) {
            mAvatarImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) mItemClickListener.onUserAvatarClick(message);
                }
            });

            mAvatarImg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mItemClickListener != null){
                        // Sent messages report the SDK's current user name; received ones report
                        // the sender id from the message.
                        if (message.direct() == EMMessage.Direct.SEND){
                            mItemClickListener.onUserAvatarLongClick(EMClient.getInstance().getCurrentUser());
                        }else {
                            mItemClickListener.onUserAvatarLongClick(message.getFrom());
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Always consumes the long click by returning true, even when no item listener is set.
     */
    public void setOnLongClickListener(View v) {
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onBubbleLongClick(itemView, mMessage);
                }
                return true;
            }
        });
    }

    /**
     * 设置头像所在位置
     */

    public void setAvatarContentPosition(EMMessage message, View content){
        if (message == null || mAvatarImg == null){
            return;
        }
        // Direction is decided by comparing the logged-in user id, as a string, with the sender.
        // For example, user id 1001 and sender "1001" places the avatar on the right with the
        // content to its left.
        boolean isSendMsg = String.valueOf(UserManager.getInstance().getUserId()).equals(message.getFrom());
        ViewGroup.LayoutParams params1 = mAvatarImg.getLayoutParams();
        if (params1 instanceof RelativeLayout.LayoutParams){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) params1;
            // Both horizontal alignment rules are removed first, so a recycled row never keeps the
            // rule from the previous message.
            params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if (isSendMsg){
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }else {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }

            mAvatarImg.setLayoutParams(params);
        }

        if (content == null) return;
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        if (layoutParams instanceof  RelativeLayout.LayoutParams){
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) layoutParams;
            // The content is placed beside the avatar by its id, so the avatar view needs an id
            // for these rules to take effect.
            contentParams.removeRule(RelativeLayout.RIGHT_OF);
            contentParams.removeRule(RelativeLayout.LEFT_OF);
            if (isSendMsg){
                contentParams.addRule(RelativeLayout.LEFT_OF, mAvatarImg.getId());
            }else {
                contentParams.addRule(RelativeLayout.RIGHT_OF, mAvatarImg.getId());
                // Received content gets the default margin only when none is set; an existing
                // positive left margin is kept.
                if (contentParams.leftMargin <= 0){
                    contentParams.leftMargin = (int) mContext.getResources().getDimension(R.dimen.im_chat_avatar_content_margin);
                }
            }
            content.setLayoutParams(contentParams);
        }
    }

    /**
     * Screen width minus the content margin on each side. For example, a 1080 px screen with a 40
     * px margin gives 1080 - 80 = 1000 px.
     */
    public int getMaxWidth(){
        return ScreenUtils.getScreenWidth() - (int) mContext.getResources().getDimension(R.dimen.im_chat_content_margin) * 2;
    }
}
