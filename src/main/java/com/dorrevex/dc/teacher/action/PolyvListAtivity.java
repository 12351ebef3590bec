package com.dorrevex.dc.teacher.action;

import android.os.Bundle;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Each lifecycle hook reports to the trace engine or state monitor before delegating to the base
 * class.
 */
@NBSInstrumented
public class PolyvListAtivity extends BaseActivity implements TraceFieldInterface {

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

    }
}
