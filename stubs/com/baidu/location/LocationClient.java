// Stand-in for the Baidu Location SDK (not served by any Maven registry; the real SDK is not
// available). There is no location service: the client keeps its listeners and options,
// can be started and stopped, and never reports a fix.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Marks the client started; no fix is ever delivered. */
    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}
