package com.dorrevex.dc.teacher.action;

import android.os.Bundle;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.fragments.MyPlanFragment;

/**
 * 个人计划总结: one colleague's plans (the user id under EXTRA_USER_ID), a MyPlanFragment over
 * mobile/weekplan/list.json with identity 9 and that user as otherUserId.
 */
public class PlanSummaryPersonageActivity extends BaseActivity {
    public static final String EXTRA_USER_ID = "com.dorrevex.dc.teacher.extras.USER_ID";
    /**
     * Identity of one user's list; MyPlanFragment shows it without the personal-page links.
     */
    private static final int IDENTITY_PERSONAGE = 9;

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.plan_personage_layout);
        setTitle(R.string.plan_personage_title);
        // A restored fragment keeps its arguments; only a fresh start adds it.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt(MyPlanFragment.ARG_TYPE_KEY, IDENTITY_PERSONAGE);
            args.putString(MyPlanFragment.ARG_KEYWORD_KEY, getIntent().getStringExtra(EXTRA_USER_ID));
            MyPlanFragment fragment = new MyPlanFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.plan_personage_container, fragment)
                    .commit();
        }
    }
}
