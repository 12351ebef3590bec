package com.dorrevex.dc.teacher.service.data;

import android.content.Context;

import com.dorrevex.dc.teacher.contacts.MessageDao;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.entity.MessageEntity;
import com.dorrevex.dc.teacher.model.MessageModel;

import java.util.ArrayList;

/**
 * The message list (table t_message, through MessageDao) for the screens that work with
 * MessageModel. A model's localId is the row's _id, which is also the id of the message's
 * notification.
 */
public class MessageStore {
    private final MessageDao messageDao;

    public MessageStore(Context context) {
        messageDao = new MessageDao(context);
    }

    private static MessageModel toModel(MessageEntity entity) {
        MessageModel model = new MessageModel();
        model.localId = entity.mPrimaryId;
        model.id = entity.id;
        model.messageId = entity.id;
        model.userid = entity.userid;
        model.appKey = entity.appKey;
        model.title = entity.title;
        model.content = entity.content;
        model.producetype = entity.producetype;
        model.source = entity.source;
        model.target = entity.target;
        model.type = entity.type;
        model.url = entity.url;
        model.publishdate = entity.publishdate;
        model.readState = entity.readState;
        return model;
    }

    /**
     * The entity of a model, for the table and for the screens that take an entity.
     */
    public static MessageEntity toEntity(MessageModel model) {
        MessageEntity entity = new MessageEntity();
        entity.mPrimaryId = model.localId;
        entity.id = model.id;
        entity.userid = model.userid;
        entity.appKey = model.appKey;
        entity.title = model.title;
        entity.content = model.content;
        entity.producetype = model.producetype;
        entity.source = model.source;
        entity.target = model.target;
        entity.type = model.type;
        entity.url = model.url;
        entity.publishdate = model.publishdate;
        entity.readState = model.readState;
        return entity;
    }

    /**
     * Stores a pushed message as a new row and returns the row id.
     */
    public long addMessage(MessageModel model) {
        MessageEntity entity = toEntity(model);
        long rowId = messageDao.insert(entity);
        model.localId = (int) rowId;
        return rowId;
    }

    /**
     * Marks the message with this message id as read.
     */
    public void updateLocalReadStatus(String messageId) {
        MessageEntity entity = messageDao.queryByMessageId(messageId);
        if (entity != null) {
            messageDao.updateState(entity.mPrimaryId, 1);
        }
    }

    /**
     * Marks the message with this message id as read. The rows carry no separate type to match, so
     * type does not narrow the update.
     */
    public void updateReadStatus(String messageId, int type) {
        updateLocalReadStatus(messageId);
    }

    /**
     * The message with this message id, read or not, or null when there is no such row.
     */
    public MessageModel getUnmessage(String messageId) {
        MessageEntity entity = messageDao.queryByMessageId(messageId);
        return entity == null ? null : toModel(entity);
    }

    /**
     * The unread messages of the logged-in user, newest first; empty without a login.
     */
    public ArrayList<MessageModel> getAllUnreadMessage() {
        ArrayList<MessageModel> unread = new ArrayList<MessageModel>();
        LoginEntity login = LoginEntity.getLoginResult();
        if (login == null || login.userid == null) {
            return unread;
        }
        for (MessageEntity entity : messageDao.queryByUserMessages(login.userid)) {
            if (entity.readState == 0) {
                unread.add(toModel(entity));
            }
        }
        return unread;
    }

    /**
     * Messages whose title or content contains the keyword.
     */
    public ArrayList<MessageModel> searchMessage(String keyword) {
        ArrayList<MessageModel> result = new ArrayList<MessageModel>();
        for (MessageEntity entity : messageDao.searchMessages(keyword)) {
            result.add(toModel(entity));
        }
        return result;
    }
}
