package com.dorrevex.dc.teacher.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Usage statistics. Screens report their pages to UMeng themselves (MobclickAgent.onPageStart /
 * onPageEnd); this class sets the statistics up and records named events.
 */
public final class EventTracker {

    private EventTracker() {
    }

    /**
     * UMeng statistics in normal mode. The fragments report pages, so activities are not timed as
     * pages of their own.
     */
    public static void initUMeng(Context context) {
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * Baidu statistics. The Baidu statistics SDK is not part of this build, so there is nothing to
     * start; events go to UMeng only.
     */
    public static void initBaiDu(Context context) {
    }

    /**
     * Records one occurrence of the named event.
     */
    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
