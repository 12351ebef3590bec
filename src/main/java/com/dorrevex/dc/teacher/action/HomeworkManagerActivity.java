/*
 * Shows two homework tabs, a sprint list and a preparation list, in a ViewPager linked to a
 * PagerSlidingTabStrip. The activity only finishes on home. The refresh action is not handled here
 * but is forwarded to whichever tab fragment is current.
 */
package com.dorrevex.dc.teacher.action;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.astuetz.PagerSlidingTabStrip;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.fragments.HomeworkListFragment;
import com.dorrevex.dc.teacher.action.fragments.SprintHomeworkFragment;
import com.dorrevex.dc.teacher.adapter.TabItem;
import com.dorrevex.dc.teacher.adapter.TabPagerAdapter;

import java.util.LinkedList;

public class HomeworkManagerActivity extends BaseActivity {

    private ViewPager pager;
    private TabPagerAdapter tabAdapter;
    /**
     * Insertion order sets the tab order: sprint first, then preparation.
     */
    private final LinkedList<TabItem> tabs = new LinkedList<TabItem>();

	/**
	 * Needs pager from setupViews, so it runs after initContentView in onCreate. The tab strip is
	 * bound only after the adapter is set on the pager.
	 */
	private void initTabs() {
		Resources resource = getResources();

		TabItem sprint = new TabItem();
		sprint.title = resource.getString(R.string.navigation_sprint_homework);
		sprint.fragment = new SprintHomeworkFragment();
		tabs.add(sprint);

		TabItem prepare = new TabItem();
		prepare.title = resource.getString(R.string.navigation_prepare_homework);
		prepare.fragment = new HomeworkListFragment();
		tabs.add(prepare);

        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabs);
        pager.setAdapter(tabAdapter);

		PagerSlidingTabStrip tabStrips = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabStrips.setViewPager(pager);
	}
    
    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.initContentView(savedInstanceState, R.layout.homework_manager_layout);
		initTabs();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.only_refresh_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:{
                this.finish();
            }
            break;

            case R.id.actionbar_item_refresh:{
                int index = pager.getCurrentItem();
                // Pairs instantiateItem with finishUpdate, as the pager adapter contract requires,
                // to get the fragment at the current position. The refresh item is then forwarded
                // to that fragment.
                Fragment fragment = (Fragment) tabAdapter.instantiateItem(pager, index);
                tabAdapter.finishUpdate(pager);
                fragment.onOptionsItemSelected(item);
            }
            break;
        }
		return super.onOptionsItemSelected(item);
	}

    @Override
    protected void setupViews() {
        pager = (ViewPager) findViewById(R.id.pager);
    }
}
