/*
 * Lists shared plan summaries page by page in a pull-to-refresh recycler view and opens the one
 * that is tapped. A pull, the action-bar refresh item and activity creation all run
 * refreshListener, which asks WeekPlanService for page 1. Reaching the end of the list runs
 * loadMoreListener for the next page. Both send nothing while a request under requestTag is open.
 * responseListener replaces or appends the list data by page and turns gesture load-more on or
 * off, and onDestroy cancels requests under the tag.
 */
package com.dorrevex.dc.teacher.action.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.dorrevex.dc.teacher.action.PlanSummaryShowActivity;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.adapter.SharedPlanAdapter;
import com.dorrevex.dc.teacher.entity.PlanSummaryEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.WeekPlanService;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

import java.util.ArrayList;

public class SharedPlanFragment extends BaseFragment {
    private WeekPlanService planService;
    private SharedPlanAdapter adapter;

    private PullToRefreshView refreshView;
    private TurboRecyclerView recyclerView;

    private int page = 0;//当前页码
    /**
     * Used for sending, for cancelling in onDestroy and for filtering both callbacks, so all three
     * rely on the same value.
     */
    private final String requestTag = "teacher.tag.network.TAG_MY_SHARED_PLAN";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // refreshView must already be set by initViews here. The spinner is shown before the first
        // request so it is visible while page 1 loads.
        refreshView.setOnRefreshListener(refreshListener);
        refreshView.setRefreshing(true);
        refreshListener.onRefresh();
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
        adapter = new SharedPlanAdapter(context, recyclerView);
        adapter.setEmptyView(emptyView);
        adapter.setGestureSlideingLoaderMore(true);
        adapter.setOnLoadMoreListener(loadMoreListener);
        recyclerView.setAdapter(adapter);
        adapter.addOnItemClickListener(itemClickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before onActivityCreated sends the first refresh that needs it.
        planService = new WeekPlanService(context);
        planService.setOnResponseResultListener(responseListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plan_layout, null, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        planService.cancelRequest(requestTag);
    }

    private PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            if (planService.isFinishedRequest(requestTag)) {
                page = 1;//刷新，是初始第一页
                // The same fixed 62 is sent with every page request, whether refresh or load-more.
                planService.getPlanSummaryList(requestTag, page, 62);
            }
        }
    };

    private OnLoadingMoreListener loadMoreListener = new OnLoadingMoreListener() {
        @Override
        public void onLoadingMore() {
            if (planService.isFinishedRequest(requestTag)) {
                // page starts at 0, so a load-more before any refresh is lifted to 1 and asks for
                // page 2. After a refresh it asks for 2, then 3.
                if (page == 0) page = 1;
                ++page;
                planService.getPlanSummaryList(requestTag, page, 62);
            }
        }
    };

    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
            PlanSummaryEntity planEntity = adapter.getItem(position);
            Intent intent = new Intent(context, PlanSummaryShowActivity.class);
            // Only the plan id is passed on; the shown activity reads it from Extras.ID.
            intent.putExtra(ToastUtils.Extras.ID, planEntity.id);
            IntentUtils.getInstance().startActivity(getActivity(), intent);
        }

    };

    private BaseService.SimpleResponseListener<PlanSummaryEntity> responseListener = new BaseService.SimpleResponseListener<PlanSummaryEntity>() {
        @Override
        public void onResponseError(Object tag, VolleyError error) {
            if (tag.equals(requestTag)) {
                // Any failure stops the spinner, also one a skipped refresh left on.
                refreshView.setRefreshing(false);
                // A failed load-more rolls page back by one so the next one retries it. For
                // example, page 3 fails, page becomes 2, and the next load-more sends 3 again.
                if (page > 1) --page;
                ToastUtils.showToast(context, error.getMessage());
                // Only a session timeout also broadcasts againLoginAction; other errors end with
                // the toast.
                if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                    Intent intent = new Intent(AppBroadcastReceiver.ActionNames.againLoginAction);
                    context.sendBroadcast(intent);
                }
            }
        }

        @Override
        public void onResponseResultArray(Object tag, ArrayList<PlanSummaryEntity> responeList) {
            if (tag.equals(requestTag)) {
                refreshView.setRefreshing(false);
                // page still holds the requested number: 1 replaces the list, and 2 and above
                // append.
                boolean isFirstPage = page <= 1;
                int responeSize = responeList.size();
                if (isFirstPage) {
                    adapter.updateDatas(responeList);
                } else {
                    adapter.addData(responeList);
                }
                // 15 or more items keep gesture load-more on. With 8 items it is turned off and,
                // since 8 > 0, the no-more footer shows. With 0 items the footer is hidden.
                boolean isLoadMore = responeSize >= 15;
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_item_refresh) {
            // recyclerView and refreshView are set together in initViews, so a null recyclerView
            // means the views are not built yet and no refresh is sent. Either way, the item is
            // also passed to super.
            if (refreshListener != null && recyclerView != null) {
                refreshView.setRefreshing(true);
                refreshListener.onRefresh();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
