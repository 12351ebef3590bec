/*
 * Shows a paged, pull-to-refresh list of plan summaries, opens a plan's detail screen on a row
 * tap, and opens a search screen from the row control with id plan_item_search. WeekPlanService
 * loads pages under one tag, and responseListener replaces the list for page 1 or appends later
 * pages. The page counter is shared between refresh, load-more and the reply handlers. The first
 * load starts once in onActivityCreated, not on every resume.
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
import com.dorrevex.dc.teacher.entity.PlanSummaryEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

import java.util.ArrayList;

/**
 * The annotation and the trace calls in onClick come from the imported NetworkBench agent; the
 * class also acts as the adapter's click listener for views inside the rows.
 */
@NBSInstrumented
public class PlanSummaryFragment extends BaseFragment implements View.OnClickListener{
    private com.dorrevex.dc.teacher.service.WeekPlanService service;
    private com.dorrevex.dc.teacher.adapter.DisciplinePlanAdapter adapter;
    private PullToRefreshView refreshLayout;
    private TurboRecyclerView recyclerView;
    /**
     * Last page requested: 0 before any load, 1 after a refresh, raised by load-more and lowered
     * after a failed one; it decides whether a reply replaces or appends.
     */
    private int page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plan_layout, null, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        service = new com.dorrevex.dc.teacher.service.WeekPlanService(context);
        service.setOnResponseResultListener(responseListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests under this fragment's tag only.
        service.cancelRequest(tag);
    }

    @Override
    protected void initViews(View view) {
        refreshLayout = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        recyclerView = (TurboRecyclerView) view.findViewById(R.id.turbo_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Both scroll-based load-more here and the adapter's gesture load-more below call
        // loadMoreListener.
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.addOnLoadingMoreListener(loadMoreListener);

        // The empty-state view uses the recycler's parent for layout parameters without being
        // attached; its text is set before the adapter receives it.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_message_layout, (ViewGroup) recyclerView.getParent(), false);
        AppCompatTextView textView = (AppCompatTextView) emptyView.findViewById(R.id.textview);
        textView.setText(R.string.department_empty_message);

        adapter = new com.dorrevex.dc.teacher.adapter.DisciplinePlanAdapter(context, recyclerView);
        adapter.setEmptyView(emptyView);
        adapter.setGestureSlideingLoaderMore(true);
        adapter.setOnLoadMoreListener(loadMoreListener);
        recyclerView.setAdapter(adapter);

        // Clicks on views inside the rows go to onClick below, row taps to itemClickListener.
        adapter.setOnClickListener(this);
        adapter.addOnItemClickListener(itemClickListener);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout.setOnRefreshListener(refreshListener);
        // Unlike the evaluation lists, the first load happens once here, after the refresh
        // listener is attached; resuming does not reload.
        refreshLayout.setRefreshing(true);
        refreshListener.onRefresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reloads only for the refresh action item, and only once recyclerView has been set; super
        // is called in every case.
        if (item.getItemId() == R.id.actionbar_item_refresh && refreshListener != null && recyclerView != null) {
            refreshLayout.setRefreshing(true);
            refreshListener.onRefresh();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Every click is bracketed by the trace enter and exit calls, so any new case must break
        // out of the switch rather than return early, or the exit call is skipped.
        NBSEventTraceEngine.onClickEventEnter(v,this);
        switch (v.getId()) {
            case R.id.plan_item_search: {
                // 前往计划列表查询界面
                Intent intent = new Intent(context, SearchPlanSummaryActivity.class);
                // The fixed value 8 passed to the search screen is the same value the list
                // requests pass to getPlanSummaryList.
                intent.putExtra(ToastUtils.Extras.ID,8);
                IntentUtils.getInstance().startActivity(getActivity(), intent);
                break;
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Tag used for every request here and matched against each reply and error.
     */
    private final String tag = "teacher.tag.network.TAG_DISCIPLINE_PLAN";

    private PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // No request is sent while one under the tag is still running; page 1 makes the reply
            // replace the list.
            if (service.isFinishedRequest(tag)) {
                page = 1;
                service.getPlanSummaryList(tag, page, 8);
            }
        }
    };

    private OnLoadingMoreListener loadMoreListener = new OnLoadingMoreListener() {
        @Override
        public void onLoadingMore() {
            if (service.isFinishedRequest(tag)) {
                // Example: before any refresh page goes from 0 to 1 to 2; after a refresh it goes
                // from 1 to 2, then 3 on the next load-more.
                if (page == 0) {
                    page = 1;
                }
                page++;
                service.getPlanSummaryList(tag, page, 8);
            }
        }
    };

    private BaseService.SimpleResponseListener<PlanSummaryEntity> responseListener = new BaseService.SimpleResponseListener<PlanSummaryEntity>() {
        @Override
        public void onResponseError(Object tag, VolleyError error) {
            if (tag.equals(PlanSummaryFragment.this.tag)) {
                // Any failure stops the spinner, also one a skipped refresh left on. A failed
                // load-more steps the page back, so the next load-more asks for the same page again.
                refreshLayout.setRefreshing(false);
                if (page > 1) {
                    page--;
                }

                ToastUtils.showToast(context, error.getMessage());
                // A session timeout additionally broadcasts AppBroadcastReceiver's re-login
                // action.
                if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                    context.sendBroadcast(new Intent(AppBroadcastReceiver.ActionNames.againLoginAction));
                }
            }
        }

        @Override
        public void onResponseResultArray(Object tag, ArrayList<PlanSummaryEntity> datas) {
            if (tag.equals(PlanSummaryFragment.this.tag)) {
                refreshLayout.setRefreshing(false);
                // A page of 1 or less marks a refresh reply, which replaces all rows; later pages
                // are appended.
                boolean addBottom = page <= 1;
                final int count = datas.size();
                // 15 or more rows mean another page may exist, so gesture load-more stays on;
                // fewer rows switch it off.
                final boolean showHasMore = count >= 15;

                if (addBottom) {
                    adapter.updateDatas(datas);
                } else {
                    adapter.addData(datas);
                }

                adapter.setGestureSlideingLoaderMore(showHasMore);
                // Example: 9 rows show the end-of-list message; 15 rows or an empty batch hide it.
                if(!showHasMore && count > 0) {
                    adapter.showEmptyMoreView(R.string.message_empty_plan);
                } else {
                    adapter.hideEmptyMoreView();
                }
            }
        }
    };

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder, int position) {
            // 前往计划显示界面
            PlanSummaryEntity entity = adapter.getItem(position);
            Intent intent = new Intent(context, PlanSummaryShowActivity.class);
            // Only the tapped plan's id is passed on; PlanSummaryShowActivity receives it under
            // the same extra key that the search screen gets the fixed 8 under.
            intent.putExtra(ToastUtils.Extras.ID, entity.id);
            IntentUtils.getInstance().startActivity(getActivity(), intent);
        }
    };


}
