package com.dorrevex.dc.teacher.action;

/**
 * Runs after the splash delay when a login is on record: starts the splash's session check, whose
 * result opens the main screen or the login screen.
 */
final class DelayedNavigation implements Runnable {
    private final SplashActivity activity;

    DelayedNavigation(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        activity.backgroundTask.start();
    }
}
