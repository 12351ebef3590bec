/*
 * Application class for the app. It keeps a list of activities that are started but not yet
 * stopped and uses it to switch AppUtils2's running flag. It also builds one shared Volley
 * RequestQueue on first use, and at startup sets up MultiDex, two broadcast receivers and the
 * analytics and monitoring agents. The static instance set in onCreate lets other code reach the
 * Application through getInstance. attachBaseContext runs before onCreate, so MultiDex is
 * installed before any of that setup.
 */
package com.dorrevex.dc.teacher.action;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.networkbench.agent.impl.NBSAppAgent;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.service.AgainLoginReceiver;
import com.dorrevex.dc.teacher.service.DownloadReceiver;
import com.dorrevex.dc.teacher.util.ActivityUtils;
import com.dorrevex.dc.teacher.util.AppUtils2;
import com.dorrevex.dc.teacher.util.EventTracker;
import com.dorrevex.library.chat.actions.ChatApplication;

import java.util.ArrayList;

public class BaseApplication extends ChatApplication {
    /**
     * Holds the activities between onStart and onStop, and the contains check on start keeps it
     * free of duplicates. Android starts the incoming activity before it stops the outgoing one,
     * so going from A to B moves the size through 1, 2, 1 and never reaches 0; the running flag
     * therefore stays true.
     */
    private final ArrayList<Activity> activities = new ArrayList<>();
    private static BaseApplication instance;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            if(!activities.contains(activity)){
                activities.add(activity);
            }
            // Set on every start, not only the first, so the flag turns true again when the app
            // comes back from the background.
            AppUtils2.setAppIsRuning(instance, true);
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            if(activities.contains(activity)){
                activities.remove(activity);
            }
            // No started activity left: the app has gone to the background
            if(activities.size() == 0){
                AppUtils2.setAppIsRuning(instance, false);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };


    /**
     * 得到Application实例对象
     */
    public static synchronized BaseApplication getInstance() {
        // Returns null if it is called before onCreate has run.
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    private RequestQueue requestQueue;


    public RequestQueue getRequestQueue() {
        // Created on the first call and reused after that, so all requests share one queue.
        // HurlStack makes Volley use HttpURLConnection.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this, new HurlStack());
        }
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the callbacks are registered; onActivityStopped passes instance to
        // AppUtils2.
        instance = this;
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        ActivityUtils.init(this);
        // 下载广播（附件、新版本）: registered here, as implicit broadcasts reach no manifest receiver.
        registerReceiver(new DownloadReceiver(), new IntentFilter(AppBroadcastReceiver.ActionNames.downloadAction));
        // sent as an implicit broadcast, which a manifest receiver no longer gets from Android 8 on
        registerReceiver(new AgainLoginReceiver(), new IntentFilter(AppBroadcastReceiver.ActionNames.againLoginAction));

        EventTracker.initUMeng(getApplicationContext());
        EventTracker.initBaiDu(getApplicationContext());

        NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").withLocationServiceEnabled(true)
                .startInApplication(getApplicationContext());

    }


}
