/*
 * Receives Baidu push callbacks and keeps the binding state in default shared preferences: a
 * successful bind stores the flag and the returned ids, and a successful unbind clears the flag. A
 * pass-through message is parsed from JSON into a MessageModel, and every non-news message is
 * saved through MessageStore. A saved message whose appKey matches the current one is then
 * broadcast inside this app and, unless the user switched it off, shown as a notification.
 * Notification clicks and the tag callbacks do nothing.
 */
package com.dorrevex.dc.teacher.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.dorrevex.dc.teacher.util.ParseText;
import com.dorrevex.dc.teacher.model.MessageModel;
import com.dorrevex.dc.teacher.service.data.MessageStore;
import com.dorrevex.dc.teacher.util.CommonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduPushReceiver extends FrontiaPushMessageReceiver {

    /**
     * Only errorCode 0 counts as bound; on any other code the flag and ids stored by an earlier
     * bind stay as they were.
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {

        // 绑定成功
        if (errorCode == 0) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("is_bind_flag", true);
            editor.putString("appid", appid);
            editor.putString("userid", userId);
            editor.putString("channelid", channelId);
            editor.putString("requestid", requestId);
            editor.apply();
        }

    }




    //接收透传消息函数
    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {

        try {
            // Malformed JSON throws JSONException, which is caught below and only printed, so the
            // message is dropped; a null result from the parser is also dropped without any
            // output.
            Object data = ParseText.getInstance(MessageModel.class, new JSONObject(message));
            if (data == null) return;

            MessageModel model = (MessageModel) data;
            switch (model.type) {
                // NEWS messages are neither stored nor broadcast; every other type falls through
                // to the default branch.
                case MessageModel.PushMsgType.NEWS:
                    break;
                default:
                    MessageStore store = new MessageStore(context);
                    store.addMessage(model);

                    //消息是否是当前登录的appKey的,若是则发送广播
                    String appKey = model.appKey;
                    // A message with no appKey, or with another appKey, has already been stored
                    // above but gets no broadcast and no notification.
                    if (appKey != null && appKey.equals(CommonUtils.getCurrentAppKey(context))) {
                        sendPassbackBroadcast(context, model);
                        //默认情况下弹出新消息通知
                        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("switch.show.content", true)) {
                            CommonUtils.showNotice(context, model);
                        }
                    }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendPassbackBroadcast(Context context, MessageModel model) {
        Intent intent = new Intent("com.dorrevex.dc.teacher.ACTION_MESSAGE_PASSBACK");
        // setPackage limits delivery to receivers inside this app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra("com.zzedu.office.message.data", model);
        context.sendBroadcast(intent);
    }


    //接收通知点击的函数。
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        if (errorCode == 0) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            // Only the flag is reset; the appid, userid, channelid and requestid saved by onBind
            // stay in preferences.
            editor.putBoolean("is_bind_flag", false);
            editor.apply();
        }
    }

    @Override
    public void onSetTags(Context context, int errorCode, List<String> sucessTags,
                          List<String> failTags, String requestId) {
    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> sucessTags,
                          List<String> failTags, String requestId) {
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
    }
}
