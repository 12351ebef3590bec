package com.dorrevex.dc.teacher.action;

import android.os.Bundle;

import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.TeacherService;
import com.dorrevex.library.hybrid.actions.HybridNewActivity;

/**
 * 定制网页模块 (module 1655, 我的网络报修): a server page given by KEY_TOOLBAR_URL (relative to the
 * school server); for the repair list (IS_REPAIR) the user's repair role is refreshed as well.
 */
public class CustomizedActivity extends HybridNewActivity {
    /**
     * Boolean extra: the page is the repair list.
     */
    public static final String IS_REPAIR = "com.dorrevex.dc.teacher.action.CustomizedActivity.IS_REPAIR";

    private static final String TAG_ROLE = "customized.role";

    private TeacherService teacherService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(IS_REPAIR, false)) {
            // mobile/repair/getRoleType.json: the answer's roleStatus is kept by LoginEntity.setUserRole.
            teacherService = new TeacherService(this);
            teacherService.setOnResponseResultListener(new BaseService.SimpleResponseListener());
            teacherService.getRoleType(TAG_ROLE);
        }
    }

    @Override
    protected void onDestroy() {
        if (teacherService != null) {
            teacherService.cancelRequest(TAG_ROLE);
        }
        super.onDestroy();
    }
}
