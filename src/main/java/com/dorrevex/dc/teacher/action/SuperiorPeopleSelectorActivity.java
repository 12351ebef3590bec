/*
 * Picker for a superior person to add as a reader of a notice. It loads people from CheckService
 * on a worker thread and returns the tapped one to the caller. A pull-to-refresh or load-more
 * starts the worker only when it is idle. onRun fetches, onSuccess replaces peopleModels with the
 * batch and updates the list view, and onFailed stops the spinner and shows or hides the empty
 * view. The isRefreshing flag, shared by these callbacks, picks the refresh or load-more handling,
 * and it is also the argument passed to getSuperiorCheckPeoples.
 */
package com.dorrevex.dc.teacher.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.common.library.callback.TaskListener;
import com.common.library.exception.NetworkException;
import com.common.library.service.WorkerThread;
import com.dorrevex.dc.teacher.util.DisplayUtils;
import com.common.library.view.OnRefreshListener;
import com.common.library.view.PinnedSectionListView;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.NoticePeopleAdapter;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.model.NoticePeopleModel;
import com.dorrevex.dc.teacher.service.http.CheckService;

import java.util.ArrayList;

/**
 * 公告&圈阅 - 添加圈阅人 - 上级人员--列表界面
 */
public class SuperiorPeopleSelectorActivity extends
		BaseActivity implements AdapterView.OnItemClickListener, TaskListener,
		OnRefreshListener {

	private PinnedSectionListView listView;
	private TextView emptyView;
	private final WorkerThread backgroundTask = new WorkerThread();

	private boolean isRefreshing = false;// 是否为下拉刷新动作
	private final String refreshTimeKey = "superior_people_refresh_time";

	private NoticePeopleAdapter adapter;
	private DisplayUtils animHelper;

	private ArrayList<NoticePeopleModel> peopleModels = new ArrayList<NoticePeopleModel>();

	@Override
	protected boolean isHomeButtonEnabled() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// listView is assigned only in setupViews, so the refresh call below relies on that having
		// run inside initContentView.
		super.initContentView(savedInstanceState,
				R.layout.mycheck_selector_noticepeople_list_layout);
		backgroundTask.setOnThreadListener(this);
		this.animHelper = new DisplayUtils(this);
		// The first load goes through the list view's refresh, the same call that the refresh menu
		// item and onExecuteRefresh use.
		listView.refresh(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.only_refresh_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onExecuteRefresh() {
		listView.refresh(this);
	}

	@Override
	public void onFailed(Bundle message, int ecode, String air) {
		if (isRefreshing) {
			listView.stopRefresh();
		} else {
			listView.stopLoadMore();
		}

		// The empty view tracks the people held, not the failure, so earlier results stay visible
		// after a failed request.
		if (peopleModels.isEmpty()) {
			this.animHelper.showAnimView(emptyView);
		} else {
			this.animHelper.hideAnimView(emptyView, false);
		}

		ToastUtils.showToast(this, air);
		if (ecode == NetworkException.SESSION_TIMEOUT) {
			onSessionTimeout();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The row comes from the adapter view, not from peopleModels, so any row that is not a
		// NoticePeopleModel is ignored.
		Object object = adapterView.getItemAtPosition(position);
		if (object instanceof NoticePeopleModel) {
			NoticePeopleModel model = (NoticePeopleModel) object;

			Intent data = new Intent();
			data.putExtra("common.data.content", model);
			// The caller gets the person under common.data.content with result code 384, and the
			// screen closes at once.
			setResult(384, data);
			finish();
		}
	}

	@Override
	public void onLoadMore() {
		if (!backgroundTask.isAlive()) {
			isRefreshing = true;
			// 在线程内联网获取数据
			backgroundTask.start();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.actionbar_item_refresh:
			listView.refresh(this);
			break;
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRefresh() {
		// While the worker is alive a request is in flight, so this pull is dropped, not queued.
		if (!backgroundTask.isAlive()) {
			listView.setPullLoadEnable(2);
			isRefreshing = true;
			// 在线程内联网获取数据
			backgroundTask.start();
		}
	}

	/** 后台线程运行 */
	@Override
	public void onRun(Bundle message) throws NetworkException {
		// 获取上级公告圈阅人
		final CheckService checkService = new CheckService(this);
		ArrayList<NoticePeopleModel> listPeopleModels = checkService
				.getSuperiorCheckPeoples(isRefreshing);
		// onSuccess reads the list back under this same key.
		message.putParcelableArrayList("listPeopleModels", listPeopleModels);
	}

	@Override
	public void onSuccess(Bundle message) {
		ArrayList<NoticePeopleModel> listPeopleModels = message
				.getParcelableArrayList("listPeopleModels");

		// This is the size of this batch alone; it decides the load-more state below.
		int lastResult = listPeopleModels.size();
		// The held list is replaced, not appended, whichever branch follows.
		peopleModels.clear();
		peopleModels.addAll(listPeopleModels);

		if (isRefreshing) {
			listView.stopRefresh();
			if (peopleModels.isEmpty()) {
				this.animHelper.showAnimView(emptyView);
			} else {
				this.animHelper.hideAnimView(emptyView, false);
			}
			// Each refresh builds a new adapter over peopleModels.
			adapter = new NoticePeopleAdapter(this, peopleModels);
			listView.setAdapter(adapter, false);
			listView.setEmptyView(emptyView);

			// Example: 25 people give setPullLoadEnable(1), and 7 give setPullLoadEnable(3).
			if (lastResult >= 20) {
				listView.setPullLoadEnable(1);
			} else {
				listView.setPullLoadEnable(3);
			}
		} else {
			listView.stopLoadMore();
			adapter.notifyDataSetChanged();
			if (lastResult < 20) {
				listView.setPullLoadEnable(3);
			}
		}
	}

	/** 设定界面组件 */
	@Override
	protected void setupViews() {
		listView = (PinnedSectionListView) findViewById(R.id.mycheck_noticepeople_listdatas);
		// onRefresh sets the same state before each request, and onSuccess changes it afterwards.
		listView.setPullLoadEnable(2);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setLocalRefreshRecordKey(refreshTimeKey);
		// The list has no adapter until the first successful load.
		listView.setAdapter(null);

		this.emptyView = (TextView) findViewById(R.id.textview);
		this.emptyView.setText(R.string.notpeople_empty_message);
	}

}
