/*
 * Shows a pull-to-refresh, paged list of homework entries and opens the detail screen for a tapped
 * row. Pull-down, onResume and a forwarded refresh menu item all reset to page 1, while load-more
 * gestures advance pageIndex. Both go through HomeworkService under one request tag, and each
 * starts a request only once the previous one with that tag has finished. The single
 * responseListener set in onCreate replaces or appends rows depending on pageIndex, and the error
 * path steps the index back when a request fails.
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
import com.dorrevex.dc.teacher.action.HomeworkShowActivity;
import com.dorrevex.dc.teacher.adapter.TimelineHomeworkAdapter;
import com.dorrevex.dc.teacher.entity.HomeworkEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.HomeworkService;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

import java.util.ArrayList;

    /**
     * The listener fields are instance initializers, so they exist before initViews registers
     * them.
     */
    public class SprintHomeworkFragment extends BaseFragment {

        /**
         * Tags every request so onDestroy can cancel it and so the listener ignores responses
         * carrying other tags.
         */
        private final String requestTag = "teacher.tag.network.TAG_SPRINT_LIST";

        private HomeworkService service;
        private TimelineHomeworkAdapter adapter;
        /**
         * Is 0 before any load, and page 1 is the first page, so a response arriving with
         * pageIndex at or below 1 replaces the list.
         */
        private int pageIndex = 0;

        private PullToRefreshView refreshLayout;
        private TurboRecyclerView recyclerView;

        @Override
        protected void initViews(View parentView) {
            refreshLayout = (PullToRefreshView) parentView.findViewById(R.id.pull_to_refresh);
            recyclerView = (TurboRecyclerView) parentView.findViewById(R.id.turbo_recycler_view);

            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.addOnLoadingMoreListener(loadMoreListener);

            // The empty view is inflated against the list's parent only for its layout parameters
            // and is not attached there; it is handed to the adapter instead.
            ViewGroup container = (ViewGroup) recyclerView.getParent();
            View emptyView = LayoutInflater.from(activity)
                    .inflate(R.layout.empty_message_layout, container, false);
            AppCompatTextView textView = (AppCompatTextView) emptyView.findViewById(R.id.textview);
            textView.setText(R.string.homework_empty_message);

            adapter = new TimelineHomeworkAdapter(activity, recyclerView);
            adapter.setEmptyView(emptyView);

            // Load-more is registered on both the recycler view and the adapter, and both lead to
            // the same listener.
            adapter.setGestureSlideingLoaderMore(true);
            adapter.setOnLoadMoreListener(loadMoreListener);
            recyclerView.setAdapter(adapter);
            adapter.addOnItemClickListener(itemClickListener);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            refreshLayout.setOnRefreshListener(refreshListener);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            service = new HomeworkService(activity);
            service.setOnResponseResultListener(responseListener);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_sprinthomework_layout, container, false);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            service.cancelRequest(requestTag);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int menuId = item.getItemId();

            if (menuId == R.id.actionbar_item_refresh) {
                // onCreate here never calls setHasOptionsMenu, so this runs when a host forwards
                // the refresh item to it; the spinner is turned on first because onRefresh itself
                // does not touch it.
                if (refreshListener != null && recyclerView != null) {
                    refreshLayout.setRefreshing(true);
                    refreshListener.onRefresh();
                }
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Reloads page 1 each time the fragment resumes, such as on returning from the
            // homework detail screen.
            refreshLayout.setRefreshing(true);
            refreshListener.onRefresh();
        }

        // 列表项点击处理
        private OnItemClickListener itemClickListener = new  OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                HomeworkEntity entity = adapter.getItem(position);

                Intent intent = new Intent(activity, HomeworkShowActivity.class);
                // The row's id is the only thing passed to the detail activity.
                intent.putExtra(ToastUtils.Extras.ID,entity.id);
                IntentUtils.getInstance().startActivity(getActivity(), intent);
            }
        };

        // 下拉刷新处理
        private PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a request with this tag is still running, the refresh is skipped, and that
                // request's response will clear the spinner.
                if (service.isFinishedRequest(requestTag)) {
                    pageIndex = 1;
                    int status = 1;
                    service.getHomeworkList(requestTag, pageIndex,status);
                }
            }
        };

        // 加载更多处理
        private OnLoadingMoreListener loadMoreListener = new OnLoadingMoreListener() {
            @Override
            public void onLoadingMore() {
                if (service.isFinishedRequest(requestTag)) {
                    // A load-more before any refresh treats the list as being on page 1, so 0
                    // becomes 1 and then 2.
                    if (pageIndex == 0) {
                        pageIndex = 1;
                    }

                    pageIndex++;
                    int status = 1;
                    service.getHomeworkList(requestTag, pageIndex, status);
                }
            }
        };

        private BaseService.SimpleResponseListener<HomeworkEntity> responseListener =
                new BaseService.SimpleResponseListener<HomeworkEntity>() {

                    @Override
                    public void onResponseResultArray(Object requestTag, ArrayList<HomeworkEntity> result) {
                        if (requestTag.equals(SprintHomeworkFragment.this.requestTag)) {
                            refreshLayout.setRefreshing(false);
                            // Example: after a refresh pageIndex is 1, so rows replace the list;
                            // after one load-more it is 2, so rows are appended.
                            boolean isRefresh = pageIndex <= 1;
                            int size = result.size();

                            if(isRefresh){
                                adapter.updateDatas(result);
                            }else {
                                adapter.addData(result);
                            }


                            // A result of 15 or more items is taken to mean another page may
                            // exist. With 15 rows the load-more gesture stays on and the footer is
                            // hidden. With 7 rows it turns off and the no-more footer shows. With
                            // 0 rows it turns off and the footer is hidden.
                            boolean hasLoading = size >= 15;
                            adapter.setGestureSlideingLoaderMore(hasLoading);

                            if (!hasLoading && size > 0) {
                                adapter.showEmptyMoreView(R.string.message_empty_homeworks);
                            } else {
                                adapter.hideEmptyMoreView();
                            }
                        }
                    }

                    @Override
                    public void onResponseError(Object requestTag, VolleyError error) {
                        if (requestTag.equals(SprintHomeworkFragment.this.requestTag)) {
                            // The spinner may have been started while another request was running,
                            // so it is cleared on any error.
                            refreshLayout.setRefreshing(false);
                            // A failed load-more steps back so the same page is requested again.
                            if (pageIndex > 1) {
                                pageIndex--;
                            }

                            ToastUtils.showToast(activity, error.getMessage());

                            // A session timeout is also sent out as the re-login broadcast after
                            // the toast.
                            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                                Intent intent = new Intent(AppBroadcastReceiver.ActionNames.againLoginAction);
                                activity.sendBroadcast(intent);
                            }
                        }
                    }
                };
    }
