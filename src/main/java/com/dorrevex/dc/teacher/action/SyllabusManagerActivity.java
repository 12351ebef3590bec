/*
 * Tabbed course-schedule screen with three fragment pages: my syllabus, adjust course and apply
 * replace. onCreate lays out the screen through createWithLayout, then setupTabs fills tabItems,
 * backs the pager with a TabPagerAdapter over that list and binds the tab strip to the pager.
 * setupTabs needs pager, which only setupViews assigns.
 */
package com.dorrevex.dc.teacher.action;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.astuetz.PagerSlidingTabStrip;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.fragment.AdjustCourseFragment;
import com.dorrevex.dc.teacher.action.fragment.ApplyReplaceFragment;
import com.dorrevex.dc.teacher.action.fragment.MySyllabusFragment;
import com.dorrevex.dc.teacher.adapter.TabItem;
import com.dorrevex.dc.teacher.adapter.TabPagerAdapter;

import java.util.LinkedList;

/**
 * 课程安排<br>
 */
public class SyllabusManagerActivity extends BaseActivity {

	private ViewPager pager;

	/** 初始化选项卡 */
	private void setupTabs() {
		Resources resources = this.getResources();

		// 我的课表
		TabItem item_syllabus = new TabItem();
		item_syllabus.title = resources
				.getString(R.string.my_syllabus);
		item_syllabus.fragment = MySyllabusFragment.newInstance(null);
		tabItems.add(item_syllabus);

		// 调整课程
		TabItem item_adjust = new TabItem();
		item_adjust.title = resources
				.getString(R.string.adjust_course);
		item_adjust.fragment = AdjustCourseFragment.newInstance(null);
		tabItems.add(item_adjust);

		// 申请替换
		TabItem item_replace = new TabItem();
		item_replace.title = resources
				.getString(R.string.apply_replace);
		item_replace.fragment = ApplyReplaceFragment.newInstance(null);
		// Tabs appear in the order they are added: syllabus, adjust, replace.
		tabItems.add(item_replace);

		TabPagerAdapter pagerAdapter = new TabPagerAdapter(
				getSupportFragmentManager(), tabItems);
		// The adapter is set before setViewPager because PagerSlidingTabStrip rejects a pager that
		// has no adapter.
		pager.setAdapter(pagerAdapter);

		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setViewPager(pager);
	}

	/**
	 * Declared after setupTabs, but it is initialized when the activity is constructed, before
	 * onCreate runs.
	 */
	private final LinkedList<TabItem> tabItems = new LinkedList<TabItem>();

	@Override
	protected boolean showHomeAsUp() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.createWithLayout(savedInstanceState, R.layout.syllabus_manager_layout);
		setupTabs();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds no items of its own; only the home button is handled below.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home :
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/** 设定界面组件 */
	@Override
	protected void setupViews() {
		pager = (ViewPager) findViewById(R.id.pager);
	}
}
