/*
 * Loads the reviewer list through CheckService into a pull-to-refresh RecyclerView, returns the
 * tapped person to the caller and closes. A pull, the refresh menu item and the first start go
 * through refreshListener. Answers come to responseListener, which fills the adapter, and
 * itemClickListener builds the result. Unlike the paged lists, the whole list comes in one
 * request, and a refresh never cancels a request already running.
 */
package com.dorrevex.dc.teacher.action;

import android.content.ComponentName;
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
import com.dorrevex.dc.teacher.adapter.PeopleAdapter;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.PeopleEntity;
import com.dorrevex.dc.teacher.model.NoticePeopleModel;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.CheckService;
import com.dorrevex.dc.teacher.util.DisplayUtils;

import java.util.ArrayList;

/**
 * 选择审核人 (the person notified of a leave / official trip): lists the reviewers
 * (mobile/kqgc/getShUsername.json) and returns the one tapped. The person goes back as a
 * PeopleEntity under ToastUtils.Extras.EXTRA_DATA and as a NoticePeopleModel under
 * "common.data.content"; the result code is RESULT_OK, except for the trip form
 * (MyCheckAddOfficialActivity), which tells its pickers apart by result code and reads 0x30.
 */
public class NoticePeopleSelectorActivity extends BaseActivity {
	/**
	 * Result code the trip form reads for this picker.
	 */
	static final int RESULT_TRIP_FORM = 0x30;
	/**
	 * Tag of the list request, checked in both callbacks before anything is touched.
	 */
	private final String requestTag = "teacher.tag.network.TAG_NOTICE_PEOPLE";

	private PullToRefreshView refreshLayout;
	private PeopleAdapter adapter;
	private CheckService service;

	private final PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// A refresh while the list is still loading waits for that answer.
			if (service.isFinishedRequest(requestTag)) {
				service.getNoticePeopleList(requestTag, false);
			}
		}
	};

	private final BaseService.SimpleResponseListener<PeopleEntity> responseListener = new BaseService.SimpleResponseListener<PeopleEntity>() {
		@Override
		public void onResponseResultArray(Object tag, ArrayList<PeopleEntity> datas) {
			if (tag.equals(requestTag)) {
				// The spinner is stopped whether or not anyone is listed.
				refreshLayout.setRefreshing(false);
				// The list starts with the header row; with nobody after it the empty view is shown.
				adapter.updateDatas(datas.size() > 1 ? datas : new ArrayList<PeopleEntity>());
			}
		}

		@Override
		public void onResponseError(Object tag, VolleyError error) {
			if (tag.equals(requestTag)) {
				refreshLayout.setRefreshing(false);
				// On an error the rows already shown are kept; only a toast reports it.
				ToastUtils.showToast(NoticePeopleSelectorActivity.this, error.getMessage());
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
			// The header row (type 1) is not a person.
			if (people.type != 0) {
				return;
			}
			// The model carries the same six fields as the person, for callers that read the
			// result as a NoticePeopleModel rather than as a PeopleEntity.
			NoticePeopleModel model = new NoticePeopleModel();
			model.id = people.id;
			model.subject = people.subject;
			model.name = people.name;
			model.account = people.account;
			model.duty = people.duty;
			model.userid = people.userid;

			Intent data = new Intent();
			data.putExtra(ToastUtils.Extras.EXTRA_DATA, people);
			data.putExtra("common.data.content", model);
			// Example: started for a result from MyCheckAddOfficialActivity, the code is 0x30;
			// started from any other caller, it is RESULT_OK.
			setResult(isCalledByTripForm() ? RESULT_TRIP_FORM : RESULT_OK, data);
			finish();
		}
	};

	private boolean isCalledByTripForm() {
		// getCallingActivity is null unless the screen was started for a result, so a plain start
		// never counts as the trip form.
		ComponentName caller = getCallingActivity();
		return caller != null && MyCheckAddOfficialActivity.class.getName().equals(caller.getClassName());
	}

	@Override
	protected boolean isHomeButtonEnabled() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The service gets its listener before the content view, because the refresh below needs
		// both the service and the listener.
		service = new CheckService(this);
		service.setOnResponseResultListener(responseListener);
		super.initContentView(savedInstanceState, R.layout.activity_people_selector_layout);
		setTitle(R.string.title_notice_people_selector);

		// Turns the spinner on by hand and calls the listener, so the first load follows the same
		// path as a pull.
		refreshLayout.setRefreshing(true);
		refreshListener.onRefresh();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.only_refresh_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a list request that is still running when the screen closes.
		service.cancelRequest(requestTag);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.actionbar_item_refresh) {
			refreshLayout.setRefreshing(true);
			refreshListener.onRefresh();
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

		// The empty view is built in code: centered text with 24dp of padding on every side,
		// converted to pixels for this screen.
		TextView emptyView = new TextView(this);
		emptyView.setGravity(Gravity.CENTER);
		int padding = DisplayUtils.dip2px(this, 24.0F);
		emptyView.setPadding(padding, padding, padding, padding);
		emptyView.setText(R.string.notpeople_empty_message);

		adapter = new PeopleAdapter(this, recyclerView);
		adapter.setEmptyView(emptyView);
		recyclerView.setAdapter(adapter);
		// Item clicks reach itemClickListener, which skips the header row before building a
		// result.
		adapter.addOnItemClickListener(itemClickListener);
	}
}
