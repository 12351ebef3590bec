package com.dorrevex.dc.teacher.action;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * The welcome picture is tried once, for at most 3 seconds, so the splash never waits long for it.
 */
final class WelcomeRetryPolicy implements RetryPolicy {
    private static final int TIMEOUT_MS = 3000;

    /**
     * @param activity the splash whose picture is loaded (the policy needs nothing from it)
     */
    WelcomeRetryPolicy(SplashActivity activity) {
    }

    @Override
    public int getCurrentTimeout() {
        return TIMEOUT_MS;
    }

    @Override
    public int getCurrentRetryCount() {
        return 0;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        // No retry: the error goes on to WelcomeImageErrorListener.
        throw error;
    }
}
