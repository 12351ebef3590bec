package com.dorrevex.dc.teacher.action;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * No welcome picture (no server chosen yet, server unreachable, no such image): the splash goes on
 * without it.
 */
final class WelcomeImageErrorListener implements Response.ErrorListener {
    private final SplashActivity activity;

    WelcomeImageErrorListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (activity.isFinishing()) {
            return;
        }
        activity.navigateOnLaunch();
    }
}
