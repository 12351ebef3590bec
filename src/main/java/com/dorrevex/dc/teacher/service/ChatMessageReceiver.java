/*
 * Turns chat send and receive broadcasts into message-list rows and notifications while the user
 * is logged in. onReceive first needs the app's chat client to hold the conversation. It reads
 * single or group from the conversation's "type" attribute and builds a short content text and a
 * ChatUserEntity from the message attributes. Received messages get a mirrored user entity, may
 * raise a notification and are then persisted; sent messages are persisted as they are.
 * persistAndBroadcast keeps one row per conversation id, broadcasts the update within the app,
 * tells the optional listener and caches the message.
 */
package com.dorrevex.dc.teacher.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.google.gson.Gson;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.AppDoorActivity;
import com.dorrevex.dc.teacher.action.BaseApplication;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.contacts.MessageDao;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.entity.MessageEntity;
import com.dorrevex.dc.teacher.model.MessageModel;
import com.dorrevex.dc.teacher.util.AppUtils2;
import com.dorrevex.dc.teacher.util.NotificationHelper;
import com.dorrevex.dc.teacher.util.ParseText;
import com.dorrevex.library.chat.actions.ChatApplication;
import com.dorrevex.library.chat.actions.ChatGroupRoomActivity;
import com.dorrevex.library.chat.actions.ChatRoomActivity;
import com.dorrevex.library.chat.entitys.AVIMSysMessage;
import com.dorrevex.library.chat.entitys.ChatUserEntity;
import com.dorrevex.library.chat.message.ChatMessageHandler;
import com.dorrevex.library.chat.message.ChatReceiver.ChatActions;
import com.dorrevex.library.chat.utils.ChatCacheUtils;
import com.dorrevex.library.chat.utils.ChatMessageUtils;

import java.util.ArrayList;
import java.util.Map;

public class ChatMessageReceiver extends AppBroadcastReceiver {
    private ChatUpdateListener chatUpdateListener;

    /**
     * The listener is told after each stored chat message.
     */
    public void setOnChatUpdateListener(ChatUpdateListener listener) {
        // Only one listener is kept; a new call replaces it, and it is called synchronously from
        // persistAndBroadcast.
        chatUpdateListener = listener;
    }

    /**
     * 分析参数
     * @param attrs map对象
     * @return ChatUserEntity
     */
    private ChatUserEntity parseChatUser(Map<String, Object> attrs) {
        ChatUserEntity chatUser = null;
        // A message without the user attribute yields null, which makes onReceive skip both
        // persisting branches, so nothing is stored for it.
        if (attrs.containsKey(ChatRoomActivity.ChatAttrKeys.chatUser)) {
            String json = attrs.get(ChatRoomActivity.ChatAttrKeys.chatUser).toString();
            // The attribute holds JSON text, so it is turned into a string and parsed with Gson.
            chatUser = new Gson().fromJson(json, ChatUserEntity.class);
        }
        return chatUser;
    }

