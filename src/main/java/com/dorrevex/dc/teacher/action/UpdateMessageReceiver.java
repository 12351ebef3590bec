package com.dorrevex.dc.teacher.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A message row was added, read or deleted: the main screen's unread badge is counted again.
 */
final class UpdateMessageReceiver extends BroadcastReceiver {
    private final MainActionbarActivity activity;

    UpdateMessageReceiver(MainActionbarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateUnreadBadge();
    }
}
