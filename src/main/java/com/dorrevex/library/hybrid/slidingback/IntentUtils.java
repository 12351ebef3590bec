package com.dorrevex.library.hybrid.slidingback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the app's screens. A context that is not an activity gets FLAG_ACTIVITY_NEW_TASK, which
 * Android requires there.
 */
public class IntentUtils {
    private static final IntentUtils INSTANCE = new IntentUtils();

    private IntentUtils() {
    }

    public static IntentUtils getInstance() {
        return INSTANCE;
    }

    public void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startActivityResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
