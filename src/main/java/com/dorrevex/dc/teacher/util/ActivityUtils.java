package com.dorrevex.dc.teacher.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities (created and not yet destroyed) so that logout can close them
 * all at once. init(Application) must run in Application.onCreate.
 */
public final class ActivityUtils {
    private static final List<Activity> activities = new ArrayList<Activity>();

    private static final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }
    };

    private ActivityUtils() {
    }

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * Finishes every open activity. An activity started just before this call is not created yet,
     * so it stays (logout starts the login screen first).
     */
    public static void finishActivitys() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
