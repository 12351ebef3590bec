/*
 * Lists plan entries page by page in a pull-to-refresh recycler view, filtered by a plan type and
 * a keyword taken from the fragment arguments. A pull, a call to shua, a resume with the stored
 * isRefresh flag set, and activity creation all run refreshListener, which asks for page 1.
 * Reaching the end of the list runs loadMoreListener, which asks for the next page. Both send
 * through one WeekPlanService under one request tag and send nothing while a request under that
 * tag is still open. responseListener then replaces or appends the adapter data by page and turns
 * gesture load-more on or off.
 */
package com.dorrevex.dc.teacher.action.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.solart.turbo.OnLoadingMoreListener;
import cc.solart.turbo.TurboRecyclerView;

import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.yalantis.phoenix.PullToRefreshView;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.SearchPlanSummaryActivity;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.adapter.WorkAdapter;
import com.dorrevex.dc.teacher.entity.MyPlanEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.WeekPlanService;
import com.dorrevex.dc.teacher.util.Preferences;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

/**
 * Description:我的计划fragment
 */
@NBSInstrumented
public class MyPlanFragment extends BaseFragment implements View.OnClickListener {
    /**
     * onAttach reads these keys. Callers must put the plan type under ARG_TYPE_KEY and may put a
     * keyword under ARG_KEYWORD_KEY.
     */
    public static String ARG_TYPE_KEY = "i";
    public static String ARG_KEYWORD_KEY = "a";
    private WeekPlanService planService;
    private WorkAdapter adapter;

    private PullToRefreshView refreshView;
    private TurboRecyclerView recyclerView;

    private int page = 0;//当前页码
    /**
     * Every request is sent with this tag, and both callbacks compare against it, so answers to
     * other tags leave this list untouched.
     */
    private final String requestTag = "MyPlanFragment2";
    public int planType = 0;
    public String keyword = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshView.setOnRefreshListener(refreshListener);
        refreshView.setRefreshing(true);
        refreshListener.onRefresh();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments must not be null here. A missing type reads as 0 and a missing keyword as
        // null. planType has to be set before initViews, because the adapter is built with it.
        planType = getArguments().getInt(ARG_TYPE_KEY);
        keyword = getArguments().getString(ARG_KEYWORD_KEY);
    }

    @Override
    protected void initViews(View content) {
        refreshView = (PullToRefreshView) content.findViewById(R.id.pull_to_refresh);
        recyclerView = (TurboRecyclerView) content.findViewById(R.id.turbo_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.addOnLoadingMoreListener(loadMoreListener);

        View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_message_layout, (ViewGroup) recyclerView.getParent(), false);
        AppCompatTextView tvMessage = (AppCompatTextView) emptyView.findViewById(R.id.textview);
        tvMessage.setText(R.string.myplan_empty_message);
        // Both the planType!=9 flag and planType are passed as values now. Changing planType later
        // changes the requests but not this adapter.
        adapter = new WorkAdapter(context, recyclerView,planType!=9,planType);
        adapter.setEmptyView(emptyView);
        adapter.setGestureSlideingLoaderMore(true);
        adapter.setOnLoadMoreListener(loadMoreListener);
        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every click is wrapped in the trace engine's enter and exit calls. Only the search item
        // starts an activity, with an ID extra of 1.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.plan_item_search:
                Intent intent = new Intent(context, SearchPlanSummaryActivity.class);
                intent.putExtra(ToastUtils.Extras.ID, 1);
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plan2, null, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stored isRefresh of true reloads from page 1 on each resume. This method only reads
        // the flag.
        boolean isRefresh = (boolean) Preferences.get(context, "isRefresh", false);
        if (isRefresh) {
            //判断 是否要刷新
            shua();
        }
    }

    /**
     * Shows the spinner and runs the same refresh as a pull. If a request is still open, the
     * refresh is skipped, but the spinner stays on until that request answers or fails.
     */
    public void shua() {
        refreshView.setRefreshing(true);
        refreshListener.onRefresh();
    }

    private PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            if (planService.isFinishedRequest(requestTag)) {
                page = 1;//刷新，是初始第一页
                planService.getPlanSummaryList2(requestTag, page, planType,keyword);
            }
        }
    };

    private OnLoadingMoreListener loadMoreListener = new OnLoadingMoreListener() {
        @Override
        public void onLoadingMore() {
            if (planService.isFinishedRequest(requestTag)) {
                // page starts at 0, so a load-more before any refresh is first lifted to 1 and
                // then asks for page 2. After a refresh at page 1 it also asks for 2, then 3, and
                // so on.
                if (page == 0) page = 1;
                ++page;
                planService.getPlanSummaryList2(requestTag, page,planType,keyword);
            }
        }
    };

    private BaseService.SimpleResponseListener<MyPlanEntity> responseListener = new BaseService.SimpleResponseListener<MyPlanEntity>() {
        @Override
        public void onResponseError(Object tag, VolleyError error) {
            if (tag.equals(requestTag)) {
                // Any error stops the refresh spinner, also one a skipped refresh left on.
                refreshView.setRefreshing(false);
                // Rolls back a failed load-more so the next one asks for the same page again. For
                // example, page 3 fails, page drops to 2, and the next load-more sends 3. Page 1
                // is never lowered.
                if (page > 1) page--;
                ToastUtils.showToast(context, error.getMessage());
                // Only a session timeout also broadcasts againLoginAction; other errors stop at
                // the toast.
                if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                    Intent intent = new Intent(AppBroadcastReceiver.ActionNames.againLoginAction);
                    context.sendBroadcast(intent);
                }
            }
        }

        @Override
        public void onResponseResult(Object tag, MyPlanEntity PlanEntity) {
            if (tag.equals(requestTag)) {
                // page still holds the number that was requested, so page 1 replaces the list and
                // later pages append to it.
                boolean isFirstPage = page <= 1;
                int responeSize = PlanEntity.weekWork.size();

                refreshView.setRefreshing(false);
                if (isFirstPage) {
                    adapter.updateDatas(PlanEntity.weekWork);
                } else {
                    adapter.addData(PlanEntity.weekWork);
                }
                // A response of 5 or more items keeps gesture load-more on. With 3 items it is
                // turned off and, since 3 > 0, the no-more footer is shown. With 0 items it is
                // turned off and the footer is hidden.
                boolean isLoadMore = responeSize >= 5;
                //false禁用自动加载更多，
                adapter.setGestureSlideingLoaderMore(isLoadMore);
                if (!isLoadMore && responeSize > 0) {
                    adapter.showEmptyMoreView(R.string.message_empty_plan);
                } else {
                    adapter.hideEmptyMoreView();
                }
            }
        }
    };


}
