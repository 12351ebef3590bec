/*
 * Handles push SDK broadcasts, but only while the user is logged in. A message payload is parsed,
 * stored as unread, broadcast inside the app to refresh the message list and shown as a
 * notification when allowed. A new client id is saved to default preferences and then bound to the
 * logged-in username through TeacherService. Notification switches (shown at all, sound, light,
 * vibration) are boolean preferences that default to true when unset. The order of steps matters,
 * because the row id from the insert becomes the notification id.
 */
package com.dorrevex.dc.teacher.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.igexin.sdk.PushConsts;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.contacts.MessageDao;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.entity.MessageEntity;
import com.dorrevex.dc.teacher.model.MessageModel;
import com.dorrevex.dc.teacher.util.AppUtils2;
import com.dorrevex.dc.teacher.util.NotificationHelper;
import com.dorrevex.dc.teacher.util.ParseText;
import com.dorrevex.library.chat.config.ChatConfig;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class AppPushMessageReceiver extends AppBroadcastReceiver {
    public static class PushKeys {
        /**
         * Preference key names, read from ChatConfig once when PushKeys is initialised; clientId
         * is the key that saveClientId writes under.
         */
        public static final String appKey = ChatConfig.getPushKeysAPPKEY();
        public static final String clientId = ChatConfig.getPushKeysCLIENTID();
        public static final String bindingState = ChatConfig.getPushKeysBINDINGSTATE();
    }
    /**
     * 发送广播
     * @param context
     */
    private void sendMessageBroadcast(Context context, MessageEntity entity) {
        //更新消息列表
        Intent updateIntent = new Intent(ActionNames.updateMessageAction);
        // Naming the package limits receivers to this app's own components.
        updateIntent.setPackage(context.getPackageName());
        updateIntent.putExtra(ToastUtils.Extras.messageEntity, entity);
        context.sendBroadcast(updateIntent);
    }

    /**
     * Parses a push payload into a MessageEntity, stores it as unread, broadcasts it to the
     * message list and notifies unless push display is off. Malformed JSON is only printed. A
     * null parse result is dropped without notice.
     */
    private void handleMessagePayload(Context context, String data) {
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(data);
            MessageEntity entity = ParseText.getInstance(MessageEntity.class, object);
            if (entity != null) {
                // Each pushed message starts as unread, whatever the payload says.
                entity.readState = MessageModel.MessageState.UNREAD;

                //插入数据库
                MessageDao dao = new MessageDao(context);
                long id = dao.insert(entity);
                // The long row id is narrowed to int and later used as the notification id, so it
                // must be set before showNotification runs.
                entity.mPrimaryId = (int) id;

                //更新消息列表
                sendMessageBroadcast(context, entity);

                //发送通知栏信息
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                // The same switch key that ChatMessageReceiver checks before showing chat
                // notifications.
                final String SETTINGS_SHOW_PUSH_KEY = "switch.receive.notify";
                boolean defaultValue = true;
                boolean showPush = preferences.getBoolean(SETTINGS_SHOW_PUSH_KEY, defaultValue);
                if (showPush) {
                    showNotification(context, entity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送通知，显示App的图标、标题、摘要
     * @param context
     * @param entity 数据实体
     */
    private void showNotification(Context context, MessageEntity entity) {
        //意图对象
        Intent intentNotifacation = AppUtils2.createTargetIntent(context, entity);
        intentNotifacation.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code below comes from uptime, so each PendingIntent is distinct and
        // FLAG_UPDATE_CURRENT does not overwrite an earlier notification's extras. The int cast
        // may wrap, but only distinctness matters.
        intentNotifacation.putExtra(ToastUtils.Extras.openFromNotification, true);
        //PendingIntent
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), intentNotifacation, PendingIntent.FLAG_UPDATE_CURRENT);

        final String tickerText = "您有一条新通知";
        final String title = entity.title;
        // The helper below is keyed by the message's row id, so each stored message gets its own
        // notification instead of replacing the last one.
        final String text = entity.content;

        //发送通知栏
        NotificationHelper helper = new NotificationHelper(context, entity.mPrimaryId);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        //是否设置声音提醒
        final String SETTINGS_SHOW_SOUND_KEY = "switch.sound";
        boolean defaultValue = true;
        // Sound, light and vibration are each read with true as the default, so a fresh install
        // notifies with all three.
        boolean ScheduleShowSound = preferences.getBoolean(SETTINGS_SHOW_SOUND_KEY, defaultValue);
        //是否设置闪灯提醒
        final String SETTINGS_SHOW_LAMP_KEY = "switch.show.notifylight";
        boolean ScheduleShowLamp = preferences.getBoolean(SETTINGS_SHOW_LAMP_KEY, defaultValue);
        //是否设置震动提醒
        final String SETTINGS_SHOW_VIBRATION_KEY = "switch.vibrate";
        boolean ScheduleShowVibration = preferences.getBoolean(SETTINGS_SHOW_VIBRATION_KEY, defaultValue);
        helper.notify_normail_moreline(contentIntent, R.drawable.actionbar_logo, tickerText, title, text,
                ScheduleShowSound, ScheduleShowLamp, ScheduleShowVibration);
    }

    private void saveClientId(Context context, String clientid) {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(PushKeys.clientId, clientid);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //登陆之后才处理消息
        if (!LoginEntity.getLoginState()) {
            // Every push action is dropped while logged out, including a client id delivery.
            return;
        }

        Bundle bundle = intent.getExtras();
        // The SDK's action code picks the branch; codes other than message data and client id
        // reach default and are ignored.
        switch (bundle.getInt("action")) {
            //个推插件的消息
            case PushConsts.GET_MSG_DATA:
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // Decodes the bytes with the platform default charset.
                    String data = new String(payload);
                    handleMessagePayload(context, data);
                }
                break;
            //个推插件id
            case PushConsts.GET_CLIENTID:
                String clientid = bundle.getString("clientid");
                // The id is stored first, so it stays saved whatever the binding call does.
                saveClientId(context, clientid);
                // 绑定推送id: on a new device the id arrives only after the login
                new TeacherService(context).bindingBaiduPush("teacher.tag.network.TAG_BINDING",
                        PreferenceManager.getDefaultSharedPreferences(context), LoginEntity.getLoginResult().username);
                break;
            default:
                break;
        }
    }
}
