/*
 * Finishes the MainActionbarActivity it was built with on each broadcast it receives; neither the
 * context nor the intent is inspected.
 */
package com.dorrevex.dc.teacher.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "com.dorrevex.dc.teacher.KILL_PROCESSES_ACTION": closes the main screen.
 */
final class KillProcessesReceiver extends BroadcastReceiver {
    private final MainActionbarActivity activity;

    KillProcessesReceiver(MainActionbarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
