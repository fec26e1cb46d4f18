/*
 * Chat helpers over the EMChatManager singleton: they send a text message from the current chat
 * user and read a message's display text.
 */
package com.android.repair.mtepair.utils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * 聊天工具：客服账号和发送文字消息
 */
public class ChatUtil {

    /**
     * 客服账号
     */
    public static String admin = "admin";

    /**
     * 以当前登录的聊天账号给to发送文字消息
     */
    public static void sendmsg(String to, String text) {
        EMChatManager manager = EMChatManager.getInstance();
        manager.sendMessage(EMMessage.createTxtMessage(manager.getCurrentUser(), to, text));
    }

    /**
     * 消息的文字：文字消息为其内容，其他消息（图片、语音）为其消息体
     */
    public static String text(EMMessage message) {
        // Bodies other than TextMessageBody fall back to their toString, so every message yields a
        // string to show.
        return message.getBody() instanceof TextMessageBody
                ? ((TextMessageBody) message.getBody()).getMessage() : message.getBody().toString();
    }
}
