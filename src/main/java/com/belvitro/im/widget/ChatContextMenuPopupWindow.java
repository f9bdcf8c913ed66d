/*
 * Shows a full-width popup menu anchored to a chat message, with copy and delete entries. The copy
 * entry and its companion view stay visible only for text messages. Any tap closes the popup and
 * passes the tapped view's id and the message to the listener, which decides what copy or delete
 * actually does.
 */
package com.belvitro.im.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.im.R;

public class ChatContextMenuPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private TextView mCopyTv;
    private View mCopyView;
    private TextView mDeleteTv;
    protected EMMessage mMessage;
    private MyOnClickListener<EMMessage> mListener;

    public ChatContextMenuPopupWindow(Context context, EMMessage message, MyOnClickListener<EMMessage> listener){
        mContext = context;
        mMessage = message;
        mListener = listener;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.im_pop_chat_context_menu, null);
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);

        mCopyTv = view.findViewById(R.id.copy_tv);
        mCopyView = view.findViewById(R.id.copy_view);
        mDeleteTv = view.findViewById(R.id.delete_tv);

        // With a null message both copy views keep the visibility set in the layout.
        if (mMessage != null) {
            EMMessage.Type type = mMessage.getType();
            switch (type) {
                case TXT:
                    mCopyTv.setVisibility(View.VISIBLE);
                    mCopyView.setVisibility(View.VISIBLE);
                    break;
                default:
                    mCopyTv.setVisibility(View.GONE);
                    mCopyView.setVisibility(View.GONE);
                    break;
            }
        }

        mCopyTv.setOnClickListener(this);
        mDeleteTv.setOnClickListener(this);
    }



    /**
     * For the user's own messages the popup is shifted up by 60 dp so it overlaps the anchor
     * instead of dropping below it.
     */
    public void show(View view, boolean isMine){


        if (isMine) {
            showAsDropDown(view, 0, -ScreenUtils.dp2px(mContext, 60));
        } else {
            showAsDropDown(view);
        }
    }

    @Override
    public void onClick(View v) {

        // The menu closes on any tap, before the listener runs, and the callback is skipped when
        // no listener was given.
        dismiss();
        int id = v.getId();
        if (mListener != null) {
            mListener.onClick(id, mMessage);
        }
    }
}
