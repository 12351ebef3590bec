/*
 * Hosts three swipeable tabs for my attendance, unchecked requests and where people have gone,
 * with a tab strip above the pager. The refresh action is passed on to the fragment of the current
 * page.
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
import com.dorrevex.dc.teacher.action.fragments.MyLeaveListFragment;
import com.dorrevex.dc.teacher.action.fragments.PeopleWheregoFragment;
import com.dorrevex.dc.teacher.action.fragments.UncheckListFragment;
import com.dorrevex.dc.teacher.adapter.TabItem;
import com.dorrevex.dc.teacher.adapter.TabPagerAdapter;

import java.util.LinkedList;

/**
 * 我的考勤管理类
 */
public class MyCheckManagerActivity extends BaseActivity {
	/**
	 * 三个标签页滑动视图
	 */
	private ViewPager pager;
	/**
	 * 三个标签页滑动视图的适配器
	 */
	private TabPagerAdapter pagerAdapter;
	/**
	 * 三个标签页的列表集合
	 */
	private final LinkedList<TabItem> tabItems = new LinkedList<TabItem>();

	/**
	 * Tabs are added in display order, and the adapter and tab strip are bound only once the list
	 * is complete. This relies on setupViews having found the pager before setupTabs runs.
	 */
	private void setupTabs() {
		final Resources resources = getResources();
		// 我的考勤
		final TabItem myCheck = new TabItem();
		myCheck.title = resources.getString(R.string.navigation_my_check);
		myCheck.fragment = new MyLeaveListFragment();
		tabItems.add(myCheck);
		// 未审核
		final TabItem myUncheck = new TabItem();
		myUncheck.title = resources.getString(R.string.navigation_my_uncheck);
		myUncheck.fragment = new UncheckListFragment();
		tabItems.add(myUncheck);
		// 人员去向
		final TabItem people = new TabItem();
		people.title = resources.getString(R.string.navigation_people_wherego);
		// Unlike the other two tabs, this fragment is built through its factory with a null
		// argument.
		people.fragment = PeopleWheregoFragment.newInstance(null);
		tabItems.add(people);
		// 适配器
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabItems);
		pager.setAdapter(pagerAdapter);
		final PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) this.findViewById(R.id.tabs);
		tabStrip.setViewPager(pager);
	}

	@Override
	protected boolean isHomeButtonEnabled() {
		return true;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.initContentView(savedInstanceState, R.layout.mycheck_manager_layout);
		this.setupTabs();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.only_refresh_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.actionbar_item_refresh:
			// instantiateItem gets the fragment for the visible page so the refresh reaches that
			// tab alone, and finishUpdate closes the update that instantiateItem started.
			final int currentItem = pager.getCurrentItem();
			((Fragment) pagerAdapter.instantiateItem(pager, currentItem)).onOptionsItemSelected(item);
			pagerAdapter.finishUpdate(pager);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void setupViews() {
		// The pager is found here and used by setupTabs when the tabs are built.
		pager = (ViewPager) this.findViewById(R.id.pager);
	}
}
