/*
 * Shows the plan summaries shared with the user as a paged list with pull-to-refresh and
 * load-more, and opens a detail screen when an item is tapped. A refresh, from the pull gesture or
 * the action bar, asks WeekPlanService for page 1. Scrolling to the end asks for the next page.
 * The response listener then replaces or appends the adapter data and decides whether more loading
 * stays enabled. Every request uses planTag, is started only when the service reports no request
 * with that tag is still running, and is cancelled in onDestroy. The service is created in
 * onCreate, and the views from initViews must exist before onActivityCreated starts the first
 * refresh.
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
import com.dorrevex.dc.teacher.adapter.SharedPlanAdapter;
import com.dorrevex.dc.teacher.entity.PlanSummaryEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.WeekPlanService;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

import java.util.ArrayList;

public class PlanSummaryFragment2 extends BaseFragment {
    // 服务端接口
    private final String planTag = "teacher.tag.network.TAG_SHAREDME_PLAN";
    /**
     * Created in onCreate with planResponseListener attached; every call on it uses planTag, so
     * all responses come back through that one listener.
     */
    private WeekPlanService planService;

    // 视图
    private PullToRefreshView refreshLayout;
    private TurboRecyclerView recyclerView;
    private SharedPlanAdapter adapter;

    // 参数
    private int pageIndex = 0;

    @Override
    protected void initViews(View view) {
        refreshLayout = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        recyclerView = (TurboRecyclerView) view.findViewById(R.id.turbo_recycler_view);

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.addOnLoadingMoreListener(loadMoreListener);

        // Inflated against the list's parent only to get layout params and not attached (false);
        // the adapter shows it when it has no items.
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.empty_message_layout, (ViewGroup) recyclerView.getParent(), false);
        AppCompatTextView messageView = (AppCompatTextView) emptyView.findViewById(R.id.textview);
        messageView.setText(R.string.myplan_empty_message);

        adapter = new SharedPlanAdapter(activity, recyclerView);
        adapter.setEmptyView(emptyView);
        adapter.setGestureSlideingLoaderMore(true);
        // The same listener is registered on both the recycler view and the adapter; the
        // isFinishedRequest check inside it keeps a second trigger from sending a duplicate
        // request.
        adapter.setOnLoadMoreListener(loadMoreListener);
        recyclerView.setAdapter(adapter);
        adapter.addOnItemClickListener(itemClickListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout.setOnRefreshListener(refreshListener);
        // Shows the spinner and calls onRefresh directly, so page 1 loads as soon as the fragment
        // appears.
        refreshLayout.setRefreshing(true);
        refreshListener.onRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        planService = new WeekPlanService(activity);
        planService.setOnResponseResultListener(planResponseListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plan_layout, null, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any page request still in flight so its response does not reach views of a
        // destroyed fragment.
        planService.cancelRequest(planTag);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionbar_item_refresh:
                if (refreshListener != null && recyclerView != null) {
                    refreshLayout.setRefreshing(true);
                    refreshListener.onRefresh();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // 刷新视图数据接口
    private PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A refresh while another request with this tag is still running is ignored rather
            // than queued.
            if (planService.isFinishedRequest(planTag)) {
                pageIndex = 1;
                // The third argument is passed unchanged in both the refresh and the load-more
                // calls.
                planService.getPlanSummaryList(planTag, pageIndex, 61);
            }
        }
    };

    // 加载更多数据接口
    private OnLoadingMoreListener loadMoreListener = new OnLoadingMoreListener() {
        @Override
        public void onLoadingMore() {
            if (planService.isFinishedRequest(planTag)) {
                // A load-more before any page was fetched moves 0 to 1 and then to 2, so it always
                // asks for the page after the first; after page 3 it asks for 4.
                pageIndex = (pageIndex == 0) ? 1 : pageIndex;
                pageIndex++;
                planService.getPlanSummaryList(planTag, pageIndex, 61);
            }
        }
    };

    // 服务端接口
    private BaseService.ResponseListener<PlanSummaryEntity> planResponseListener = new BaseService.SimpleResponseListener<PlanSummaryEntity>() {
        @Override
        public void onResponseError(Object tag, VolleyError error) {
            if (tag.equals(planTag)) {
                refreshLayout.setRefreshing(false);
                // Rolls back the increment of a failed load-more, so the next attempt asks for the
                // same page again: a failed request for page 3 leaves pageIndex at 2.
                if (pageIndex > 1) {
                    pageIndex--;
                }

                ToastUtils.showToast(activity, error.getMessage());

                // An expired session is reported to the app as a broadcast that asks for a fresh
                // login.
                if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                    activity.sendBroadcast(new Intent(AppBroadcastReceiver.ActionNames.againLoginAction));
                }
            }
        }

        @Override
        public void onResponseResultArray(Object tag, ArrayList<PlanSummaryEntity> results) {
            if (tag.equals(planTag)) {
                refreshLayout.setRefreshing(false);

                // Page 1 replaces whatever the adapter shows; later pages are appended to it.
                boolean updateDatas = pageIndex <= 1 ? true : false;
                int dataSize = results.size();
                if (updateDatas) {
                    adapter.updateDatas(results);
                } else {
                    adapter.addData(results);
                }
                // A page of 15 or more items keeps gesture loading on; for example 9 items turns
                // it off, because that is read as the last page.
                boolean flag = !((dataSize < 15));
                adapter.setGestureSlideingLoaderMore(flag);

                // The end-of-list message is shown only when a short page still brought items; an
                // empty result hides it, leaving the adapter's empty view for an empty list.
                if (!flag && dataSize > 0) {
                    adapter.showEmptyMoreView(R.string.message_empty_plan);
                } else {
                    adapter.hideEmptyMoreView();
                }
            }
        }
    };

    // 点击事件
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder, int position) {
            // Opens the detail screen with the tapped entity's id as the only extra.
            PlanSummaryEntity item = (PlanSummaryEntity) adapter.getItem(position);

            Intent intent = new Intent(activity, PlanSummaryShowActivity.class);
            intent.putExtra(ToastUtils.Extras.ID_KEY, item.id);
            IntentUtils.getInstance().startActivity(getActivity(), intent);
        }
    };
}
