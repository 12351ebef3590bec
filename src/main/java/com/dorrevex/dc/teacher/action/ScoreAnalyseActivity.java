/*
 * Shows score analysis in swipeable tabs. onCreate sets the layout and builds one tab holding the
 * single-result fragment; a TabPagerAdapter serves that tab to the ViewPager, and the sliding tab
 * strip follows the pager. The refresh action is handed to the fragment of whichever tab is
 * showing.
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
import com.dorrevex.dc.teacher.action.fragment.SingleResultAnalysisFragment;
import com.dorrevex.dc.teacher.adapter.TabItem;
import com.dorrevex.dc.teacher.adapter.TabPagerAdapter;

import java.util.LinkedList;

public class ScoreAnalyseActivity extends BaseActivity{
	private ViewPager pager;
	private TabPagerAdapter adapter;
	/**
	 * Tab list given to the adapter; initPager adds its one entry.
	 */
	private final LinkedList<TabItem> tabs = new LinkedList<TabItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentLayout(savedInstanceState, R.layout.score_analyse_activity);
		initPager();
	}
	/**
	 * pager must already have been found by setupViews when this runs, or setAdapter is called on
	 * null.
	 */
	private void initPager(){
		TabItem single = new TabItem();
		Resources resources = getResources();
		
		single.title = resources.getString(R.string.single_result_analysis);
		single.fragment = SingleResultAnalysisFragment.newInstance(null);
		
		tabs.add(single);
		adapter = new TabPagerAdapter(getSupportFragmentManager(), tabs);
		pager.setAdapter(adapter);
		
		PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabStrip.setViewPager(pager);
	}
	@Override
	protected void setupViews() {
		pager = (ViewPager) findViewById(R.id.pager);
	}
	@Override
	protected boolean isHomeUpEnabled() {
		return true;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.only_refresh_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
		case android.R.id.home:
			finish();
			break;
		case R.id.actionbar_item_refresh:
			// Under the PagerAdapter contract, instantiateItem returns the fragment for the
			// current page, and finishUpdate completes any fragment transaction that call started.
			// The fragment then runs its own handling for the same refresh item.
			int current = pager.getCurrentItem();
			((Fragment) adapter.instantiateItem(pager, current)).onOptionsItemSelected(item);
			adapter.finishUpdate(pager);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
