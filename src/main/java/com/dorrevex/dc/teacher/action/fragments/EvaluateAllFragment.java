/*
 * Shows a paged, pull-to-refresh list of evaluation targets for the class id in the fragment
 * arguments, and opens a detail screen for a tapped row. Pull-to-refresh, scroll-driven load-more
 * and the refresh menu item all call EvaluateService under one request tag. Replies arrive in
 * responseListener, which replaces or appends adapter data depending on the shared page counter. A
 * new request is sent only once the previous one under the tag has finished, and pending ones are
 * cancelled in onDestroy.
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
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

import java.util.ArrayList;

/**
 * 全部评价对象列表
 */
public class EvaluateAllFragment extends BaseFragment {
    /**
     * Created in onCreate with responseListener attached, so it already exists when onResume
     * starts the first refresh.
     */
    private EvaluateService service;
    private EvaluateObjAdapter adapter;
    private PullToRefreshView refreshLayout;
    private TurboRecyclerView recyclerView;
    /**
     * Last page requested: 0 before any request, 1 after each refresh, raised by load-more and
     * lowered again when that load fails; replies while it is 1 or less replace the list, higher
     * ones append.
     */
    private int page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evaluateall_layout, container, false);
        return view;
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
        // Requests are cancelled by the same tag the listeners filter replies on, so only this
        // fragment's requests are affected.
        service.cancelRequest(tag);
    }

    @Override
    protected void initViews(View view) {
        refreshLayout = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        recyclerView = (TurboRecyclerView) view.findViewById(R.id.turbo_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Load-more is wired on both the view and the adapter with the same listener; the reply
        // handler later turns the adapter's gesture load-more off when a short batch arrives.
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.addOnLoadingMoreListener(loadMoreListener);

        // The empty-state view takes its layout parameters from the recycler's parent but is not
        // attached to it; it is handed to the adapter below.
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
        // refreshLayout must already be set by initViews here; the first load itself is started
        // from onResume.
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume shows the spinner and reloads page 1, so coming back from the detail screen
        // refreshes the list; if a request under the tag is still running, onRefresh sends
        // nothing.
        refreshLayout.setRefreshing(true);
        refreshListener.onRefresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the refresh action item reloads; the recyclerView check keeps it from running
        // before the views exist, and the item is passed on to super in every case.
        if (item.getItemId() == R.id.actionbar_item_refresh && refreshListener != null && recyclerView != null) {
            refreshLayout.setRefreshing(true);
            refreshListener.onRefresh();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tag shared by every request this fragment makes; replies and errors carrying any other tag
     * are ignored.
     */
    private final String tag = "teacher.tag.network.TAG_EVALUATE_ALL";

    private PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Skipped while a request under the tag is in flight, so repeated pulls never stack
            // requests; page 1 makes the reply replace the list.
            if (service.isFinishedRequest(tag)) {
                page = 1;
                String clazzId = getArguments().getString("com.dorrevex.dc.teacher.K_ID");
                // The class id comes from the fragment arguments; the fixed value 2 is handed to
                // the service as its last argument.
                service.getEvaluateObjsList(tag, page, clazzId, 2);
            }
        }
    };

    private OnLoadingMoreListener loadMoreListener = new OnLoadingMoreListener() {
        @Override
        public void onLoadingMore() {
            if (service.isFinishedRequest(tag)) {
                // Example: with page still 0 (no refresh yet) page becomes 1 and then 2; after a
                // refresh (page 1) load-more asks for page 2, then 3.
                if (page == 0) {
                    page = 1;
                }
                page++;
                String clazzId = getArguments().getString("com.dorrevex.dc.teacher.K_ID");
                service.getEvaluateObjsList(tag, page, clazzId, 2);
            }
        }
    };

    private BaseService.SimpleResponseListener<EvaluateObjEntity> responseListener = new BaseService.SimpleResponseListener<EvaluateObjEntity>() {
        @Override
        public void onResponseError(Object tag, VolleyError error) {
            if (tag.equals(EvaluateAllFragment.this.tag)) {
                // Any error stops the spinner. A failed load-more steps the page back, so the next
                // load-more asks for the same page again.
                refreshLayout.setRefreshing(false);
                if (page > 1) {
                    page--;
                }

                ToastUtils.showToast(context, error.getMessage());
                // A session timeout also broadcasts AppBroadcastReceiver's re-login action after
                // the toast.
                if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                    context.sendBroadcast(new Intent(AppBroadcastReceiver.ActionNames.againLoginAction));
                }
            }
        }

        @Override
        public void onResponseResultArray(Object tag, ArrayList<EvaluateObjEntity> datas) {
            if (tag.equals(EvaluateAllFragment.this.tag)) {
                refreshLayout.setRefreshing(false);

                // A page of 1 or less means the reply answers a refresh, so it replaces the
                // adapter data; pages from 2 up are appended to the rows already shown.
                boolean addBottom = page <= 1 ? true : false;
                final int count = datas.size();
                // A batch of 15 or more is taken to mean more pages may follow and keeps gesture
                // load-more on; anything shorter turns it off.
                final boolean showHasMore = count >= 15 ? true : false;

                if (addBottom) {
                    adapter.updateDatas(datas);
                } else {
                    adapter.addData(datas);
                }
                adapter.setGestureSlideingLoaderMore(showHasMore);

                // Example: 15 rows keep loading on and hide the footer; 6 rows turn loading off
                // and show the end-of-list message; 0 rows turn loading off and hide the footer.
                if(!showHasMore && count > 0) {
                    adapter.showEmptyMoreView(R.string.message_empty_evaluate);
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

            // The class id is forwarded together with the tapped row's id, name and subject as
            // extras for EvaluateShowActivity.
            String clazzId = getArguments().getString("com.dorrevex.dc.teacher.K_ID");
            Intent intent = new Intent(context, EvaluateShowActivity.class);
            intent.putExtra("com.dorrevex.dc.teacher.K_ID", clazzId);
            intent.putExtra("com.dorrevex.dc.teacher.K_TEACHER_ID", entity.id);
            intent.putExtra("com.dorrevex.dc.teacher.K_TEACHER_NAME", entity.name);
            intent.putExtra("com.dorrevex.dc.teacher.K_TEACHER_SUBJECT", entity.subject);
            // Started through the IntentUtils helper with the host activity, not through the
            // fragment's own startActivity.
            IntentUtils.getInstance().startActivity(getActivity(), intent);
        }
    };

}
