package com.dorrevex.dc.teacher.service;

import com.dorrevex.dc.teacher.entity.MessageEntity;

/**
 * Told by ChatMessageReceiver each time it has stored a chat message's list row.
 */
public interface ChatUpdateListener {

    /**
     * @param message the stored row of the conversation
     */
    void onChatUpdate(MessageEntity message);
}
