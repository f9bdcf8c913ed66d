/*
 * Wraps a bottom-aligned dialog offering send-to-friend, save-to-album and cancel actions for one
 * chat message. The constructor builds the dialog at once; callers then call showDialog. Every tap
 * closes the dialog and hands the tapped id plus the message to the listener, cancel included.
 * Show and dismiss catch and log any throwable, so a failed show or dismiss is only logged and
 * never propagates to the caller.
 */
package com.belvitro.im.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.utils.Logs;
import com.belvitro.im.R;

/**
 * 聊天更多对话弹框
 */
public class ChatImageMoreDialog implements View.OnClickListener {

    private Context mContext;
    private EMMessage mMessage;
    private Dialog mDialog;
    private TextView mSendFriendTv;
    private TextView mSaveAlbumTv;
    private TextView mCancelTv;
    private MyOnClickListener<EMMessage> mListener;

    public ChatImageMoreDialog(Context context, EMMessage message, MyOnClickListener<EMMessage> listener) {
        mContext = context;
        mMessage = message;
        mListener = listener;
        init();
    }

    public void init () {

        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View view = LinearLayout.inflate(mContext, R.layout.im_dialog_chat_image_more, null);
        mDialog.setContentView(view);

        Window window = mDialog.getWindow();
        // Full width and content height, pinned to the bottom edge of the window.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        mSendFriendTv = view.findViewById(R.id.send_friend_tv);
        mSaveAlbumTv = view.findViewById(R.id.save_album_tv);
        mCancelTv = view.findViewById(R.id.cancel_tv);

        mSendFriendTv.setOnClickListener(this);
        mSaveAlbumTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Closing first means the listener runs with the dialog already dismissed; the cancel id
        // reaches the listener too, so it must ignore ids it does not handle.
        dismissDialog();
        if (mListener != null) {
            mListener.onClick(id, mMessage );
        }

    }

    public void showDialog() {
        try {
            if (mDialog != null) {
                mDialog.show();
            }
        } catch (Throwable e) {
            Logs.e(e);
        }

    }

    public void dismissDialog() {

        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Throwable e) {
            Logs.e(e);
        }

    }
}
