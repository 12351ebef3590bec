// Stand-in for the Baidu Location SDK (not served by any Maven registry; the real SDK is not
// available). There is no location service: the position comes from a setting. When the app's
// default SharedPreferences hold the key "com.baidu.location.point" with a value "lat,lng" (for
// example "34.7466,113.6253"; a test or the host sets it), each start() hands one fix with that
// position to the registered listeners, on the main thread, unless the client is stopped first.
// Without that setting (or with a value that is not "lat,lng") the client never reports a fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /** The setting (default SharedPreferences) that holds the position the stand-in reports. */
    public static final String POINT_KEY = "com.baidu.location.point";

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** The options are not used: the fix comes from the setting. */
    public void setLocOption(LocationClientOption option) {
    }

    /** Marks the client started and, when the setting gives a position, posts one fix with it. */
    public void start() {
        started = true;
        final BDLocation fix = settingFix();
        if (fix == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation settingFix() {
        String point = PreferenceManager.getDefaultSharedPreferences(context).getString(POINT_KEY, null);
        if (point == null) {
            return null;
        }
        String[] parts = point.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            BDLocation fix = new BDLocation();
            fix.setLatitude(Double.parseDouble(parts[0].trim()));
            fix.setLongitude(Double.parseDouble(parts[1].trim()));
            return fix;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
