package com.dorrevex.dc.teacher.action;

import android.content.SharedPreferences;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.dorrevex.library.chat.actions.ChatApplication;
import com.dorrevex.library.chat.utils.ChatMessageUtils;

/**
 * Result of closing the chat client when the user logs out in the settings. Whether or not the
 * close succeeded, the logout goes on: the saved chat client id is removed and the app forgets the
 * client, so nothing takes the chat as connected for the next user.
 */
final class ImClientCloseCallback extends AVIMClientCallback {
    private final SettingsActivity activity;
    private final SharedPreferences preferences;

    ImClientCloseCallback(SettingsActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void done(AVIMClient client, AVIMException e) {
        preferences.edit().remove("com.dorrevex.chat.CLIENTID").apply();
        if (ChatApplication.getAVIMClient() == client) {
            ChatApplication.setAVIMClient(null);
        }
        ChatMessageUtils.setChatRoomIsOpening(activity.getApplicationContext(), false);
    }
}
