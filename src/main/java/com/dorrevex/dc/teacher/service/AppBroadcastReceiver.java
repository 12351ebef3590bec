package com.dorrevex.dc.teacher.service;

import android.content.BroadcastReceiver;

import com.dorrevex.library.chat.config.ChatConfig;

/**
 * app Receiver
 */
public abstract class AppBroadcastReceiver extends BroadcastReceiver {

    /**
     * app 广播 Action 配置
     */
    public static class ActionNames {
        // app 完全退出广播
        public static final String appFinishAction = ChatConfig.getAppPackageName() + ".ACTION_APP_FINISH";
        // app 再次登录广播
        public static final String againLoginAction =ChatConfig.getAppPackageName() + ".ACTION_AGAIN_LOGIN";
        // 更新消息广播
        public static final String updateMessageAction = ChatConfig.getACTION_UPDATE_MESSAGE();
        // 删除消息广播
        public static final String updateDelMessageAction = ChatConfig.getACTION_UPDATE_DEL_MESSAGE();
        // 下载广播
        public static final String downloadAction = ChatConfig.getACTION_DOWNLOAD();
    }
}
