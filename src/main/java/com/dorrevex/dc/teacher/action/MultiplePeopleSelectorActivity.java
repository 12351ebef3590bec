/*
 * Picks several people from the trip list. The ids passed in seed selectedUserIds. The list is
 * loaded through CheckService under requestTag on start, on pull-down and from the refresh menu
 * item, and each answer marks the people whose id is already chosen. Taps on person rows flip
 * isChecked and add or remove the id. The accept item returns selectedUserIds and closes the
 * screen, with the key and result code taken from two overridable methods.
 */
package com.dorrevex.dc.teacher.action;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import cc.solart.turbo.OnItemClickListener;
import cc.solart.turbo.TurboRecyclerView;

import com.android.volley.VolleyError;
import com.yalantis.phoenix.PullToRefreshView;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.PeopleAdapter2;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.PeopleEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.CheckService;
import com.dorrevex.dc.teacher.util.DisplayUtils;

import java.util.ArrayList;

/**
 * 选择公出人员: lists the people who can go on an official trip (mobile/kqgc/selectGcry.json, under
 * letter headers); tapping a person checks or unchecks them, and "accept" returns the ids of the
 * checked people with RESULT_OK. The caller passes the ids already chosen, and gets the new list
 * back, under "com.dorrevex.dc.teacher.KEY_USER_IDS".
 */
public class MultiplePeopleSelectorActivity extends BaseActivity {
	private final String requestTag = "teacher.tag.network.TAG_OFFICIAL_PEOPLE";

	private PullToRefreshView refreshLayout;
	private PeopleAdapter2 adapter;
	private CheckService service;
	/**
	 * Ids of the checked people, in the order they were checked.
	 */
	private ArrayList<String> selectedUserIds = new ArrayList<String>();

	private final PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// A refresh while the list is still loading waits for that answer.
			if (service.isFinishedRequest(requestTag)) {
				service.getOfficialPeopleList(requestTag);
			}
		}
	};

	private final BaseService.SimpleResponseListener<PeopleEntity> responseListener = new BaseService.SimpleResponseListener<PeopleEntity>() {
		@Override
		public void onResponseResultArray(Object tag, ArrayList<PeopleEntity> datas) {
			if (tag.equals(requestTag)) {
				refreshLayout.setRefreshing(false);
				// Each load brings new entities, so the checked state is rebuilt from
				// selectedUserIds: with A chosen earlier, A's new row comes back checked. Headers
				// are left alone.
				for (PeopleEntity people : datas) {
					if (people.type == 0) {
						people.isChecked = selectedUserIds.contains(people.id) ? 1 : 0;
					}
				}
				// The adapter's selection is reset before the new rows go in; the check marks
				// shown come from the isChecked values set above.
				adapter.clearSelectedUserIds();
				adapter.updateDatas(datas);
			}
		}

		@Override
		public void onResponseError(Object tag, VolleyError error) {
			if (tag.equals(requestTag)) {
				refreshLayout.setRefreshing(false);
				ToastUtils.showToast(MultiplePeopleSelectorActivity.this, error.getMessage());
				if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
					onSessionTimeout();
				}
			}
		}
	};

	private final OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(RecyclerView.ViewHolder vh, int position) {
			PeopleEntity people = adapter.getItem(position);
			// Letter headers (type 1) are not people.
			if (people.type != 0) {
				return;
			}
			// Tapping flips the state and keeps the id list in step: check A, check B, uncheck A
			// gives [B], and checking A again gives [B, A].
			if (people.isChecked == 1) {
				people.isChecked = 0;
				selectedUserIds.remove(people.id);
			} else {
				people.isChecked = 1;
				// Guards against a second copy of an id, since the remove above drops only one.
				if (!selectedUserIds.contains(people.id)) {
					selectedUserIds.add(people.id);
				}
			}
			// Only the tapped row is redrawn.
			adapter.notifyItemChanged(position);
		}
	};

	/**
	 * Extra key of the chosen ids, passed in and returned.
	 */
	protected String getUserIdsKey() {
		return "com.dorrevex.dc.teacher.KEY_USER_IDS";
	}

	/**
	 * Result code sent with the chosen ids.
	 */
	protected int getSelectedResultCode() {
		return RESULT_OK;
	}

	@Override
	protected boolean isHomeButtonEnabled() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Ids passed in stay chosen even if they never appear in the loaded list, and they are
		// returned with the result unless their row is unchecked.
		ArrayList<String> passedIds = getIntent().getStringArrayListExtra(getUserIdsKey());
		if (passedIds != null) {
			selectedUserIds.addAll(passedIds);
		}
		service = new CheckService(this);
		service.setOnResponseResultListener(responseListener);
		super.initContentView(savedInstanceState, R.layout.activity_people_selector_layout);
		setTitle(R.string.title_official_people_selector);

		// The indicator is switched on by hand because onRefresh is called directly here, not by a
		// pull; the answer or the error turns it off.
		refreshLayout.setRefreshing(true);
		refreshListener.onRefresh();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.notice_people_actionbars, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		service.cancelRequest(requestTag);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.actionbar_item_refresh:
			// If a load is already pending, onRefresh sends nothing and the indicator waits for
			// that pending answer.
			refreshLayout.setRefreshing(true);
			refreshListener.onRefresh();
			return true;
		case R.id.actionbar_item_accept:
			Intent data = new Intent();
			// Returned even when nothing changed, so accept always replies with RESULT_OK unless a
			// subclass picks another code.
			data.putStringArrayListExtra(getUserIdsKey(), selectedUserIds);
			setResult(getSelectedResultCode(), data);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void setupViews() {
		refreshLayout = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
		refreshLayout.setOnRefreshListener(refreshListener);
		TurboRecyclerView recyclerView = (TurboRecyclerView) findViewById(R.id.turbo_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		TextView emptyView = new TextView(this);
		emptyView.setGravity(Gravity.CENTER);
		// 24 dp of padding, converted to pixels for this screen.
		int padding = DisplayUtils.dip2px(this, 24.0F);
		emptyView.setPadding(padding, padding, padding, padding);
		emptyView.setText(R.string.empty_official_people_message);

		adapter = new PeopleAdapter2(this, recyclerView);
		adapter.setEmptyView(emptyView);
		recyclerView.setAdapter(adapter);
		adapter.addOnItemClickListener(itemClickListener);
	}
}
