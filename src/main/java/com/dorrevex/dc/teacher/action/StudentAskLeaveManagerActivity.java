package com.dorrevex.dc.teacher.action;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.fragments.StudentAskLeaveFragment;
import com.dorrevex.dc.teacher.action.fragments.UncheckedAskLeaveFragment;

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
        String[] titles = new String[]{getString(R.string.student_leave_tab_unchecked),
                getString(R.string.student_leave_tab_all)};
        pager.setAdapter(new LeavePagerAdapter(getSupportFragmentManager(), titles));
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setViewPager(pager);
    }

    @Override
    protected void setupViews() {
        pager = (ViewPager) findViewById(R.id.pager);
    }

    /**
     * Position 0 holds the pending requests, position 1 all requests.
     */
    private static class LeavePagerAdapter extends FragmentPagerAdapter {
        private final String[] titles;

        LeavePagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new UncheckedAskLeaveFragment();
            }
            return new StudentAskLeaveFragment();
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
