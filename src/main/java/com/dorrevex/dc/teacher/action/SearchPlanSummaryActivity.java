/*
 * Searches plan summaries by keyword one page at a time, with a progress dialog for the first page
 * and load-more for the rest. The search button resets page to 1 and starts the worker. onRun
 * fetches that page using the user id from the intent, and onSuccess replaces or appends the rows
 * and turns load-more on or off. Reaching the end of the list calls onLoadingMore, which raises
 * page and starts the worker again. onFailed steps page back, so the next load-more asks for the
 * same page.
 */
package com.dorrevex.dc.teacher.action;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.library.exception.NetworkException;
import com.common.library.callback.TaskListener;
import com.common.library.service.WorkerThread;
import com.dorrevex.dc.teacher.util.DisplayUtils;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.PlanSummaryAdapter;
import com.dorrevex.dc.teacher.entity.PlanSummaryEntity;
import com.dorrevex.dc.teacher.model.PlanSummaryModel;
import com.dorrevex.dc.teacher.service.http.SyncRequests;
import com.dorrevex.dc.teacher.service.impl.PlanService;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.view.ProgressDialogFragment;

import java.util.ArrayList;

import cc.solart.turbo.OnItemClickListener;
import cc.solart.turbo.OnLoadingMoreListener;
import cc.solart.turbo.TurboRecyclerView;

public class SearchPlanSummaryActivity extends FragmentActivity implements
		View.OnClickListener, OnItemClickListener, TaskListener,
		OnLoadingMoreListener {

	private EditText keywordInput;
	private TurboRecyclerView resultList;
	private TextView emptyView;

	private ProgressDialogFragment progressDialog;
	private PlanSummaryAdapter adapter;
	private PlanService service;
	private DisplayUtils animHelper;

	private WorkerThread worker = new WorkerThread();
	/**
	 * Page to fetch next, starting at 1; only onClick, onLoadingMore and onFailed change it.
	 */
	private int page = 1;

	/**
	 * All rows loaded so far, in the same order as the adapter's rows, so onItemClick can index it
	 * by position.
	 */
	ArrayList<PlanSummaryModel> plans = new ArrayList<PlanSummaryModel>();

	private void initViews() {
		keywordInput = (EditText) findViewById(R.id.search_plan_input);
		resultList = (TurboRecyclerView) findViewById(R.id.search_resule_list);
		resultList.setLayoutManager(new LinearLayoutManager(this));
		resultList.addOnLoadingMoreListener(this);
		adapter = new PlanSummaryAdapter(this, resultList);
		resultList.setAdapter(adapter);
		adapter.addOnItemClickListener(this);
		// Load-more starts off; onSuccess turns it on or off depending on page size.
		resultList.setLoadMoreEnabled(false);
		emptyView = (TextView) findViewById(R.id.textview);
		emptyView.setText(R.string.search_plan_notresult_msg);
		emptyView.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.icon_search_selectcity_empty, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_plan_start:
			Editable keyword = keywordInput.getText();
			// An empty keyword does nothing: no dialog is shown and no request is made.
			if (!TextUtils.isEmpty(keyword)) {

				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				Fragment prev = getSupportFragmentManager().findFragmentByTag(
						"progress.dialog");
				// Any earlier dialog under the same tag is removed first, so only one copy is
				// shown.
				if (prev != null) {
					ft.remove(prev);
				}
				ft.addToBackStack(null);
				progressDialog.show(ft, "progress.dialog");

				// The worker reads the keyword from this tag in onRun. A new search replaces any
				// load-more still running and starts again at page 1.
				worker.stop();
				page = 1;
				worker.setTag(keyword);
				worker.start();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan_search_layout);
		initViews();
		worker.setOnThreadListener(this);

		progressDialog = ProgressDialogFragment.newInstance(
				getString(R.string.dialog_search_message));

		service = new PlanService(this);
		animHelper = new DisplayUtils(this);
		// The empty-state view starts hidden and appears only after a search returns no rows.
		animHelper.hideAnimView(emptyView, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Shuts down the HTTP client behind PlanService once the screen is destroyed.
		service.shutdownHttpClient();
	}

	@Override
	public void onSuccess(Bundle data) {
		ArrayList<PlanSummaryModel> temp = data
				.getParcelableArrayList("plan.summary.search.plans");

		// Number of rows in this page alone; it is compared with 15 below.
		int length = temp.size();
		if (page <= 1) {
			plans.clear();
		}
		plans.addAll(temp);
		if (page <= 1) {
			progressDialog.dismiss();
			if (plans.isEmpty()) {
				animHelper.showAnimView(emptyView);
			} else {
				animHelper.hideAnimView(emptyView, false);
			}
			// Page 1 replaces the adapter's rows; later pages are added to them.
			adapter.updateDatas(SyncRequests.toModels(plans, PlanSummaryEntity.class));

			// a full page of 15 (the page size PlanService asks for) means more results may follow
			resultList.setLoadMoreEnabled(length >= 15);
		} else {
			// For example, a first page of 15 rows turns load-more on; a second page of 9 rows is
			// appended here and turns it off.
			adapter.addData(SyncRequests.toModels(temp, PlanSummaryEntity.class));
			// A later page with fewer than 15 rows is taken as the last one.
			if (length < 15) {
				resultList.setLoadMoreEnabled(false);
			}
		}
	}

	@Override
	public void onFailed(Bundle data, int errCode, String errMessage) {
		// The progress dialog belongs to the first page; load-more pages show none, so only a
		// first-page failure closes it.
		if (page <= 1) {
			progressDialog.dismiss();
		} else {
			// Undoes the raise made in onLoadingMore: if page 3 fails, page returns to 2, so the
			// next load-more asks for page 3 again.
			page--;
		}
		// The empty state is refreshed from the rows already loaded, even when a later page
		// failed.
		if (plans.isEmpty()) {
			animHelper.showAnimView(emptyView);
		} else {
			animHelper.hideAnimView(emptyView, false);
		}
		ToastUtils.showToast(this, errMessage);
	}

	@Override
	public void onRun(Bundle data) throws NetworkException {
		Intent intent = getIntent();
		// When the intent has no user id, 1 is used.
		int userid = intent.getIntExtra("common.data.id", 1);
		String keyword = worker.getTag().toString();

		ArrayList<PlanSummaryModel> result = service.searchPlanByKeyword(page,
				userid, keyword);
		data.putParcelableArrayList("plan.summary.search.plans", result);
	}

	@Override
	public void onItemClick(RecyclerView.ViewHolder vh, int position) {
		// The position maps straight into plans because plans holds the adapter's rows in the same
		// order.
		Object object = plans.get(position);
		if (object instanceof PlanSummaryModel) {
			PlanSummaryModel model = (PlanSummaryModel) object;

			Intent intent = new Intent(this, PlanSummaryShowActivity.class);
			intent.putExtra("common.data.id", model.id);
			startActivity(intent);
			// The search screen closes once the chosen plan is opened.
			finish();
		}
	}

	@Override
	public void onLoadingMore() {
		// A load-more that arrives while a request is running is dropped, so page rises only once
		// per request.
		if (!worker.isAlive()) {
			if (page == 0) {
				page = 1;
			}
			page++;
			worker.start();
		}
	}
}
