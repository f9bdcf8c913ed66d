package com.belvitro.im.custom;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;

import java.util.HashMap;
import java.util.Map;

public class CustomIMManager {
    /**
     * @param event 事件名称
     * @param toUser 接收人
     * @param msg 消息提示
     * */
    public static void sendCustomMessage(String event, String toUser, String data, String msg){
        // The event name goes into both the custom body and an "event" attribute. data also goes
        // into the body's params, where the custom view holders read it; msg is an attribute only.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
        EMCustomMessageBody body = new EMCustomMessageBody(event);
        Map<String, String> params = new HashMap<>();
        params.put("data", data);
        body.setParams(params);
        message.setAttribute("event", event);
        message.setAttribute("data", data);
        message.setAttribute("msg", msg);
        message.addBody(body);
        message.setTo(toUser);
        EMClient.getInstance().chatManager().sendMessage(message);
    }
}
