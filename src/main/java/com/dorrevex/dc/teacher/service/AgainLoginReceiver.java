/*
 * On the re-login broadcast, ends the signed-in session and sends the user to the login screen.
 * Push is turned off, all notifications are cancelled, the badge is reset to zero, the login flag
 * is cleared and the chat client is closed, all before the login activity starts.
 */
package com.dorrevex.dc.teacher.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.dorrevex.dc.teacher.action.BaseApplication;
import com.dorrevex.dc.teacher.action.BaseLoginActivity;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.util.BadgeUtils;
import com.dorrevex.library.chat.utils.ChatMessageUtils;

public class AgainLoginReceiver extends AppBroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        //重新登陆
        if (action.equals(ActionNames.againLoginAction)) {

            PushManager.getInstance().turnOffPush(BaseApplication.getInstance());
            //清空通知
            NotificationManager manager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
            //清空未读消息数
            BadgeUtils.setBadgerNum(context, 0);

            //清空缓存信息
            LoginEntity.setLoginState(false);
            ChatMessageUtils.closeChatClient();

            //重新登录
            Intent loginIntent = new Intent(context, BaseLoginActivity.class);
            // The context here need not be an activity, so FLAG_ACTIVITY_NEW_TASK is needed to
            // start the login screen from it.
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Tells the login screen it was opened by this forced re-login.
            loginIntent.putExtra("TAG_AGAIN_ACTION", true);
            context.startActivity(loginIntent);
        }
    }
}
