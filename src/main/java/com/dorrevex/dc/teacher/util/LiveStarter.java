package com.dorrevex.dc.teacher.util;

import android.content.Context;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;

/**
 * 视频授课 (module 1671): live teaching needs a live-video SDK that this app does not carry, so the
 * teacher is told it is not available here.
 */
public final class LiveStarter {

    private LiveStarter() {
    }

    public static void startZhiBo(Context context) {
        ToastUtils.showToast(context, R.string.live_teaching_unavailable);
    }
}
