/*
 * Hosts four contact pages (linkman, person, message, group) in a ViewPager whose tabs come from a
 * SmartTabLayout, and handles the action-bar menu for them. initViews finds the pager, and
 * setupTabs runs later in onActivityCreated because it also needs getView(). The refresh item is
 * handed on to the page fragment for the current index, and the group-chat item opens the member
 * selector. onResume and onPause report page start and end under one name.
 */
package com.dorrevex.dc.teacher.action.fragments;

import android.content.Intent;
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
import com.umeng.analytics.MobclickAgent;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.GroupPeoplesSelectorActivity;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

public class ContactsManagerFragment extends BaseFragment {
	private ViewPager viewPager;
	private FragmentPagerItemAdapter pagerAdapter;

	private void setupTabs() {
		// getChildFragmentManager is used so the page fragments belong to this fragment rather
		// than to the activity.
		pagerAdapter = new FragmentPagerItemAdapter(
				getChildFragmentManager(), FragmentPagerItems.with(context)
				.add(R.string.navigation_linkman, ContactsLinkmanFragment.class)
				.add(R.string.navigation_contacts_person, ContactsPersonFragment.class)
				.add(R.string.navigation_message, ContactsMessageFragment.class)
				.add(R.string.navigation_group, ContactsGroupFragment.class)
				.create());

		viewPager.setAdapter(pagerAdapter);
		// The tab strip is looked up through getView(), which is only non-null after onCreateView
		// has returned, so setupTabs is called from onActivityCreated.
		View viewById = getView().findViewById(R.id.tabs);
		SmartTabLayout viewPagerTab = (SmartTabLayout) viewById;
		viewPagerTab.setViewPager(viewPager);
	}

	@Override
	protected void initViews(View root) {
		viewPager = (ViewPager) root.findViewById(R.id.pager);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contacts_manager_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupTabs();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_contacts_actionbars, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case R.id.actionbar_item_refresh:
				int currentItem = viewPager.getCurrentItem();
				// The adapter supplies the fragment for the current tab index, and that fragment
				// receives the same refresh MenuItem so it can run its own reload.
				Fragment page = pagerAdapter.getItem(currentItem);
				page.onOptionsItemSelected(item);
				break;
			case R.id.actionbar_item_group_chat:
//				发起群聊
				IntentUtils.getInstance().startActivity(getActivity(), new Intent(context, GroupPeoplesSelectorActivity.class));
				break;
		}
		// The superclass result is returned after either branch runs.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// This name must match the one in onResume so the analytics start and end calls pair up.
		MobclickAgent.onPageEnd("ContactsManagerFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ContactsManagerFragment");

	}
}
