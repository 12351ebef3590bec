package com.dorrevex.dc.teacher.action;

import android.content.SharedPreferences;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;

/**
 * Result of opening the chat client on the main screen. When it could not be opened the saved chat
 * client id is removed, so nothing takes the chat as connected, and the user is told.
 */
final class ImOpenCallback extends AVIMClientCallback {
    private final MainActionbarActivity activity;
    private final SharedPreferences preferences;

    ImOpenCallback(MainActionbarActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void done(AVIMClient client, AVIMException e) {
        if (e == null) {
            return;
        }
        preferences.edit().remove("com.dorrevex.chat.CLIENTID").apply();
        if (!activity.isFinishing()) {
            ToastUtils.showToast(activity, R.string.chat_openservice_error);
        }
    }
}
