/*
 * Lists the teacher's plan summaries in a pull-to-refresh list with paged load-more, and opens the
 * summary screen when an item is tapped. WeekPlanService loads pages under one fixed request tag.
 * The refresh listener asks for page 1, the load-more listener asks for the next page, and
 * responseListener replaces or appends the adapter data and sets whether more can load. pageIndex
 * is the state they share. The first load starts once, when the activity is created, not on each
 * resume.
 */
package com.dorrevex.dc.teacher.action.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cc.solart.turbo.OnItemClickListener;
import cc.solart.turbo.OnLoadingMoreListener;
import cc.solart.turbo.TurboRecyclerView;

import com.android.volley.VolleyError;
import com.yalantis.phoenix.PullToRefreshView;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.action.PlanSummaryShowActivity;
import com.dorrevex.dc.teacher.adapter.PlanReportAdapter;
import com.dorrevex.dc.teacher.entity.PlanSummaryEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.WeekPlanService;

import java.util.ArrayList;

public class PlanSummaryListFragment extends BaseFragment {

    private PullToRefreshView refreshLayout;
    private TurboRecyclerView recyclerView;

    private PlanReportAdapter adapter;
    private WeekPlanService planSummaryService;

    private int pageIndex = 0;
    /**
     * Fixed tag for this fragment's list requests, used to filter callbacks, to block overlapping
     * loads and to cancel on destroy.
     */
    private final String requestTag = "teacher.tag.network.TAG_REPORTME_PLAN";

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// Created in onCreate so the service exists before onActivityCreated starts the first load.
	planSummaryService = new WeekPlanService(context);
	planSummaryService.setOnResponseResultListener(responseListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	return inflater.inflate(R.layout.fragment_plan_layout, null, false);
    }

    @Override
    protected void initViews(View layoutRoot) {
	refreshLayout = (PullToRefreshView) layoutRoot.findViewById(R.id.pull_to_refresh);
	recyclerView = (TurboRecyclerView) layoutRoot.findViewById(R.id.turbo_recycler_view);

	LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(context);
	mLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
	recyclerView.setLayoutManager(mLayoutManager1);

	recyclerView.setLoadMoreEnabled(true);
	recyclerView.addOnLoadingMoreListener(loadMoreListener);

	// The parent only supplies layout params; the empty view is handed to the adapter instead of
	// being attached.
	View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_message_layout, (ViewGroup) recyclerView.getParent(), false);
	AppCompatTextView textview = (AppCompatTextView) emptyView.findViewById(R.id.textview);
	textview.setText(R.string.reportme_empty_message);

	adapter = new PlanReportAdapter(context, recyclerView);
	adapter.setEmptyView(emptyView);
	adapter.setGestureSlideingLoaderMore(true);
	adapter.setOnLoadMoreListener(loadMoreListener);
	recyclerView.setAdapter(adapter);

	// Row taps go to itemClickListener, which opens the tapped summary by its id.
	adapter.addOnItemClickListener(itemClickListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	refreshLayout.setOnRefreshListener(refreshListener);
	// Shows the spinner and starts the first page-1 load. If a request under the tag is still
	// running, the load is skipped and that request's callback ends the spinner.
	refreshLayout.setRefreshing(true);
	refreshListener.onRefresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
	case R.id.actionbar_item_refresh:
	    // recyclerView is non-null only after initViews, so a refresh before the views exist is
	    // ignored.
	    if (refreshListener != null && recyclerView != null) {
		refreshLayout.setRefreshing(true);
		refreshListener.onRefresh();
	    }
	    break;
	}
	return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	planSummaryService.cancelRequest(requestTag);
    }

    private PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {
	@Override
	public void onRefresh() {
	    if (planSummaryService.isFinishedRequest(requestTag)) {
		// Page 1 makes the response replace the adapter data instead of appending.
		pageIndex = 1;
		planSummaryService.getPlanSummaryList(requestTag, pageIndex, 5);
	    }
	}
    };

    private OnLoadingMoreListener loadMoreListener = new OnLoadingMoreListener() {
	@Override
	public void onLoadingMore() {
	    if (planSummaryService.isFinishedRequest(requestTag)) {
		// With no earlier load, load-more asks for page 2: pageIndex moves from 0 to 1, then to 2.
		if (pageIndex == 0) {
		    pageIndex = 1;
		}
		pageIndex += 1;
		planSummaryService.getPlanSummaryList(requestTag, pageIndex, 5);
	    }
	}
    };

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
	@Override
	public void onItemClick(RecyclerView.ViewHolder itemView, int position) {
	    PlanSummaryEntity dataEntity = adapter.getItem(position);

	    Intent intent = new Intent(context, PlanSummaryShowActivity.class);
	    intent.putExtra(ToastUtils.Extras.dataId, dataEntity.id);
	    startActivity(intent);
	}
    };

    private BaseService.SimpleResponseListener responseListener = new BaseService.SimpleResponseListener<PlanSummaryEntity>() {
	@Override
	public void onResponseError(Object tag, VolleyError error) {
	    if (tag.equals(requestTag)) {
		// Any failed load stops the spinner, also one a skipped refresh left on.
		refreshLayout.setRefreshing(false);
		// Steps back after a failed later page so the next load-more asks for it again; for
		// example, a failed page 4 leaves pageIndex at 3.
		if (pageIndex > 1) {
		    pageIndex -= 1;
		}
		ToastUtils.showToast(context, error.getMessage());
		if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) { //会话已过期
		    context.sendBroadcast(new Intent(AppBroadcastReceiver.ActionNames.againLoginAction));
		}
	    }
	}

	@Override
	public void onResponseResultArray(Object tag,
		ArrayList<PlanSummaryEntity> dataArray) {
	    if (tag.equals(requestTag)) {
		refreshLayout.setRefreshing(false);
		// Page 0 or 1 replaces the list; for example, pageIndex 2 appends its items after page 1.
		boolean newLoad = pageIndex <= 1;
		int size = dataArray.size();
		if (newLoad) { //如果是重新加载时更新数据列表
		    adapter.updateDatas(dataArray);
		} else { //否则
		    adapter.addData(dataArray);
		}

		// Fifteen or more items keep load-more on and hide the footer. One to 14 items turn
		// load-more off and show the end-of-list message. Zero items turn it off and hide the
		// footer.
		boolean gestureSlideingLoaderMore = size >= 15;

		//显示或隐藏底部加载提示
		adapter.setGestureSlideingLoaderMore(gestureSlideingLoaderMore);
		if (gestureSlideingLoaderMore) {
		    adapter.hideEmptyMoreView();
		} else if (size > 0) {
		    adapter.showEmptyMoreView(R.string.message_empty_plan);
		} else {
		    adapter.hideEmptyMoreView();
		}
	    }
	}
    };
}
