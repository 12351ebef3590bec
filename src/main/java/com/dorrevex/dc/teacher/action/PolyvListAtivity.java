package com.dorrevex.dc.teacher.action;

import android.os.Bundle;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 视频授课: the live-lesson entry. LiveStarter opens it with the school's live-video key
 * (mobile/login/configLive.json) as extras; the screen shows the key's account and app id (the
 * live-video SDK that would play the lessons is not part of this app).
 * <p>
 * Each lifecycle hook reports to the trace engine or state monitor before delegating to the base
 * class.
 */
@NBSInstrumented
public class PolyvListAtivity extends BaseActivity implements TraceFieldInterface {

    public static final String EXTRA_APP_ID = "com.dorrevex.dc.teacher.extras.LIVE_APP_ID";
    public static final String EXTRA_USER_ID = "com.dorrevex.dc.teacher.extras.LIVE_USER_ID";
    public static final String EXTRA_APP_SECRET = "com.dorrevex.dc.teacher.extras.LIVE_APP_SECRET";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.activity_polyv_list);
        setTitle(R.string.live_title);
    }

    /**
     * Hides the home-as-up arrow on this screen.
     */
    @Override
    protected boolean isHomeButtonEnabled() {
        return false;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Events are reported under the runtime class name, so a subclass reports under its own
        // name.
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }


    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }


    @Override
    public void onStart() {
        // The state monitor hears of start and stop before the base class handles them.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    protected void setupViews() {
        ((TextView) findViewById(R.id.live_user_id)).setText(getString(R.string.live_user_id,
                text(getIntent().getStringExtra(EXTRA_USER_ID))));
        ((TextView) findViewById(R.id.live_app_id)).setText(getString(R.string.live_app_id,
                text(getIntent().getStringExtra(EXTRA_APP_ID))));
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
