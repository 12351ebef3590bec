/*
 * Hosts the two student-leave tabs in a ViewPager with a PagerSlidingTabStrip above it. onCreate
 * builds the TabItem list in tab order and hands it to a TabPagerAdapter on the support fragment
 * manager. pager is assigned in setupViews and used in onCreate right after initContentView.
 */
package com.dorrevex.dc.teacher.action;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.fragments.StudentAskLeaveFragment;
import com.dorrevex.dc.teacher.action.fragments.UncheckedAskLeaveFragment;
import com.dorrevex.dc.teacher.adapter.TabItem;
import com.dorrevex.dc.teacher.adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生请假管理：两个标签页，待审核的假条(UncheckedAskLeaveFragment)与全部假条(StudentAskLeaveFragment)。
 */
public class StudentAskLeaveManagerActivity extends BaseActivity {

    private ViewPager pager;

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.student_askleave_manager_layout);
        // Position 0 holds the pending requests, position 1 all requests.
        List<TabItem> tabs = new ArrayList<TabItem>();
        TabItem unchecked = new TabItem();
        unchecked.title = getString(R.string.student_leave_tab_unchecked);
        unchecked.fragment = new UncheckedAskLeaveFragment();
        tabs.add(unchecked);
        TabItem all = new TabItem();
        all.title = getString(R.string.student_leave_tab_all);
        all.fragment = new StudentAskLeaveFragment();
        tabs.add(all);
        // The pager needs its adapter before setViewPager, because the strip builds its tabs from
        // the pager's adapter.
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), tabs));
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setViewPager(pager);
    }

    @Override
    protected void setupViews() {
        pager = (ViewPager) findViewById(R.id.pager);
    }
}
