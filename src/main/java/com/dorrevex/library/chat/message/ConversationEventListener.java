package com.dorrevex.library.chat.message;

import android.util.Log;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationEventHandler;

import java.util.List;

/**
 * Conversation membership events of the chat SDK. The screens learn of group changes from the
 * system messages (AVIMSysMessage) sent with them, so the events are only logged here.
 */
public class ConversationEventListener extends AVIMConversationEventHandler {
    private static final String TAG = "ConversationEvent";

    @Override
    public void onMemberLeft(AVIMClient client, AVIMConversation conversation, List<String> members, String kickedBy) {
        Log.i(TAG, "members left " + conversation.getName() + ": " + members + " by " + kickedBy);
    }

    @Override
    public void onMemberJoined(AVIMClient client, AVIMConversation conversation, List<String> members, String invitedBy) {
        Log.i(TAG, "members joined " + conversation.getName() + ": " + members + " by " + invitedBy);
    }

    @Override
    public void onKicked(AVIMClient client, AVIMConversation conversation, String kickedBy) {
        Log.i(TAG, "removed from " + conversation.getName() + " by " + kickedBy);
    }

    @Override
    public void onInvited(AVIMClient client, AVIMConversation conversation, String operator) {
        Log.i(TAG, "invited to " + conversation.getName() + " by " + operator);
    }
}
