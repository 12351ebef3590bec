// Stand-in for the Getui push SDK (not served by any Maven registry; the real SDK is not
// available). There is no push service. Turning push on hands this device's client id to the
// app's receiver the way the SDK does: a broadcast to com.igexin.sdk.action.<PUSH_APPID>, the
// app id being the manifest meta-data PUSH_APPID.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private final String clientId = UUID.randomUUID().toString().replace("-", "");

    private boolean pushTurnedOn;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void turnOnPush(Context context) {
        pushTurnedOn = true;
        Bundle metaData;
        try {
            metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (metaData == null || metaData.getString("PUSH_APPID") == null) {
            return;
        }
        Intent intent = new Intent("com.igexin.sdk.action." + metaData.getString("PUSH_APPID"));
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", PushConsts.GET_CLIENTID);
        intent.putExtra("clientid", clientId);
        context.sendBroadcast(intent);
    }

    public void turnOffPush(Context context) {
        pushTurnedOn = false;
    }
}
