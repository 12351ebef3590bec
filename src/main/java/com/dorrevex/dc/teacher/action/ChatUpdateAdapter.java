package com.dorrevex.dc.teacher.action;

import com.dorrevex.dc.teacher.entity.MessageEntity;
import com.dorrevex.dc.teacher.service.ChatUpdateListener;

/**
 * A chat message was stored: the main screen's unread badge is counted again.
 */
final class ChatUpdateAdapter implements ChatUpdateListener {
    private final MainActionbarActivity activity;

    ChatUpdateAdapter(MainActionbarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChatUpdate(MessageEntity message) {
        activity.updateUnreadBadge();
    }
}
