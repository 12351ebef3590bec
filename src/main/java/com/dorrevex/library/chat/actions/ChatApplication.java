/*
 * Base Application that sets up chat when the process starts. onCreate initializes the Baidu map
 * SDK, then AVOSCloud with the keys from ChatConfig. It then installs the signature factory,
 * registers AVIMSysMessage as a message type, and attaches handlers for typed messages and
 * conversation events. A subclass that overrides onCreate has to call super.onCreate() to keep
 * this setup.
 */
package com.dorrevex.library.chat.actions;

import android.app.Application;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.baidu.mapapi.SDKInitializer;
import com.dorrevex.library.chat.config.ChatConfig;
import com.dorrevex.library.chat.entitys.AVIMSysMessage;
import com.dorrevex.library.chat.message.ChatMessageHandler;
import com.dorrevex.library.chat.message.ChatSignatureFactory;
import com.dorrevex.library.chat.message.ConversationEventListener;

public abstract class ChatApplication extends Application {

    /**
     * Process-wide client shared through the static getter and setter; it stays null until
     * setAVIMClient is called.
     */
    private static AVIMClient avimClient;

    private void initBaiduMap() {

        SDKInitializer.initialize(this);
    }

    public static AVIMClient getAVIMClient() {
        return avimClient;
    }

    public static void setAVIMClient(AVIMClient avimClient) {
        ChatApplication.avimClient = avimClient;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initBaiduMap();

        //Chat KEY
        AVOSCloud.initialize(this, ChatConfig.getChatKey1(), ChatConfig.getChatKey2());

        //Chat Signature
        AVIMClient.setSignatureFactory(new ChatSignatureFactory());

        //Chat System Message Type
        AVIMMessageManager.registerAVIMMessageType(AVIMSysMessage.class);
        //Chat TypedMessage Handler
        AVIMMessageManager.registerMessageHandler(AVIMTypedMessage.class, new ChatMessageHandler(this));
        //Chat Conversation Event Listener
        AVIMMessageManager.setConversationEventHandler(new ConversationEventListener());
    }

}
