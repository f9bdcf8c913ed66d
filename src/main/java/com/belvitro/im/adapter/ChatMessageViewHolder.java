package com.belvitro.im.adapter;

import android.view.View;

import com.hyphenate.chat.EMMessage;
import com.belvitro.base.adapter.BaseViewHolder;

public class ChatMessageViewHolder extends BaseViewHolder {

    public ChatMessageViewHolder(View view) {
        super(view);
    }

    /**
     * Does nothing by default; subclasses override it to bind a message.
     */
    public void loadMessage(EMMessage emMessage, int position){
        
    }
}
