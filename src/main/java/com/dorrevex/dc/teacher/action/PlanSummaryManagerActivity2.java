package com.dorrevex.dc.teacher.action;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.fragments.MyPlanFragment;
import com.dorrevex.dc.teacher.adapter.TabItem;
import com.dorrevex.dc.teacher.adapter.TabPagerAdapter;

import java.util.LinkedList;

/**
 * 计划总结 (module 1658): the plan lists in tabs, each a MyPlanFragment over mobile/weekplan/list.json
 * with its identity. The newer form of PlanSummaryManagerActivity, whose drawer sections it keeps
 * (same titles and identities, the discipline list only for the same server), plus "my shared".
 */
public class PlanSummaryManagerActivity2 extends BaseActivity {
    private ViewPager pager;
    private final LinkedList<TabItem> tabItems = new LinkedList<TabItem>();

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.plan_tabs_layout);
        setTitle(R.string.navigation_plan_summary);
        setupTabs();
    }

    @Override
    protected void setupViews() {
        pager = (ViewPager) findViewById(R.id.pager);
    }

    private void setupTabs() {
        addTab(R.string.navigation_my_plan, 1);
        addTab(R.string.navigation_department_plan, 2);
        addTab(R.string.navigation_unit_plan, 3);
        addTab(R.string.navigation_other_plan, 4);
        addTab(R.string.navigation_report_me, 5);
        addTab(R.string.navigation_share_me, 61);
        addTab(R.string.navigation_my_shared, 62);
        addTab(R.string.navigation_my_attention, 7);
        // 只有指定的服务器配置才显示学科计划 (as in PlanSummaryManagerActivity)
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String primarykey = prefs.getString("com.common.library.config.ip.primarykey", null);
        if ("8a8084b04591cc410145ca5ca50e0120".equals(primarykey)) {
            addTab(R.string.navigation_discipline_plan, 8);
        }

        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), tabItems));
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setViewPager(pager);
    }

    /**
     * One list: MyPlanFragment with the list's identity and no other user.
     */
    private void addTab(int titleRes, int identity) {
        Resources resources = getResources();
        Bundle args = new Bundle();
        args.putInt(MyPlanFragment.ARG_TYPE_KEY, identity);
        MyPlanFragment fragment = new MyPlanFragment();
        fragment.setArguments(args);
        TabItem item = new TabItem();
        item.title = resources.getString(titleRes);
        item.fragment = fragment;
        tabItems.add(item);
    }
}