    /**
     * 持久化消息与发送广播
     * @param context context
     * @param msg message对象
     * @param chatUser entity对象
     * @param type 聊天类型
     * @param title 标题
     * @param content 内容
     * @param cover 封面
     */
    private void persistAndBroadcast(Context context, AVIMTypedMessage msg, ChatUserEntity chatUser, int type, String title, String content, String cover) {
        //持久化消息
        MessageEntity messageEntity = new MessageEntity();
        // Needs a login result; onReceive returns early while logged out, before reaching this.
        messageEntity.userid = LoginEntity.getLoginResult().userid;
        messageEntity.type = msg.getMessageType();
        messageEntity.chatType = type;
        messageEntity.title = title;
        // Rows are tagged with the MD5 of the base request URL, which ties them to the server in
        // use.
        messageEntity.appKey = ParseText.encodeByMD5(BaseService.getBaseRequestUrl());
        messageEntity.content = content;
        messageEntity.cover = cover;
        // The conversation id, not a per-message id, is the row key, and the lookup below uses it,
        // so each conversation keeps a single row holding its latest message.
        messageEntity.id = msg.getConversationId();
        messageEntity.publishdate = msg.getTimestamp();
        // Messages whose sender is the local client id are stored as read; all others are stored
        // as unread.
        messageEntity.readState = msg.getFrom().equals(ChatApplication.getAVIMClient().getClientId()) ? MessageModel.MessageState.READED : MessageModel.MessageState.UNREAD;
        messageEntity.source = "手机客户端";
        messageEntity.chatUser = chatUser;
        //数据库操作
        MessageDao dao = new MessageDao(context);
        //查询该条消息
        MessageEntity queryResult = dao.queryByMessageId(msg.getConversationId());
        // Example: the first message in conversation C inserts a row; the next message in C finds
        // that row and overwrites it, keeping its primary id.
        if (queryResult != null) {
            //更新数据库
            dao.update(queryResult.mPrimaryId, messageEntity);
            messageEntity.mPrimaryId = queryResult.mPrimaryId;
        } else {
            //插入数据库
            long id = dao.insert(messageEntity);
            messageEntity.mPrimaryId = (int) id;
        }

        //更新消息列表
        Intent updateIntent = new Intent(ActionNames.updateMessageAction);
        updateIntent.setPackage(context.getPackageName());
        updateIntent.putExtra(ToastUtils.Extras.messageEntity, messageEntity);
        context.sendBroadcast(updateIntent);
        // The listener gets the entity with its primary id already filled in.
        if (chatUpdateListener != null) {
            chatUpdateListener.onChatUpdate(messageEntity);
        }
        //缓存messageid
        ChatCacheUtils.addOneChatCache(context, msg.getConversationId(), msg);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Every other action is ignored.
        if ((!action.equals(ChatActions.sendMessageAction)) &&
                (!action.equals(ChatActions.receiveMessageAction))) {
            return;
        }
        //登陆之后才处理消息
        if (!LoginEntity.getLoginState()) {
            return;
        }

        AVIMMessage msg = intent.getParcelableExtra(ChatMessageHandler.extraDataKey);
        // Only typed messages are handled; a missing extra fails instanceof and passes through
        // with no effect.
        if (msg instanceof AVIMTypedMessage) {
            AVIMTypedMessage avimTypedMessage = (AVIMTypedMessage) msg;
            String conversationId = avimTypedMessage.getConversationId();
            AVIMClient client;
            boolean isConnect = false;

            //开启了聊天服务
            if (BaseApplication.getAVIMClient() != null &&
                    BaseApplication.getAVIMClient().getConversation(conversationId) != null) {
                isConnect = true;
            }
            if (!isConnect) {
                ToastUtils.TastyToast(context, R.string.chat_openservice_error, 2);
                return;
            }

            client = BaseApplication.getAVIMClient();

            AVIMConversation conversation = client.getConversation(conversationId);
            //get the chat_group type
            Object typeObj;
            //单聊类型
            int conversationType = ChatRoomActivity.TYPE_SINGLE;
            //单聊还是群聊
            boolean isGroup = false;
            typeObj = conversation.getAttribute("type");
            // A missing or non-Integer "type" leaves the conversation single. Any Integer is kept
            // as conversationType, but only TYPE_GROUP marks it as a group.
            if (typeObj != null && typeObj instanceof Integer) {
                conversationType = (int) typeObj;
                isGroup = (conversationType == ChatGroupRoomActivity.TYPE_GROUP);
            }

            //消息内容或简介
            String content = "";
            //基本用户信息
            ChatUserEntity chatUser = null;

            //聊天类型
            int messgeType = avimTypedMessage.getMessageType();

            // -6 and any code not listed leave chatUser null and content empty, so such a message
            // is neither notified nor stored.
            switch (messgeType) {
                //文本消息
                case -1:
                    chatUser = parseChatUser(((AVIMTextMessage)avimTypedMessage).getAttrs());
                    // The text body goes through contentBase64Decode before it is used as content.
                    content = ChatMessageUtils.contentBase64Decode(((AVIMTextMessage)avimTypedMessage).getText());
                    break;
                //语音
                case -3:
                    chatUser = parseChatUser(((AVIMAudioMessage)avimTypedMessage).getAttrs());
                    // Media messages get a fixed phrase whose wording depends on whether the local
                    // client sent them.
                    content = ((AVIMAudioMessage)avimTypedMessage).getFrom().equals(ChatApplication.getAVIMClient().getClientId()) ? "发送一条语音" : "发来一条语音";
                    break;
                //图片
                case -2:
                    chatUser = parseChatUser(((AVIMImageMessage)avimTypedMessage).getAttrs());
                    content = ((AVIMImageMessage)avimTypedMessage).getFrom().equals(ChatApplication.getAVIMClient().getClientId()) ? "发送一张图片" : "发来一张图片";
                    break;
                //位置
                case -5:
                    chatUser = parseChatUser(((AVIMLocationMessage)avimTypedMessage).getAttrs());
                    content = ((AVIMLocationMessage)avimTypedMessage).getFrom().equals(ChatApplication.getAVIMClient().getClientId()) ? "发送一个位置信息" : "发来一个位置信息";
                    break;
                //系统消息
                case -101:
                    //如果是聊天消息
                    AVIMSysMessage msgSys = (AVIMSysMessage)avimTypedMessage;
                    // Messages of code -101 are cast to the app's AVIMSysMessage to read the same
                    // attrs and text.
                    chatUser = parseChatUser(msgSys.getAttrs());
                    content = ChatMessageUtils.contentBase64Decode(msgSys.getText());
                    break;
                //未知消息类型
                case -6:
                    break;
            }

            if ((action.equals(ChatActions.receiveMessageAction))
                    && (chatUser != null)) {
                //反向用户信息
                ChatUserEntity entity = new ChatUserEntity();
                // Mirrors the entity: each incoming field takes the matching outgoing value and
                // each outgoing field the incoming one, while tel is copied unchanged. Single
                // chats use this mirrored entity for the room intent, title, cover and stored row;
                // groups use the original chatUser.
                entity.outgoingUserid = chatUser.incomingUserid;
                entity.tel = chatUser.tel;
                entity.outgoingName = chatUser.intcomingName;
                //互换头像
                entity.outgoingAvatar = chatUser.incomingAvatar;
                entity.incomingAvatar = chatUser.outgoingAvatar;
                entity.incomingUserid = chatUser.outgoingUserid;
                entity.intcomingName = chatUser.outgoingName;

                //发送通知栏
                if (isGroup) {
                    // Example: in a group, sender name "A" with text "hi" gives "A：hi". The
                    // prefixed text is used for both the notification and the stored row.
                    content = chatUser.outgoingName.concat("：").concat(content);
                }
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                boolean isLocalOpen = ChatMessageUtils.getChatRoomIsOpening(context);
                // Notifies only when no chat room is open and getAppIsRuning reports false;
                // otherwise the message is stored without a notification.
                if ((!isLocalOpen) && (!AppUtils2.getAppIsRuning(context))) {
                    final String SETTINGS_SHOW_SOUND_KEY = "switch.sound";
                    final String SETTINGS_SHOW_CHAT_KEY = "switch.receive.notify";
                    //发送通知
                    boolean defaultValue = true;
                    boolean scheduleShowChat = preferences.getBoolean(SETTINGS_SHOW_CHAT_KEY, defaultValue);
                    if (scheduleShowChat) {
                        //接收消息时，回跳转到聊天界面
                        int requestCode = (int) SystemClock.uptimeMillis();
                        Intent roomIntent = new Intent();
                        if (isGroup) {
                            roomIntent.setClass(context, ChatGroupRoomActivity.class);
                            //构建需要的参数
                            roomIntent.putExtra(ChatGroupRoomActivity.ChatGroupAttrKeys.conversationId, conversationId);
                            // The group room also gets the group name and the original chatUser,
                            // while the single room below gets the mirrored entity.
                            roomIntent.putExtra(ChatGroupRoomActivity.ChatGroupAttrKeys.fromPush, false);
                            roomIntent.putExtra(ChatGroupRoomActivity.ChatGroupAttrKeys.chatUser, chatUser);
                            roomIntent.putExtra(ChatGroupRoomActivity.ChatGroupAttrKeys.groupName, conversation.getName());
                        } else {
                            roomIntent.setClass(context, ChatRoomActivity.class);
                            //构建需要的参数
                            roomIntent.putExtra(ChatRoomActivity.ChatAttrKeys.conversationId, conversationId);
                            roomIntent.putExtra(ChatRoomActivity.ChatAttrKeys.fromPush, false);
                            roomIntent.putExtra(ChatRoomActivity.ChatAttrKeys.chatUser, entity);
                        }
                        roomIntent.putExtra(ChatRoomActivity.ChatAttrKeys.fromNotification, true);//fromNotification
                        // Hands the room activity AppDoorActivity's class name as targetClassName.
                        roomIntent.putExtra(ChatRoomActivity.ChatAttrKeys.targetClassName, AppDoorActivity.class.getName());
                        roomIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, roomIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        final int drawableResId = R.drawable.actionbar_logo;//NOTIFICATION ICON
                        final int IDResId = R.drawable.icon_message;//消息图标
                        final String tickerText = "您收到一跳新消息";//顶部滚跳文字
                        String title = isGroup ? conversation.getName() : entity.intcomingName;//标题
                        String text = content;//内容
                        ArrayList<String> messages = new ArrayList<>();
                        messages.add(text);

                        // The notification id is the conversation id's hash, so later messages in
                        // the same conversation reuse one notification. The list passed holds only
                        // the current text.
                        NotificationHelper helper = new NotificationHelper(context, conversationId.hashCode());
                        // Sound, light and vibration default to true, the same as in push
                        // notifications.
                        boolean scheduleShowSound = preferences.getBoolean(SETTINGS_SHOW_SOUND_KEY, defaultValue);
                        boolean scheduleShowLamp = preferences.getBoolean("switch.show.notifylight", defaultValue);
                        boolean scheduleShowVibration = preferences.getBoolean("switch.vibrate", defaultValue);
                        helper.notify_mailbox(contentIntent, drawableResId, IDResId, messages, tickerText, title, text,
                                scheduleShowSound, scheduleShowLamp, scheduleShowVibration);

                    }
                }
                //群聊时使用群名称，单聊使用用户姓名
                String sourceName = isGroup ? conversation.getName() : entity.intcomingName;

                //群踢人，群改名，群邀请事件，群通知使用sys消息中的文本内容
                if (isGroup && (avimTypedMessage instanceof AVIMSysMessage)) {
                    AVIMSysMessage msgTmp = (AVIMSysMessage)avimTypedMessage;
                    // Only sys type 3003 replaces the source name with its decoded text; other sys
                    // messages keep the group name.
                    if (msgTmp.getType() == 3003) {
                        sourceName = ChatMessageUtils.contentBase64Decode(msgTmp.getText());
                    }
                }
                // The default cover is the mirrored incomingAvatar, which is the original
                // outgoingAvatar; a group prefers its "cover" attribute when that attribute is
                // non-null.
                String cover = entity.incomingAvatar;
                if (isGroup) {
                    //cover
                    Object covertObj = conversation.getAttribute("cover");
                    if (covertObj != null) {
                        cover = covertObj.toString();
                    }
                }

                //更新消息记录
                persistAndBroadcast(context, avimTypedMessage, isGroup ? chatUser : entity, conversationType,
                        sourceName, content, cover);
            }

            // Sent messages are stored without mirroring and never raise a notification; sys
            // messages of type 3002 are not stored here.
            if (action.equals(ChatActions.sendMessageAction)
                    && (chatUser != null)
                    && (!(((avimTypedMessage instanceof AVIMSysMessage) && (((AVIMSysMessage)avimTypedMessage).getType() == 3002))))) {
                //更新消息记录
                String sourceName = isGroup ? conversation.getName() : chatUser.intcomingName;
                //cover
                String cover = chatUser.incomingAvatar;
                // For sent messages, the title and cover come straight from chatUser's incoming
                // name and avatar, unless the group's name and "cover" attribute take their place.
                if (isGroup) {
                    //cover
                    Object covertObj = conversation.getAttribute("cover");
                    if (covertObj != null) {
                        cover = covertObj.toString();
                    }
                }

                persistAndBroadcast(context, avimTypedMessage, chatUser, conversationType,
                        sourceName, content, cover);
            }
        }
    }
}
