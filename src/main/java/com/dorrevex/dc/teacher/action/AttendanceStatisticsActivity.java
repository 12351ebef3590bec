package com.dorrevex.dc.teacher.action;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.library.hybrid.actions.HybridNewActivity;

/**
 * 学生考勤 (module 1662 and pushed message type 1662): the attendance page at the "url" extra, with
 * the user's "userinfo" like every web module.
 */
public class AttendanceStatisticsActivity extends HybridNewActivity {
    /**
     * The attendance page's address (absolute or relative to the school server).
     */
    public static final String EXTRA_URL = "url";

    @Override
    protected String getPageTitle() {
        return getString(R.string.attendance_statistics_title);
    }

    @Override
    protected String getPageUrl() {
        return appendUserInfo(toAbsoluteUrl(getIntent().getStringExtra(EXTRA_URL)));
    }
}
