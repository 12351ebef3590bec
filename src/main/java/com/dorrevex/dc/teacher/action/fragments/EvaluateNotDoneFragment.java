/*
 * Lists evaluation targets still waiting for an evaluation for the class id in the fragment
 * arguments, with pull-to-refresh, paging and a tap that opens the evaluation detail screen. All
 * loads go through EvaluateService under one tag, and responseListener filters on that tag before
 * it replaces or appends rows. The page counter is shared by refresh, load-more and the reply
 * handlers, so a failed load-more can step it back and retry the same page. onCreate must run
 * before any refresh, because it creates the service.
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
import com.dorrevex.dc.teacher.action.EvaluateShowActivity;
import com.dorrevex.dc.teacher.adapter.EvaluateObjAdapter;
import com.dorrevex.dc.teacher.entity.EvaluateObjEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.EvaluateService;
import com.dorrevex.dc.teacher.common.ToastUtils;

import java.util.ArrayList;

/**
 * 未评价对象列表
 */
public class EvaluateNotDoneFragment extends BaseFragment {
    /**
     * Built in onCreate and bound to responseListener; every request below relies on it being
     * non-null.
     */
    private EvaluateService service;
    private EvaluateObjAdapter adapter;
    private PullToRefreshView refreshLayout;
    private TurboRecyclerView recyclerView;
    /**
     * Page counter: 0 until the first request, reset to 1 by refresh, incremented by load-more,
     * decremented after a failed load-more; it also decides whether a reply replaces or appends.
     */
    private int page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_evaluatenotdo_layout, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        service = new EvaluateService(context);
        service.setOnResponseResultListener(responseListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels whatever is still pending under this fragment's tag; requests from other
        // fragments use different tags and are untouched.
        service.cancelRequest(tag);
    }

    @Override
    protected void initViews(View view) {
        refreshLayout = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        recyclerView = (TurboRecyclerView) view.findViewById(R.id.turbo_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Scroll-based load-more on the view and gesture load-more on the adapter both call
        // loadMoreListener; the reply handler switches the gesture one on or off.
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.addOnLoadingMoreListener(loadMoreListener);

        // The empty-state view is inflated with the recycler's parent for layout parameters but
        // left detached, then given to the adapter with its message set.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_message_layout, (ViewGroup) recyclerView.getParent(), false);
        AppCompatTextView textView = (AppCompatTextView) emptyView.findViewById(R.id.textview);
        textView.setText(R.string.empty_evaluate_list_message);

        adapter = new EvaluateObjAdapter(context, recyclerView);
        adapter.setEmptyView(emptyView);
        adapter.setGestureSlideingLoaderMore(true);
        adapter.setOnLoadMoreListener(loadMoreListener);
        recyclerView.setAdapter(adapter);
        adapter.addOnItemClickListener(itemClickListener);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs refreshLayout from initViews; the refresh itself is triggered in onResume.
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume shows the spinner and reloads from page 1; if a request is still running,
        // onRefresh sends nothing.
        refreshLayout.setRefreshing(true);
        refreshListener.onRefresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reloads only for the refresh action item and only once recyclerView exists; super always
        // sees the item as well.
        if (item.getItemId() == R.id.actionbar_item_refresh && refreshListener != null && recyclerView != null) {
            refreshLayout.setRefreshing(true);
            refreshListener.onRefresh();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Single request tag for this fragment, compared against the tag of each reply and error.
     */
    private final String tag = "teacher.tag.network.TAG_EVLUATE_DAISY";

    private PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Guarded by isFinishedRequest so a refresh never overlaps another request under the
            // tag; page 1 makes the reply replace the list.
            if (service.isFinishedRequest(tag)) {
                page = 1;
                String clazzId = getArguments().getString("com.dorrevex.dc.teacher.K_ID");
                // The fixed value -1 is the last argument to the service, the only request
                // difference from the other evaluation list.
                service.getEvaluateObjsList(tag, page, clazzId, -1);
            }
        }
    };

    private OnLoadingMoreListener loadMoreListener = new OnLoadingMoreListener() {
        @Override
        public void onLoadingMore() {
            if (service.isFinishedRequest(tag)) {
                // Example: load-more before any refresh moves page from 0 to 1 and then to 2;
                // after a refresh it moves from 1 to 2.
                if (page == 0) {
                    page = 1;
                }
                page++;
                String clazzId = getArguments().getString("com.dorrevex.dc.teacher.K_ID");
                service.getEvaluateObjsList(tag, page, clazzId, -1);
            }
        }
    };

    private BaseService.SimpleResponseListener<EvaluateObjEntity> responseListener = new BaseService.SimpleResponseListener<EvaluateObjEntity>() {
        @Override
        public void onResponseError(Object tag, VolleyError error) {
            if (tag.equals(EvaluateNotDoneFragment.this.tag)) {
                // Any failure stops the spinner. A failed load-more steps the page back so the
                // same page is requested again.
                refreshLayout.setRefreshing(false);
                if (page > 1) {
                    page--;
                }

                ToastUtils.showToast(context, error.getMessage());
                // On a session timeout the re-login action is broadcast as well as the toast.
                if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                    context.sendBroadcast(new Intent(AppBroadcastReceiver.ActionNames.againLoginAction));
                }
            }
        }

        @Override
        public void onResponseResultArray(Object tag, ArrayList<EvaluateObjEntity> datas) {
            if (tag.equals(EvaluateNotDoneFragment.this.tag)) {
                refreshLayout.setRefreshing(false);

                // Page 1 or less replaces the adapter data (a refresh reply); any higher page
                // appends to the rows already shown.
                boolean addBottom = page <= 1 ? true : false;
                final int count = datas.size();
                // 15 or more rows keep gesture load-more on because another page may follow; fewer
                // rows turn it off.
                final boolean showHasMore = count >= 15 ? true : false;

                if (addBottom) {
                    adapter.updateDatas(datas);
                } else {
                    adapter.addData(datas);
                }
                adapter.setGestureSlideingLoaderMore(showHasMore);
                // Example: 8 rows show the end-of-list footer; 15 rows or 0 rows hide it.
                if(!showHasMore && count > 0) {
                    adapter.showEmptyMoreView(R.string.message_empty_student_askleave);
                } else {
                    adapter.hideEmptyMoreView();
                }
            }
        }
    };

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder, int position) {
            // 前往查看评价详情
            EvaluateObjEntity entity = adapter.getItem(position);

            // The tapped row's id, name and subject, plus the class id from the arguments, become
            // extras for EvaluateShowActivity.
            String clazzId = getArguments().getString("com.dorrevex.dc.teacher.K_ID");
            Intent intent = new Intent(context, EvaluateShowActivity.class);
            intent.putExtra("com.dorrevex.dc.teacher.K_ID", clazzId);
            intent.putExtra("com.dorrevex.dc.teacher.K_TEACHER_ID", entity.id);
            intent.putExtra("com.dorrevex.dc.teacher.K_TEACHER_NAME", entity.name);
            intent.putExtra("com.dorrevex.dc.teacher.K_TEACHER_SUBJECT", entity.subject);
            // Launched with the fragment's own startActivity.
            startActivity(intent);
        }
    };

}
