package com.dorrevex.dc.teacher.action;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.fragments.EvaluateAllFragment;
import com.dorrevex.dc.teacher.action.fragments.EvaluateNotDoneFragment;
import com.dorrevex.dc.teacher.action.fragments.EvaluatedListFragment;
import com.dorrevex.dc.teacher.adapter.TabItem;
import com.dorrevex.dc.teacher.adapter.TabPagerAdapter;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.EvaluateService;

import java.util.ArrayList;
import java.util.List;

/**
 * The teachers of one evaluation project (extra K_ID = project id, K_TITLE = its name) in three
 * tabs: all, not yet evaluated, evaluated. The tab titles carry the counts from
 * mobile/teacher/evaluation/projectuserstatus.json.
 */
public class EvaluateManagerActivity extends BaseActivity {

    /**
     * Project id; also the argument key the evaluation fragments read.
     */
    public static final String K_ID = "com.dorrevex.dc.teacher.K_ID";
    public static final String K_TITLE = "com.dorrevex.dc.teacher.K_TITLE";

    /**
     * The "content" of projectuserstatus.json: how many teachers the project has, and how many of
     * them the user has evaluated or not yet.
     */
    public static class ProjectUsers {
        public int total;
        public int evaluated;
        public int notevaluated;
    }

    private final String tag = "teacher.tag.network.TAG_EVALUATE_PROJECT_USERS";

    private EvaluateService service;
    private String projectId;
    private ViewPager pager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * All, not yet evaluated, evaluated.
     */
    private final List<TabItem> tabs = new ArrayList<TabItem>();

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        projectId = getIntent().getStringExtra(K_ID);
        super.initContentView(savedInstanceState, R.layout.activity_evaluate_manager);
        String title = getIntent().getStringExtra(K_TITLE);
        setTitle(title != null ? title : getString(R.string.title_evaluate));

        addTab(R.string.evaluate_tab_all, new EvaluateAllFragment());
        addTab(R.string.evaluate_tab_notdone, new EvaluateNotDoneFragment());
        addTab(R.string.evaluate_tab_done, new EvaluatedListFragment());

        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), tabs));
        pager.setOffscreenPageLimit(2);
        tabStrip.setViewPager(pager);

        service = new EvaluateService(this);
        service.setOnResponseResultListener(new CountListener());
    }

    @Override
    protected void setupViews() {
        pager = (ViewPager) findViewById(R.id.evaluate_pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.evaluate_tabs);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The counts change after evaluating a teacher, so they are read again on every return.
        if (service.isFinishedRequest(tag)) {
            service.getProjectUserCount(tag, projectId);
        }
    }

    @Override
    protected void onDestroy() {
        service.cancelRequest(tag);
        super.onDestroy();
    }

    /**
     * A tab whose fragment gets the project id under K_ID.
     */
    private void addTab(int titleRes, Fragment fragment) {
        Bundle args = new Bundle();
        args.putString(K_ID, projectId);
        fragment.setArguments(args);
        TabItem tab = new TabItem();
        tab.title = getString(titleRes);
        tab.fragment = fragment;
        tabs.add(tab);
    }

    /**
     * Puts the counts into the tab titles; a failure leaves the plain titles.
     */
    class CountListener extends BaseService.SimpleResponseListener<ProjectUsers> {

        @Override
        public void onResponseResult(Object requestTag, ProjectUsers users) {
            if (users == null) {
                return;
            }
            tabs.get(0).title = getString(R.string.evaluate_tab_count, getString(R.string.evaluate_tab_all), users.total);
            tabs.get(1).title = getString(R.string.evaluate_tab_count, getString(R.string.evaluate_tab_notdone), users.notevaluated);
            tabs.get(2).title = getString(R.string.evaluate_tab_count, getString(R.string.evaluate_tab_done), users.evaluated);
            tabStrip.notifyDataSetChanged();
        }

        @Override
        public void onResponseError(Object requestTag, VolleyError error) {
            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                onSessionTimeout();
            }
        }
    }
}
