/*
 * Reads and writes rows of the t_message table, turning each row into a MessageEntity through
 * fromCursor and filling the inherited values map from a MessageEntity in insert and update. Every
 * public method opens its own database, runs its query or write, and closes the database before
 * returning, so callers never hold a connection. A negative type marks a chat message. Only for
 * chat messages is chatUser turned into JSON by the gson field, stored in chat_user_info, and
 * parsed back when read. The bulk delete and the bulk read-state update run their per-row
 * statements inside one transaction.
 */
package com.dorrevex.dc.teacher.contacts;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.dorrevex.dc.teacher.database.TeacherDbHelper;
import com.dorrevex.dc.teacher.entity.MessageEntity;
import com.dorrevex.library.chat.entitys.ChatUserEntity;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class MessageDao extends TeacherDbHelper {
    /**
     * One Gson instance serves both directions: toJson in insert and update, and fromJson in
     * fromCursor.
     */
    private final Gson gson = new Gson();
    public MessageDao(Context context) {
        super(context);
    }


    /**
     * Copies the row the cursor already points at into a new MessageEntity; the caller moves and
     * closes the cursor. Column names must match the table exactly, since getColumnIndex returns
     * -1 for a name it does not know.
     */
    private MessageEntity fromCursor(Cursor cursor) {
        MessageEntity entity = new MessageEntity();
        entity.appKey = cursor.getString(cursor.getColumnIndex("appkey"));
        entity.content = cursor.getString(cursor.getColumnIndex("content"));
        entity.id = cursor.getString(cursor.getColumnIndex("messaage_id"));
        entity.mPrimaryId = cursor.getInt(cursor.getColumnIndex("_id"));
        entity.producetype = cursor.getInt(cursor.getColumnIndex("producetype"));
        entity.publishdate = cursor.getLong(cursor.getColumnIndex("publish_date"));
        entity.readState = cursor.getInt(cursor.getColumnIndex("is_read"));
        entity.source = cursor.getString(cursor.getColumnIndex("source"));
        entity.title = cursor.getString(cursor.getColumnIndex("title"));
        entity.type = cursor.getInt(cursor.getColumnIndex("type"));
        entity.chatType = cursor.getInt(cursor.getColumnIndex("chat_type"));
        entity.userid = cursor.getString(cursor.getColumnIndex("user_id"));
        entity.url = cursor.getString(cursor.getColumnIndex("url"));
        entity.clientUrl = cursor.getString(cursor.getColumnIndex("client_url"));
        entity.mobileUrl = cursor.getString(cursor.getColumnIndex("mobile_url"));
        entity.cover = cursor.getString(cursor.getColumnIndex("cover"));
        // 聊天消息（type<0）附带聊天用户信息的JSON
        if (entity.type < 0){
            // If a chat row's chat_user_info is null, Gson's fromJson returns null and chatUser
            // stays null. For rows with type 0 or above, chatUser is not set at all.
            String json = cursor.getString(cursor.getColumnIndex("chat_user_info"));
            entity.chatUser = gson.fromJson(json, ChatUserEntity.class);
        }
        return entity;
    }


    /**
     * Deletes by the local key _id, so it removes at most one row. An id with no matching row
     * deletes nothing.
     */
    public void delete(int primaryId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "_id=?";
        String[] whereArgs = {String.valueOf(primaryId)};
        //执行删除数据
        NBSSQLiteInstrumentation.delete(db, "t_message", whereClause,
                whereArgs);
        //关闭数据库连接
        db.close();
    }


    /**
     * Deletes by messaage_id rather than _id, so every row sharing that id is removed.
     */
    public void delete(String messageId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "messaage_id=?";
        String[] whereArgs = {messageId};
        //执行删除数据
        NBSSQLiteInstrumentation.delete(db, "t_message", whereClause,
                whereArgs);
        //关闭数据库连接
        db.close();
    }

    public void delete(List<MessageEntity> list) {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "_id=?";
        // One transaction covers the whole list so that all the deletes commit together.
        db.beginTransaction();
        String[] whereArgs;
        for (MessageEntity entity : list) {
            whereArgs = new String[]{String.valueOf(entity.mPrimaryId)};
            //执行删除数据
            NBSSQLiteInstrumentation.delete(db, "t_message", whereClause,
                    whereArgs);
        }
        // The transaction is marked successful only after the loop. An empty list opens and
        // commits an empty transaction.
        db.setTransactionSuccessful();
        db.endTransaction();
        //关闭数据库连接
        db.close();
    }


    /***
     * 插入一条消息
     *
     * @param entity
     * @return 新插入记录的行ID
     */
    public long insert(MessageEntity entity) {
        //创建一个可写的数据库并返回
        SQLiteDatabase db = this.getWritableDatabase();
        //调用插入方法返回刚插入数据的位置
        this.values.clear();//清空ContentValues
        // The clear above matters because values is shared across calls. Without it, a
        // chat_user_info entry left from an earlier chat insert would be written into this row
        // even when it is not a chat message.
        this.values.put("messaage_id", entity.id);
        this.values.put("title", entity.title);
        this.values.put("content", entity.content);
        this.values.put("type", entity.type);
        this.values.put("chat_type", entity.chatType);
        this.values.put("producetype", entity.producetype);
        this.values.put("is_read", entity.readState);
        this.values.put("publish_date", entity.publishdate);
        this.values.put("source", entity.source);
        this.values.put("user_id", entity.userid);
        this.values.put("url", entity.url);
        this.values.put("cover", entity.cover);
        this.values.put("client_url", entity.clientUrl);
        this.values.put("mobile_url", entity.mobileUrl);
        this.values.put("appkey", entity.appKey);
        // Only chat messages (type < 0) get chat_user_info; for all others the column is left out
        // of the insert.
        if (entity.type < 0){
            this.values.put("chat_user_info",  gson.toJson(entity.chatUser));
        }
        long result = NBSSQLiteInstrumentation.insert(db, "t_message",
                null, this.values);
        //关闭数据库连接
        db.close();
        return result;
    }


    /**
     * Returns null when no row has this messaage_id. If several rows do, only the first one the
     * cursor returns is mapped.
     */
    public MessageEntity queryByMessageId(String messageId) {
        MessageEntity entity = null;
        //创建一个可读的数据库并返回
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        //条件选择子句
        String selectString = "messaage_id=?";
        //selectString条件中占位符的值
        String[] selectArgs = {messageId};
        //执行查询 SELECT * FROM t_message WHERE messaage_id=?
        cursor = NBSSQLiteInstrumentation.query(db, "t_message", null, selectString,
                selectArgs, null, null, null);
        if (cursor.moveToNext()) //取出第一条记录
        {
            entity = fromCursor(cursor);
        }
        cursor.close(); //关闭游标，释放资源
        db.close();
        return entity;
    }

    /**
     * Lists only this user's chat messages, meaning rows with a negative type, newest publish_date
     * first. Returns an empty list, not null, when nothing matches.
     */
    public ArrayList<MessageEntity> queryByUserChatMessages(String userId){
        ArrayList<MessageEntity> list = new ArrayList<MessageEntity>();
        //创建一个可读的数据库并返回
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        //条件选择子句
        String selectString = "user_id=? AND type<0";
        //selectString条件中占位符的值
        String[] selectArgs = {userId};

        String orderBy = "publish_date DESC";
        cursor = NBSSQLiteInstrumentation.query(db, "t_message", null, selectString,
                selectArgs, null, null, orderBy);
        while (cursor.moveToNext()) //循环取出游标指向的每条记录
        {
            list.add(fromCursor(cursor));
        }
        cursor.close(); //关闭游标，释放资源
        db.close();
        return list;

    }

    /**
     * Works like queryByUserChatMessages but without the type filter, so chat and non-chat
     * messages of the user come back together, newest first.
     */
    public ArrayList<MessageEntity> queryByUserMessages(String userId) {
        ArrayList<MessageEntity> list = new ArrayList<MessageEntity>();
        //创建一个可读的数据库并返回
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        //条件选择子句
        String selectString = "user_id=?";
        //selectString条件中占位符的值
        String[] selectArgs = {userId};
        //执行查询 SELECT * FROM t_message WHERE user_id=? ORDER BY publish_date DESC
        String orderBy = "publish_date DESC";
        cursor = NBSSQLiteInstrumentation.query(db, "t_message", null, selectString,
                selectArgs, null, null, orderBy);


        //循环取出游标指向的每条记录
        while (cursor.moveToNext()) {
            list.add(fromCursor(cursor));
        }
        //关闭游标，释放资源
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Tells whether the user has at least one message whose is_read equals read. For example, read
     * = 0 gives true as soon as one row with is_read 0 exists. No row is mapped; only the result
     * of moveToNext is kept.
     */
    public boolean queryMessageState(String userid,int read) {

        SQLiteDatabase db = null;
        //创建一个可读的数据库并返回
        db = this.getReadableDatabase();
        Cursor cursor = null;
        //条件选择子句
        String selectString = "user_id=? AND " +
                "is_read=?";
        //selectString条件中占位符的值
        String[] selectArgs = {userid, String.valueOf(read)};
        //执行查询 SELECT * FROM t_message WHERE user_id=? AND is_read=?
        cursor = NBSSQLiteInstrumentation.query(db, "t_message", null, selectString,
                selectArgs, null, null, null);

        boolean result = cursor.moveToNext();
        //关闭游标，释放资源
        cursor.close();
        db.close();
        return result;
    }




    /**
     * Finds keyword anywhere in title or content. Because keyword is wrapped in % for LIKE, any %
     * or _ inside it also acts as a wildcard. An empty keyword becomes %%, which matches every
     * non-null title or content. SQLite's LIKE ignores ASCII case. No order is given, so rows come
     * back in whatever order SQLite returns them.
     */
    public ArrayList<MessageEntity> searchMessages(String keyword){
        ArrayList<MessageEntity> list = new ArrayList<MessageEntity>();
        //创建一个可读的数据库并返回
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        //条件选择子句
        String selectString = "title LIKE ?" + " OR " +
                "content LIKE ?";
        //selectString条件中占位符的值
        String[] selectArgs = {"%" + keyword + "%","%" + keyword + "%"};
        cursor = NBSSQLiteInstrumentation.query(db, "t_message", null, selectString,
                selectArgs, null, null, null);
        while (cursor.moveToNext()) //循环取出游标指向的每条记录
        {
            list.add(fromCursor(cursor));
        }
        cursor.close(); //关闭游标，释放资源
        db.close();
        return list;
    }


    /**
     * 更新指定primaryid的MessageEntity数据
     *
     * @param primaryId
     * @param entity
     */
    public void update(int primaryId, MessageEntity entity) {
        // Rewrites every mapped column of the row picked by primaryId with values from entity;
        // entity.mPrimaryId is not used to choose the row.
        SQLiteDatabase db = this.getWritableDatabase();
        this.values.clear();
        this.values.put("messaage_id", entity.id);
        this.values.put("title", entity.title);
        this.values.put("content", entity.content);
        this.values.put("type", entity.type);
        this.values.put("chat_type", entity.chatType);
        this.values.put("producetype", entity.producetype);
        this.values.put("is_read", entity.readState);
        this.values.put("publish_date", entity.publishdate);
        this.values.put("source", entity.source);
        this.values.put("user_id", entity.userid);
        this.values.put("url", entity.url);
        this.values.put("cover", entity.cover);
        this.values.put("client_url", entity.clientUrl);
        this.values.put("mobile_url", entity.mobileUrl);
        this.values.put("appkey", entity.appKey);
        // For type 0 or above, chat_user_info is left out, so any JSON already stored in that row
        // stays as it was.
        if (entity.type < 0){
            this.values.put("chat_user_info",  gson.toJson(entity.chatUser));
        }
        String whereClause = "_id=?";
        String[] whereArgs = {String.valueOf(primaryId)};
        //执行更新数据
        NBSSQLiteInstrumentation.update(db, "t_message", this.values, whereClause,
                whereArgs);
        db.close();
    }


    /**
     * 更新指定messageid的消息标题
     *
     * @param messageid
     * @param title
     */
    public void updateMessageTitle(String messageid, String title) {
        // Only the title column is put, so every other column keeps its value. Every row with this
        // messaage_id gets the new title.
        SQLiteDatabase db = this.getWritableDatabase();
        this.values.clear();
        this.values.put("title", title);

        String whereClause = "messaage_id=?";
        String[] whereArgs = {messageid};
        //执行更新数据
        NBSSQLiteInstrumentation.update(db, "t_message", this.values, whereClause,
                whereArgs);
        db.close();
    }


    /**
     * Sets is_read on the single row found by _id and leaves all other columns untouched.
     */
    public void updateState(int primaryId, int state) {
        SQLiteDatabase db = this.getWritableDatabase();
        this.values.clear();//清空ContentValues
        this.values.put("is_read", state);

        String whereClause = "_id=?";
        String[] whereArgs = {String.valueOf(primaryId)};
        //执行更新数据
        NBSSQLiteInstrumentation.update(db, "t_message", this.values, whereClause,
                whereArgs);
        //关闭数据库连接
        db.close();
    }

    public void updateStates(List<MessageEntity> mes, int state) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Runs a raw UPDATE through execSQL for each entity inside one transaction, so all the
        // rows in mes change state together. Rows are matched by each entity's mPrimaryId. An
        // empty list changes nothing.
        db.beginTransaction();
        for (MessageEntity me : mes) {
            String sqlStr = "UPDATE t_message SET is_read=? WHERE _id=?";
            db.execSQL(sqlStr, new String[]{String.valueOf(state), String.valueOf(me.mPrimaryId)});
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        //关闭数据库连接
        db.close();
    }


}
