/*
 * Shows a pull-to-refresh, paged list of student leave requests fetched with the true flag, and
 * opens the leave detail screen for a tapped row. A refresh, started by pull-down or onResume,
 * cancels whatever request is running under the tag, sets page 1 and marks refreshPending. That
 * flag blocks load-more until a response or error arrives. Each load goes through loadList, which
 * installs a fresh response listener on the service and then requests the current pageIndex.
 */
package com.dorrevex.dc.teacher.action.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.solart.turbo.OnItemClickListener;
import cc.solart.turbo.OnLoadingMoreListener;
import cc.solart.turbo.TurboRecyclerView;

import com.android.volley.VolleyError;
import com.yalantis.phoenix.PullToRefreshView;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.action.StuentLeaveShowActivity;
import com.dorrevex.dc.teacher.adapter.LeaveStudentAdapter;
import com.dorrevex.dc.teacher.entity.StudentLeaveEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.service.AskLeaveService;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

import java.util.ArrayList;

public class StudentAskLeaveFragment extends BaseFragment {

    /**
     * One tag covers every request here, so cancelling it stops both refreshes and load-more
     * pages.
     */
    private final String requestTag = "teacher.tag.network.TAG_STUDENT_ASKLEAVE_LIST";
    private AskLeaveService service;

    private int pageIndex = 0;
    /**
     * True from the start of a refresh until its response or error. While it is set, load-more
     * gestures are ignored, so the page counter is not advanced past 1 before the first page
     * returns.
     */
    private boolean refreshPending;
    private PullToRefreshView refreshLayout;
    private LeaveStudentAdapter adapter;

    @Override
    protected void initViews(View parentView) {
        refreshLayout = (PullToRefreshView) parentView.findViewById(R.id.pull_to_refresh);
        TurboRecyclerView recyclerView = (TurboRecyclerView) parentView.findViewById(R.id.turbo_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The recycler view's own load-more is off; more pages are asked for through the adapter's
        // load-more listener set below.
        recyclerView.setLoadMoreEnabled(false);

        ViewGroup container = (ViewGroup) recyclerView.getParent();
        View emptyView = LayoutInflater.from(activity)
                .inflate(R.layout.empty_message_layout, container, false);
        AppCompatTextView textView = (AppCompatTextView) emptyView.findViewById(R.id.textview);
        textView.setText(R.string.notcheck_empty_message);

        adapter = new LeaveStudentAdapter(activity, recyclerView);

        adapter.setGestureSlideingLoaderMore(true);
        adapter.setOnLoadMoreListener(loadMoreListener);
        adapter.setEmptyView(emptyView);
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
        setHasOptionsMenu(true);
        service = new AskLeaveService(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_student_askleave_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        service.cancelRequest(requestTag);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume shows the spinner and reloads page 1.
        refreshLayout.setRefreshing(true);
        refreshListener.onRefresh();
    }

    // 列表项点击处理
    private OnItemClickListener itemClickListener = new  OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder, int position) {
            StudentLeaveEntity leaveEntity = adapter.getItem(position);

            Intent intent = new Intent(activity, StuentLeaveShowActivity.class);
            intent.putExtra(ToastUtils.Extras.ID, leaveEntity.id);
            IntentUtils.getInstance().startActivity(getActivity(), intent);
        }
    };

    // 列表刷新处理
    private PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            pageIndex = 1;
            refreshPending = true;
            // Cancelling first means a refresh always starts a new page 1 request, even while a
            // load-more is still running.
            service.cancelRequest(requestTag);
            loadList();
        }
    };

    // 列表加载处理
    private OnLoadingMoreListener loadMoreListener = new OnLoadingMoreListener() {
        @Override
        public void onLoadingMore() {
            if (refreshPending) {
                return;
            }
            // Example: after page 1 has loaded, a gesture moves pageIndex to 2 and loads it; if
            // that fails, the error handler puts it back to 1.
            pageIndex++;
            loadList();
        }
    };

    private void loadList() {
        // The listener is replaced on every load, so whichever load ran last decides how the next
        // response is handled. Its callbacks read pageIndex when the response arrives, not when
        // the request was made.
        service.setOnResponseResultListener(new BaseService.SimpleResponseListener<StudentLeaveEntity>() {
            @Override
            public void onResponseResultArray(Object requestTag, ArrayList<StudentLeaveEntity> result) {
                if (requestTag.equals(StudentAskLeaveFragment.this.requestTag)) {
                    refreshLayout.setRefreshing(false);
                    refreshPending = false;
                    boolean isRefresh = pageIndex <= 1;
                    int size = result.size();

                    if(isRefresh){
                        adapter.updateDatas(result);
                    }else {
                        adapter.addData(result);
                    }

                    // With 15 or more rows the load-more gesture stays on. Fewer rows turn it off.
                    // A short non-empty page also shows the no-more footer, while an empty page
                    // hides it.
                    boolean hasMore = size >= 15;
                    adapter.setGestureSlideingLoaderMore(hasMore);

                    if (!hasMore && size > 0) {
                        adapter.showEmptyMoreView(R.string.message_empty_student_askleave);
                    } else {
                        adapter.hideEmptyMoreView();
                    }
                }
            }

            @Override
            public void onResponseError(Object requestTag, VolleyError error) {
                if (requestTag.equals(StudentAskLeaveFragment.this.requestTag)) {
                    refreshPending = false;
                    // Only a failed first page clears the spinner here; a failed later page steps
                    // pageIndex back so the next gesture asks for the same page.
                    if (pageIndex == 1) {
                        refreshLayout.setRefreshing(false);
                    } else if (pageIndex > 1) {
                        pageIndex--;
                    }

                    ToastUtils.showToast(activity, error.getMessage());

                    // A session timeout also sends the re-login broadcast.
                    if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                        Intent intent = new Intent(AppBroadcastReceiver.ActionNames.againLoginAction);
                        activity.sendBroadcast(intent);
                    }
                }
            }
        });

        // The true argument is what separates this list from UncheckedAskLeaveFragment, which
        // passes false under its own tag.
        service.getStudentAskLeaveList(requestTag, true, pageIndex);
    }
}
