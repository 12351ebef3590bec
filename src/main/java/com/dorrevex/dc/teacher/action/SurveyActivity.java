/*
 * Paged list of optional surveys in a TurboRecyclerView inside a pull-to-refresh layout. onRefresh
 * and onLoadingMore set pageIndex and start the worker, and onRun asks SurveyService for that
 * page. onSuccess then either replaces or extends surveyModels and pushes the whole list to the
 * adapter. pageIndex is the shared state: 1 or less means refresh handling, higher means load-more
 * handling, and onFailed steps it back after a failed load-more. Tapping a survey opens it only
 * when its state is 2.
 */
package com.dorrevex.dc.teacher.action;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.common.library.callback.TaskListener;
import com.common.library.exception.NetworkException;
import com.common.library.service.WorkerThread;
import com.dorrevex.dc.teacher.util.DisplayUtils;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.SurveyAdapter;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.SurveyEntity;
import com.dorrevex.dc.teacher.model.SurveyModel;
import com.dorrevex.dc.teacher.service.http.SurveyService;
import com.dorrevex.dc.teacher.service.http.SyncRequests;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;

import cc.solart.turbo.OnItemClickListener;
import cc.solart.turbo.OnLoadingMoreListener;
import cc.solart.turbo.TurboRecyclerView;

/**
 * 自选量表列表界面
 */
public class SurveyActivity extends BaseActivity implements
		OnItemClickListener, TaskListener, PullToRefreshView.OnRefreshListener, OnLoadingMoreListener {

	private SurveyService surveyService;
	private PullToRefreshView refreshLayout;
	private TurboRecyclerView listView;
	private TextView emptyView;
	private final WorkerThread backgroundTask = new WorkerThread();
	/**
	 * Paging rule: the first refresh fetches page 0. The first load-more jumps to page 2, then 3,
	 * and so on. A later refresh resets to page 1 if data is shown or pageIndex is above 1. Values of 1 or
	 * less are handled as a refresh.
	 */
	private int pageIndex = 0;

	private SurveyAdapter adapter;
	private DisplayUtils animHelper;

	/**
	 * Holds every survey loaded so far across pages; item clicks index into it by position.
	 */
	private final ArrayList<SurveyModel> surveyModels = new ArrayList<SurveyModel>();
	private final String refreshTimeKey = "refresh.time.survey";

	@Override
	protected boolean isHomeButtonEnabled() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 初始化：线程、组件
		super.initContentView(savedInstanceState, R.layout.survey_activity);
		backgroundTask.setOnThreadListener(this);
		this.surveyService = new SurveyService(this);
		this.animHelper = new DisplayUtils(this);

		// 执行首次执行 下拉刷新操作
		refreshLayout.setRefreshing(true);
		// The spinner is turned on by hand because onRefresh is called directly here, not by a
		// pull gesture.
		onRefresh();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.only_refresh_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the SurveyService HTTP client when the screen is destroyed.
		this.surveyService.shutdownHttpClient();
	}

	@Override
	public void onFailed(Bundle message, int ecode, String air) {
		// A failed refresh only stops the spinner and leaves pageIndex as it was.
		if (pageIndex <= 1) {
			refreshLayout.setRefreshing(false);
		} else {
			// A failed load-more steps back so the same page is asked for again.
			pageIndex--;
		}

		if (surveyModels.isEmpty()) {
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
	public void onItemClick(RecyclerView.ViewHolder vh, int position) {
		// position indexes surveyModels, which is the same list, in the same order, handed to the
		// adapter.
		Object object = surveyModels.get(position);
		if (object instanceof SurveyModel) {
			SurveyModel model = (SurveyModel) object;
			// State 0 and state 1 only show a message; any other value does nothing.
			switch (model.state) {
				case 0 :
					ToastUtils.showToast(this, R.string.survey_thefuture_message);
					break;
				case 1 :
					ToastUtils.showToast(this, R.string.survey_pasttimer_message);
					break;
				case 2 :
					Intent intent = new Intent(this, SurveyShowActivity.class);
					// SurveyShowActivity reads these two extras for its page URL and its title.
					intent.putExtra("survey.data.id", model.id);
					intent.putExtra("survey.data.title", model.title);
					startActivity(intent);
					break;
			}
		}
	}

	@Override
	public void onLoadingMore() {
		if (!backgroundTask.isAlive()) {
			// Trace: after the first refresh pageIndex is 0, so it becomes 1 and then 2 here, and
			// load-more asks for page 2.
			if (pageIndex == 0) {
				pageIndex = 1;
			}
			pageIndex++;
			// 在线程内联网获取数据
			backgroundTask.start();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.actionbar_item_refresh :
				refreshLayout.setRefreshing(true);
				onRefresh();
				break;
			case android.R.id.home :
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRefresh() {
		if (!backgroundTask.isAlive()) {
			// Load-more stays off during a refresh; onSuccess turns it back on only after a full
			// page.
			listView.setLoadMoreEnabled(false);
			// With an empty list, pageIndex stays as it was unless it is above 1, which would send
			// onSuccess down the load-more branch.
			if (!surveyModels.isEmpty() || pageIndex > 1) {
				pageIndex = 1;
			}
			// 在线程内联网获取数据
			backgroundTask.start();
		}
	}

	/** 后台线程运行 */
	@Override
	public void onRun(Bundle message) throws NetworkException {
		// 获取自选测验信息
		message.putParcelableArrayList("data.list.survey",
				surveyService.getSurveys(pageIndex));
	}

	@Override
	public void onSuccess(Bundle message) {
		ArrayList<SurveyModel> listModels = message
		    .getParcelableArrayList("data.list.survey");
		// Size of this page alone, which is compared with 20 below.
		int lastResult = listModels.size();

		// Replaced on a refresh, appended after a load-more.
		if (pageIndex <= 1) {
			surveyModels.clear();
		}
		surveyModels.addAll(listModels);
		if (pageIndex <= 1) {
			refreshLayout.setRefreshing(false);
			if (surveyModels.isEmpty()) {
				this.animHelper.showAnimView(emptyView);
			} else {
				this.animHelper.hideAnimView(emptyView, false);
			}
			// Both branches send the whole accumulated list, not just this page, through
			// SyncRequests.toModels with SurveyEntity.class.
			adapter.updateDatas(SyncRequests.toModels(surveyModels, SurveyEntity.class));

			// A full page of 20 or more turns load-more on; fewer items turn it off.
			listView.setLoadMoreEnabled(lastResult >= 20);
		} else {
			adapter.updateDatas(SyncRequests.toModels(surveyModels, SurveyEntity.class));
			// A short page ends paging and a full one leaves load-more on. Example: a page 3 with
			// 12 items turns it off.
			if (lastResult < 20) {
				listView.setLoadMoreEnabled(false);
			}
		}
	}

	/** 设定界面组件 */
	@Override
	protected void setupViews() {
		refreshLayout = (PullToRefreshView) findViewById(R.id.survey_refresh);
		refreshLayout.setOnRefreshListener(this);
		listView = (TurboRecyclerView) findViewById(R.id.survey_listdatas);
		listView.setLayoutManager(new LinearLayoutManager(this));
		// Load-more stays off until a refresh returns 20 or more surveys.
		listView.setLoadMoreEnabled(false);
		listView.addOnLoadingMoreListener(this);
		adapter = new SurveyAdapter(this, listView);
		listView.setAdapter(adapter);
		adapter.addOnItemClickListener(this);

		this.emptyView = (TextView) findViewById(R.id.textview);
		this.emptyView.setText(R.string.empty_survey_list_message);
	}
}
