/*
 * Shows a paged, pull-to-refresh list of plan summaries fetched from WeekPlanService, and opens
 * the search and detail screens from it. The initial load in onActivityCreated, the pull gesture
 * and the action-bar refresh item all go through refreshListener, which resets page to 1.
 * Scrolling to the end goes through loadMoreListener, which advances page. Both send requests
 * under requestTag and fire only when no request with that tag is pending. responseListener
 * matches answers by that tag and uses page to decide whether to replace or append, and to roll
 * back after a failed load.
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
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.yalantis.phoenix.PullToRefreshView;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.PlanSummaryShowActivity;
import com.dorrevex.dc.teacher.action.SearchPlanSummaryActivity;
import com.dorrevex.dc.teacher.adapter.PlanSummaryAdapter2;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.PlanSummaryEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.service.BaseService.SimpleResponseListener;
import com.dorrevex.dc.teacher.service.WeekPlanService;

import java.util.ArrayList;

/**
 * 别人的计划
 */
@NBSInstrumented
public class OtherPlanFragment extends BaseFragment implements View.OnClickListener {

    private WeekPlanService planService;
    private PullToRefreshView refreshLayout;
    private TurboRecyclerView recyclerView;
    private PlanSummaryAdapter2 planAdapter;

    /**
     * 0 means nothing has been requested yet. A refresh sets it to 1 and each load-more increments
     * it, so a value of 1 or less marks the current response as a first page.
     */
    private int page = 0;
    /**
     * Every request and response is matched against this tag, and onDestroy cancels the pending
     * request by it.
     */
    private final String requestTag = "teacher.tag.network.TAG_OTHER_PLAN";

    private PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Nothing is sent while a request under the same tag is still pending, so a pull
            // during a load-more does not start a second request or reset page mid-flight.
            if(planService.isFinishedRequest(requestTag)) {
                page = 1;
                planService.getPlanSummaryList(requestTag, page, 4);
            }
        }
    };

    private OnLoadingMoreListener loadMoreListener = new OnLoadingMoreListener() {
        @Override
        public void onLoadingMore() {
            if(planService.isFinishedRequest(requestTag)) {
                // If load-more fires while page is still 0, page is first lifted to 1. For
                // example, page 0 becomes 1 and then 2, and page 3 becomes 4.
                if(page == 0) page = 1;
                page++;
                planService.getPlanSummaryList(requestTag, page, 4);
            }
        }
    };

    private SimpleResponseListener<PlanSummaryEntity> responseListener = new SimpleResponseListener<PlanSummaryEntity>() {
        @Override
        public void onResponseError(Object tag, VolleyError error) {
            if(tag.equals(requestTag)) {
                refreshLayout.setRefreshing(false);
                // This undoes the increment from a failed load-more, so the next attempt asks for
                // the same page; for example, failing on page 3 leaves page at 2. A failed refresh
                // leaves page at 1.
                if(page > 1)
                    page--;

                ToastUtils.showToast(context, error.getMessage());
                // On a session timeout the fragment also broadcasts againLoginAction, in addition
                // to the error toast.
                if(error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                    context.sendBroadcast(new Intent(AppBroadcastReceiver.ActionNames.againLoginAction));
                }
            }
        }

        @Override
        public void onResponseResultArray(Object tag, ArrayList<PlanSummaryEntity> results) {
            if(tag.equals(requestTag)) {
                refreshLayout.setRefreshing(false);

                // A page of 1 or less means this response answers a refresh, so it replaces the
                // adapter's data; any later page is appended.
                boolean isRefresh = page <= 1;
                int responseSize = results.size();
                if(isRefresh) {
                    planAdapter.updateDatas(results);
                }else{
                    planAdapter.addData(results);
                }
                // 返回不足一页时不再加载更多
                boolean loaderMore = responseSize >= 15;
                planAdapter.setGestureSlideingLoaderMore(loaderMore);
                // The no-more footer appears only when the last response had some items but fewer
                // than 15; an empty response or a full page hides it.
                if(!loaderMore && responseSize > 0) {
                    planAdapter.showEmptyMoreView(R.string.message_empty_plan);
                }else{
                    planAdapter.hideEmptyMoreView();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plan_layout, null, false);
    }

    @Override
    protected void initViews(View view) {
        refreshLayout = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        recyclerView = (TurboRecyclerView) view.findViewById(R.id.turbo_recycler_view);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // Load-more is wired to the same listener on both the recycler view and the adapter; the
        // isFinishedRequest check keeps a double trigger from sending two requests.
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.addOnLoadingMoreListener(loadMoreListener);

        LayoutInflater factInflater = LayoutInflater.from(context);
        View emptyView = factInflater.inflate(
                R.layout.empty_message_layout, (ViewGroup) recyclerView.getParent(), false);
        AppCompatTextView textView = (AppCompatTextView) emptyView.findViewById(R.id.textview);
        textView.setText(R.string.othersplan_empty_message);

        planAdapter = new PlanSummaryAdapter2(context, recyclerView);
        planAdapter.setEmptyView(emptyView);
        // Load-more starts enabled and is then switched on or off after each response by the
        // 15-item check.
        planAdapter.setGestureSlideingLoaderMore(true);
        planAdapter.setOnLoadMoreListener(loadMoreListener);
        recyclerView.setAdapter(planAdapter);
        // Clicks that the adapter reports arrive in onClick, which reacts only to
        // plan_item_search.
        planAdapter.setOnClickListener(this);
        planAdapter.addOnItemClickListener(itemClickListener);
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener(){
        @Override
        public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
            // Opens the detail screen for the tapped summary, passing its id under
            // ToastUtils.Extras.ID.
            PlanSummaryEntity entity = (PlanSummaryEntity) planAdapter.getItem(position);
            Intent intent = new Intent(context, PlanSummaryShowActivity.class);
            intent.putExtra(ToastUtils.Extras.ID, entity.id);
            startActivity(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The service is created in onCreate, so it is already set when onActivityCreated triggers
        // the first request through the listeners.
        planService = new WeekPlanService(context);
        planService.setOnResponseResultListener(responseListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attaches the pull listener, shows the spinner and calls onRefresh directly, so the first
        // page loads without a user gesture.
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setRefreshing(true);
        refreshListener.onRefresh();
    }

    @Override
    public void onClick(View v) {
        // The NBS enter and exit calls bracket the handler and stay paired on every path through
        // the switch.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        Intent intent;
        switch (v.getId()) {
            case R.id.plan_item_search:
                intent = new Intent(context, SearchPlanSummaryActivity.class);
                // The search screen receives the same 4 that is passed to getPlanSummaryList.
                intent.putExtra(ToastUtils.Extras.ID, 4);
                startActivity(intent);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending request under requestTag when the fragment is destroyed.
        planService.cancelRequest(requestTag);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionbar_item_refresh:
                // The action-bar refresh runs the same path as a pull gesture, showing the spinner
                // first.
                if(refreshListener != null && recyclerView != null) {
                    refreshLayout.setRefreshing(true);
                    refreshListener.onRefresh();
                }

                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
