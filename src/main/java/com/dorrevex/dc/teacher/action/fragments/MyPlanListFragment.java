/*
 * Shows a paged, pull-to-refresh list of plan summaries fetched from WeekPlanService with the
 * fixed third argument 1, and opens a detail or search screen on taps. onCreate builds the service
 * and registers one response listener, initViews sets up the recycler and adapter, and
 * onActivityCreated attaches the refresh listener and starts the first load. Refresh and load-more
 * share one request tag and do nothing while a request under it is unfinished. pageIndex is
 * shared: the requests set it, and the response listener reads it to replace or append rows and
 * rolls it back when a later page fails.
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
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.action.PlanSummaryShowActivity;
import com.dorrevex.dc.teacher.action.SearchPlanSummaryActivity;
import com.dorrevex.dc.teacher.adapter.PlanAdapter;
import com.dorrevex.dc.teacher.entity.PlanSummaryEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.WeekPlanService;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

import java.util.ArrayList;

@NBSInstrumented
public class MyPlanListFragment extends BaseFragment implements View.OnClickListener{
    private PullToRefreshView refreshLayout;
    private TurboRecyclerView recyclerView;

    private PlanAdapter adapter;

    private WeekPlanService service;
    /**
     * 0 until the first request is sent. A sent refresh sets it to 1 and a sent load-more adds
     * one; the response listener treats 1 or less as a refresh.
     */
    private int pageIndex = 0;
    /**
     * Every request is sent, checked and cancelled under this tag, and both callbacks ignore
     * responses carrying any other tag.
     */
    private final String requestTag = "teacher.tag.network.TAG_MY_PLAN_LIST";

    private PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {
        @Override
        public void onRefresh() {

            // While a request under this tag is unfinished, nothing is sent and pageIndex is
            // unchanged; the running request's callback still turns the spinner off.
            if (service.isFinishedRequest(requestTag)) {
                pageIndex = 1;
                service.getPlanSummaryList(requestTag, pageIndex, 1);
            }
        }
    };

    private OnLoadingMoreListener loadMoreListener = new OnLoadingMoreListener() {
        @Override
        public void onLoadingMore() {
            if (service.isFinishedRequest(requestTag)) {

                // If no refresh has been sent yet, pageIndex is raised from 0 to 1 first, so this
                // load-more requests page 2.
                if (pageIndex == 0) {
                    pageIndex = 1;
                }
                pageIndex += 1;
                service.getPlanSummaryList(requestTag, pageIndex, 1);
            }
        }
    };

    private BaseService.SimpleResponseListener<PlanSummaryEntity> responseListener = new BaseService.SimpleResponseListener<PlanSummaryEntity>() {
        @Override
        public void onResponseResultArray(Object tag, ArrayList<PlanSummaryEntity> datas) {
            if (tag.equals(requestTag)) {

                // pageIndex is read at response time: page 1 replaces the adapter's rows, and any
                // later page is appended.
                boolean isRefresh = pageIndex <= 1;

                int count = datas.size();
                boolean hasMore = true;
                // A page of fewer than 15 rows is taken as the last page. For example, 15 rows
                // keep load-more on, 6 rows turn it off and show the no-more message, and 0 rows
                // turn it off and hide the message.
                if (count < 15) {
                    hasMore = false;
                }

                refreshLayout.setRefreshing(false);
                if (isRefresh) {
                    adapter.updateDatas(datas);
                } else {
                    adapter.addData(datas);
                }
                adapter.setGestureSlideingLoaderMore(hasMore);

                if (!hasMore && count > 0) {
                    adapter.showEmptyMoreView(R.string.message_empty_plan);
                } else {
                    adapter.hideEmptyMoreView();
                }
            }
        }

        @Override
        public void onResponseError(Object tag, VolleyError error) {
            if (tag.equals(requestTag)) {
                // A failed load-more page is requested again on the next load-more.
                if (pageIndex > 1) {
                    // For example, if page 3 fails, pageIndex drops to 2 and the next load-more
                    // sends 3 again; a failed first page keeps pageIndex at 1.
                    pageIndex -= 1;
                }
                refreshLayout.setRefreshing(false);
                ToastUtils.showToast(context, error.getMessage());
                // A session timeout also broadcasts the app's re-login action.
                if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT)
                    context.sendBroadcast(new Intent(AppBroadcastReceiver.ActionNames.againLoginAction));
            }
        }
    };

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder vh, int position) {
            PlanSummaryEntity entity = adapter.getItem(position);

            Intent intent = new Intent(context, PlanSummaryShowActivity.class);
            // The detail screen gets the entity id under Extras.ID.
            intent.putExtra(ToastUtils.Extras.ID, entity.id);
            IntentUtils.getInstance().startActivity(getActivity(), intent);
        }
    };

    @Override
    protected void initViews(View v) {
        refreshLayout =  (PullToRefreshView) v.findViewById(R.id.pull_to_refresh);
        recyclerView = (TurboRecyclerView) v.findViewById(R.id.turbo_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.addOnLoadingMoreListener(loadMoreListener);

        View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_message_layout, (ViewGroup)recyclerView.getParent(), false);
        AppCompatTextView emptyTextView = (AppCompatTextView) emptyView.findViewById(R.id.textview);
        emptyTextView.setText(R.string.myplan_empty_message);

        adapter = new PlanAdapter(context, recyclerView);
        adapter.setEmptyView(emptyView);
        // Load-more starts enabled; each successful response then sets it from whether that page
        // was full.
        adapter.setGestureSlideingLoaderMore(true);
        // The same listener is registered on both the recycler view and the adapter, so both
        // triggers share the in-flight check.
        adapter.setOnLoadMoreListener(loadMoreListener);
        recyclerView.setAdapter(adapter);
        // Clicks the adapter forwards reach onClick, which acts only on the search item.
        adapter.setOnClickListener(this);
        adapter.addOnItemClickListener(itemClickListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs refreshLayout to have been set by initViews before this point. The listener is
        // called directly so the first page loads like a pull refresh.
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setRefreshing(true);
        refreshListener.onRefresh();
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()){
            case R.id.plan_item_search:
                Intent intent = new Intent(context, SearchPlanSummaryActivity.class);
                // Passes 1, the value this fragment gives getPlanSummaryList, as Extras.ID to the
                // search screen.
                intent.putExtra(ToastUtils.Extras.ID, 1);
                IntentUtils.getInstance().startActivity(getActivity(), intent);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before onActivityCreated triggers the first refresh, because all three listeners
        // use service. The single responseListener stays registered for the fragment's life.
        service = new WeekPlanService(context);
        service.setOnResponseResultListener(responseListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plan_layout, null, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Uses the same tag as every list request of this fragment.
        service.cancelRequest(requestTag);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionbar_item_refresh:
                // refreshLayout is set in initViews along with recyclerView, so the recyclerView
                // check covers both.
                if (refreshListener != null && recyclerView != null) {
                    refreshLayout.setRefreshing(true);
                    refreshListener.onRefresh();
                }
                break;
        }
        // Returns the superclass result even after handling the refresh item.
        return super.onOptionsItemSelected(item);
    }
}
