/*
 * Shows the department's lesson-plan feed in a paged TurboRecyclerView under a pull-to-refresh
 * layout, fetched through WeekPlanService under a single request tag. A pull, the toolbar refresh
 * item and the first display all reload page 1. The adapter's load-more callback asks for the next
 * page, and pageIndex tells the response handler whether to replace the list or append to it. Each
 * response also decides from its size whether further pages may load. Tapping a row opens the
 * plan's detail screen, and the search item opens plan search.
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

import cc.solart.turbo.TurboRecyclerView;

import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.yalantis.phoenix.PullToRefreshView;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.action.PlanSummaryShowActivity;
import com.dorrevex.dc.teacher.action.SearchPlanSummaryActivity;
import com.dorrevex.dc.teacher.adapter.DepartmentPlanAdapter;
import com.dorrevex.dc.teacher.entity.PlanSummaryEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.WeekPlanService;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

import java.util.ArrayList;

/**
 * 部门备课动态列表
 */
@NBSInstrumented
public class DepartPlanFragment extends BaseFragment implements View.OnClickListener {

    private PullToRefreshView refreshLayout;
    private TurboRecyclerView recyclerView;

    private WeekPlanService planService;
    private DepartmentPlanAdapter planAdapter;
    /**
     * 0 means nothing has been requested yet. A refresh resets it to 1 and each load-more advances
     * it: a load-more before any refresh goes from 0 to 2, and successive load-mores after a
     * refresh go 1 to 2 to 3.
     */
    private int pageIndex = 0;

    /**
     * All page requests share this tag, so isFinishedRequest lets only one page load run at a
     * time, and onDestroy cancels whichever one is pending.
     */
    private final String tag = "teacher.tag.network.TAG_DEPART_PLAN";

    @Override
    protected void initViews(View location) {
        refreshLayout = (PullToRefreshView) location.findViewById(R.id.pull_to_refresh);
        recyclerView = (TurboRecyclerView) location.findViewById(R.id.turbo_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The view's own load-more is switched off. Paging runs through the adapter's load-more
        // flag and listener, and each response resets that flag.
        recyclerView.setLoadMoreEnabled(false);

        // Inflated against the recycler's parent only for layout parameters, without being
        // attached, and then handed to the adapter as its empty view.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_message_layout, (ViewGroup) recyclerView.getParent(), false);
        AppCompatTextView textView = (AppCompatTextView) emptyView.findViewById(R.id.textview);
        textView.setText(R.string.department_empty_message);

        planAdapter = new DepartmentPlanAdapter(context, recyclerView);
        planAdapter.setEmptyView(emptyView);
        planAdapter.setGestureSlideingLoaderMore(true);
        planAdapter.setOnLoadMoreListener(loadMoreListener);
        recyclerView.setAdapter(planAdapter);
        // The fragment handles the search item's click in onClick; row taps go to
        // itemClickListener.
        planAdapter.setOnClickListener(this);
        planAdapter.addOnItemClickListener(itemClickListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setRefreshing(true);
        refreshListener.onRefresh();
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.plan_item_search:
                // 搜索备课计划
                Intent intent = new Intent(context, SearchPlanSummaryActivity.class);
                // The search screen receives ID 2, the same constant passed as the last argument
                // of every page request here.
                intent.putExtra(ToastUtils.Extras.ID, 2);
                IntentUtils.getInstance().startActivity(getActivity(), intent);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        planService = new WeekPlanService(context);
        planService.setOnResponseResultListener(responseListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup location, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plan_layout, null, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending request under this tag when the fragment is destroyed.
        planService.cancelRequest(tag);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionbar_item_refresh:
                // Same reload as a pull. The method returns through super, so the base class also
                // sees the selection.
                if (refreshListener != null && recyclerView != null) {
                    refreshLayout.setRefreshing(true);
                    refreshListener.onRefresh();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 刷新部门备课动态
     */
    private PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A reload is skipped while a request is in flight, and the spinner the caller turned
            // on stays until that request answers. Setting pageIndex to 1 makes the response
            // replace the list.
            if (planService.isFinishedRequest(tag)) {
                pageIndex = 1;
                planService.getPlanSummaryList(tag, pageIndex, 2);
            }
        }
    };

    /**
     * 加载更多部门备课动态
     */
    private cc.solart.turbo.OnLoadMoreListener loadMoreListener = new cc.solart.turbo.OnLoadMoreListener() {
        @Override
        public void onLoadingMore() {
            if (planService.isFinishedRequest(tag)) {
                // A load-more before any refresh still starts from page 2, treating page 1 as
                // already shown.
                if (pageIndex == 0) {
                    pageIndex = 1;
                }
                // The index advances before the response arrives and is rolled back on error.
                pageIndex++;
                planService.getPlanSummaryList(tag, pageIndex, 2);
            }
        }
    };

    /**
     * 网络服务回调监听器
     */
    final BaseService.SimpleResponseListener responseListener = new BaseService.SimpleResponseListener<PlanSummaryEntity>() {

        @Override
        public void onResponseError(Object identification, VolleyError error) {
            if (identification.equals(tag)) {
                // Any error stops the pull spinner. A failed load-more steps the index back, so the
                // next load-more asks for the same page again.
                refreshLayout.setRefreshing(false);
                if (pageIndex > 1) {
                    pageIndex--;
                }
                ToastUtils.showToast(context,error.getMessage());
                if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                    context.sendBroadcast(new Intent(AppBroadcastReceiver.ActionNames.againLoginAction));
                }
            }
        }

        @Override
        public void onResponseResultArray(Object identification, ArrayList<PlanSummaryEntity> resultArray) {
            if (identification.equals(tag)) {
                refreshLayout.setRefreshing(false);
                // A pageIndex of 1 or less means a fresh first page, which replaces the list; any
                // higher index appends.
                boolean update = pageIndex <= 1;
                final int size = resultArray.size();
                if (update) {
                    planAdapter.updateDatas(resultArray);
                } else {
                    planAdapter.addData(resultArray);
                }
                // 一页不足15条时不再加载更多
                boolean loader = size >= 15;
                planAdapter.setGestureSlideingLoaderMore(loader);
                // For example, 15 items keep load-more on and hide the end view. 7 items turn
                // load-more off and show the end message. 0 items turn it off and hide the end
                // message.
                if (!loader && size > 0) {
                    planAdapter.showEmptyMoreView(R.string.message_empty_plan);
                } else {
                    planAdapter.hideEmptyMoreView();
                }
            }
        }
    };

    private cc.solart.turbo.OnItemClickListener itemClickListener = new cc.solart.turbo.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder vh, int position) {
            // The clicked position maps straight to the adapter item, and its id is all the detail
            // screen receives.
            PlanSummaryEntity planSummaryEntity = planAdapter.getItem(position);
            Intent intent = new Intent(context, PlanSummaryShowActivity.class);
            intent.putExtra(ToastUtils.Extras.ID, planSummaryEntity.id);
            IntentUtils.getInstance().startActivity(getActivity(), intent);
        }
    };
}
