/*
 * Shows two tabbed list pages in a ViewPager with a SmartTabLayout strip bound to the same pager,
 * and passes the toolbar refresh action on to whichever page is showing. onCreate turns on the
 * options menu so onCreateOptionsMenu can add the refresh item, and onOptionsItemSelected then
 * reads the pager and adapter that initViews stored.
 */
package com.dorrevex.dc.teacher.action.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.dorrevex.dc.teacher.R;

public class SharedPlanManagerFragment extends BaseFragment {

    private ViewPager viewPager;
    /**
     * Kept so the refresh handler can look up the live page fragment for the current pager index.
     */
    private FragmentPagerItemAdapter pagerAdapter;

    @Override
    protected void initViews(View parentView) {
        viewPager = (ViewPager) parentView.findViewById(R.id.pager);

        // The order of these adds fixes the pager indexes: 0 is PlanSummaryFragment2 and 1 is
        // SharedPlanFragment.
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(activity);
        creator.add(R.string.navigation_share_me, PlanSummaryFragment2.class);
        creator.add(R.string.navigation_my_shared, SharedPlanFragment.class);

        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        pagerAdapter = new FragmentPagerItemAdapter(
                getChildFragmentManager(), creator.create());
        viewPager.setAdapter(pagerAdapter);

        SmartTabLayout viewPagerTab = (SmartTabLayout) parentView.findViewById(R.id.tabs);
        viewPagerTab.setViewPager(viewPager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sharedplan_manager_layout, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.only_refresh_actions, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuid = item.getItemId();

        if (menuid == R.id.actionbar_item_refresh) {
            int index = viewPager.getCurrentItem();
            // getPage can return null when the page at this index has not been created yet, in
            // which case the refresh is dropped.
            Fragment refreshFragment = pagerAdapter.getPage(index);
            if (refreshFragment != null) {
                refreshFragment.onOptionsItemSelected(item);
            }
        }

        // The item goes to super whether or not a page handled it.
        return super.onOptionsItemSelected(item);
    }
}
