/*
 * Opens the live-lesson screen in two steps. First getPolyvKey sends an asynchronous request
 * tagged TAG. Then the listener registered before that call receives the answer. On a key with an
 * appId, it starts PolyvListAtivity with appId, userId and appSecret as extras. On a missing key
 * or an error, it shows a toast and opens nothing.
 */
package com.dorrevex.dc.teacher.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.PolyvListAtivity;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.PolyvKeyEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.NewBuildService;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

/**
 * 视频授课 (module 1671): fetches the school's live-video key (mobile/login/configLive.json) and
 * opens the live-lesson entry, PolyvListAtivity, with the key as extras.
 */
public final class LiveStarter {

    /**
     * Tag passed to getPolyvKey. The listener receives it back as its tag argument.
     */
    private static final String TAG = "teacher.tag.network.TAG_LIVE_KEY";

    private LiveStarter() {
    }

    public static void startZhiBo(final Context context) {
        NewBuildService service = new NewBuildService(context);
        // The listener must be set before getPolyvKey below, because that call starts the request.
        service.setOnResponseResultListener(new BaseService.SimpleResponseListener<Object>() {
            @Override
            public void onResponseResult(Object tag, Object response) {
                PolyvKeyEntity key = (PolyvKeyEntity) response;
                // A null entity, null data or empty appId all count as no key. userId and
                // appSecret are passed on unchecked.
                if (key == null || key.data == null || TextUtils.isEmpty(key.data.appId)) {
                    ToastUtils.showToast(context, R.string.live_key_missing);
                    return;
                }
                Intent intent = new Intent(context, PolyvListAtivity.class);
                intent.putExtra(PolyvListAtivity.EXTRA_APP_ID, key.data.appId);
                intent.putExtra(PolyvListAtivity.EXTRA_USER_ID, key.data.userId);
                intent.putExtra(PolyvListAtivity.EXTRA_APP_SECRET, key.data.appSecret);
                IntentUtils.getInstance().startActivity(context, intent);
            }

            @Override
            public void onResponseError(Object tag, VolleyError error) {
                // The error's own message is shown as is. There is no retry.
                ToastUtils.showToast(context, error.getMessage());
            }
        });
        service.getPolyvKey(TAG);
    }
}
