package com.dorrevex.library.chat.message;

import android.content.Context;
import android.content.Intent;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;

/**
 * Receives the chat SDK's typed messages and broadcasts each one (ChatActions.receiveMessageAction,
 * the message under extraDataKey) for the app's receivers.
 */
public class ChatMessageHandler extends AVIMTypedMessageHandler<AVIMTypedMessage> {
    /**
     * Intent extra holding the AVIMMessage.
     */
    public static String extraDataKey = "com.dorrevex.chat.message.EXTRA_DATA";

    private final Context context;

    public ChatMessageHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onMessage(AVIMTypedMessage message, AVIMConversation conversation, AVIMClient client) {
        Intent intent = new Intent(ChatReceiver.ChatActions.receiveMessageAction);
        intent.setPackage(context.getPackageName());
        intent.putExtra(extraDataKey, message);
        context.sendBroadcast(intent);
    }
}
