package com.dorrevex.dc.teacher.action;

import android.arch.lifecycle.Lifecycle;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Recounts the main screen's unread badge on each tick of its timer. The timer is cancelled once
 * the screen is no longer started (onStart makes a new one) or is finishing.
 */
final class UnreadPollTask extends TimerTask {
    private final MainActionbarActivity activity;
    private final Timer timer;

    UnreadPollTask(MainActionbarActivity activity, Timer timer) {
        this.activity = activity;
        this.timer = timer;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()
                        || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    timer.cancel();
                    return;
                }
                activity.updateUnreadBadge();
            }
        });
    }
}
