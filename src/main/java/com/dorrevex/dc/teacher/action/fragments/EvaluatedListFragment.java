/*
 * Shows a paged list of evaluated entries for the K_ID passed in the fragment arguments, fetched
 * through EvaluateService with type 1 and a single request tag. Pull-to-refresh, the refresh menu
 * item and every onResume reload page 1, while scrolling to the end asks for the next page. Both
 * kinds of request report to one response listener, which uses pageIndex to decide whether to
 * replace or append rows and whether to keep load-more on. Tapping a row opens
 * EvaluateShowActivity for that entry. The service must exist before onResume, so it is built in
 * onCreate and its pending request is cancelled in onDestroy.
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
import com.dorrevex.dc.teacher.action.EvaluateShowActivity;
import com.dorrevex.dc.teacher.adapter.EvaluateObjAdapter;
import com.dorrevex.dc.teacher.entity.EvaluateObjEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.EvaluateService;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

import java.util.ArrayList;

/**
 * 已评列表
 */
public class EvaluatedListFragment extends BaseFragment{
    private PullToRefreshView refreshView;
    private TurboRecyclerView recyclerView;

    private EvaluateObjAdapter adapter;

    /**
     * Sent with every list request and checked in both callbacks, so the listener ignores
     * responses for other tags; onDestroy also uses it to cancel.
     */
    private final String requestTag = "teacher.tag.network.TAG_EVALUATE_MUTILATOR";
    private EvaluateService evaluateService;
    /**
     * Stays 0 until the first request, is set to 1 by a refresh and raised by load-more; the
     * callbacks read it to tell a first page from a later one.
     */
    private int pageIndex = 0;

    /**
     * Type value sent with every list request from this fragment.
     */
    private static final int evaluatedType = 1;

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder vh, int position) {
            EvaluateObjEntity entity = (EvaluateObjEntity) adapter.getItem(position);
            // The K_ID from the arguments is passed on unchanged, together with the tapped
            // entity's id, name and subject.
            String kId = getArguments().getString("com.dorrevex.dc.teacher.K_ID");
            Intent intent = new Intent(context, EvaluateShowActivity.class);
            intent.putExtra("com.dorrevex.dc.teacher.K_ID", kId);
            intent.putExtra("com.dorrevex.dc.teacher.K_TEACHER_ID", entity.id);
            intent.putExtra("com.dorrevex.dc.teacher.K_TEACHER_NAME", entity.name);
            intent.putExtra("com.dorrevex.dc.teacher.K_TEACHER_SUBJECT", entity.subject);
            IntentUtils.getInstance().startActivity(getActivity(), intent);
        }
    };

    //刷新请求
    private PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A new request starts only when the service reports the tagged request finished, so
            // repeated pulls while one is running are dropped.
            if(evaluateService.isFinishedRequest(requestTag)){
                pageIndex = 1;
                String kId = getArguments().getString("com.dorrevex.dc.teacher.K_ID");
                evaluateService.getEvaluateObjsList(requestTag, pageIndex,kId,evaluatedType);
            }
        }
    };

    private OnLoadingMoreListener loadMoreListener = new OnLoadingMoreListener() {
        @Override
        public void onLoadingMore() {
            if(evaluateService.isFinishedRequest(requestTag)){
                // Starting from 0, a load-more first lifts the index to 1 and then asks for page
                // 2; from 3 it asks for page 4.
                if(pageIndex == 0) pageIndex = 1;
                pageIndex++;
                String kId = getArguments().getString("com.dorrevex.dc.teacher.K_ID");
                evaluateService.getEvaluateObjsList(requestTag, pageIndex,kId,evaluatedType);
            }
        }
    };

    private BaseService.SimpleResponseListener<EvaluateObjEntity> responseCallback =
            new BaseService.SimpleResponseListener<EvaluateObjEntity>() {

        @Override
        public void onResponseError(Object tag, VolleyError error) {
            // The shared listener can receive other tags, so only this fragment's request is
            // handled.
            if(tag.equals(requestTag)){
                // Any failure clears the spinner. A later page is stepped back after an error so
                // the next load-more asks for it again.
                refreshView.setRefreshing(false);
                if(pageIndex > 1){
                    pageIndex--;
                }

                ToastUtils.showToast(context, error.getMessage());
                // A session timeout also broadcasts the re-login action on top of the toast.
                if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                    context.sendBroadcast(new Intent(AppBroadcastReceiver.ActionNames.againLoginAction));
                }
            }
        }

        @Override
        public void onResponseResultArray(Object tag,
                                          ArrayList<EvaluateObjEntity> results) {
            if(tag.equals(requestTag)) {
                refreshView.setRefreshing(false);
                // A pageIndex of 1 replaces the rows with the new results; 2 or more appends them
                // to the rows already shown.
                boolean isFirstPage = pageIndex <= 1;
                int size = results.size();
                if (isFirstPage) {
                    adapter.updateDatas(results);
                } else {
                    adapter.addData(results);
                }

                //如果小于当前请求的分页数目，则提示empty message...
                boolean loadMoreEnabled = size >= 15;
                adapter.setGestureSlideingLoaderMore(loadMoreEnabled);
                if(!loadMoreEnabled && size > 0){
                    adapter.showEmptyMoreView(R.string.message_empty_student_askleave);
                }else{
                    adapter.hideEmptyMoreView();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_evaluatealready_layout, container, false);
    }

    @Override
    protected void initViews(View rootView) {
        refreshView = (PullToRefreshView) rootView
                .findViewById(R.id.pull_to_refresh);
        recyclerView = (TurboRecyclerView) rootView
                .findViewById(R.id.turbo_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Load-more starts enabled; the first response then turns it on or off from the result
        // count.
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.addOnLoadingMoreListener(loadMoreListener);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The empty view is inflated against the recycler's parent for layout params but not
        // attached; the adapter gets it instead.
        View empty = inflater.inflate(R.layout.empty_message_layout,
                (ViewGroup) recyclerView.getParent(), false);
        AppCompatTextView textView = (AppCompatTextView) empty
                .findViewById(R.id.textview);
        textView.setText(R.string.empty_evaluate_list_message);

        adapter = new EvaluateObjAdapter(context, recyclerView);
        adapter.setEmptyView(empty);
        adapter.setGestureSlideingLoaderMore(true);
        adapter.setOnLoadMoreListener(loadMoreListener);
        recyclerView.setAdapter(adapter);
        adapter.addOnItemClickListener(itemClickListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The refresh listener is attached here, after initViews has looked up refreshView.
        refreshView.setOnRefreshListener(refreshListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate so that onResume, which calls refreshListener.onRefresh, already has a
        // service and response listener.
        evaluateService = new EvaluateService(context);
        evaluateService.setOnResponseResultListener(responseCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        evaluateService.cancelRequest(requestTag);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume shows the spinner and reloads page 1; whichever callback answers clears the
        // spinner again.
        refreshView.setRefreshing(true);
        refreshListener.onRefresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh item runs the same page-1 reload as a pull, and the call still falls through
        // to the superclass.
        if (item.getItemId() == R.id.actionbar_item_refresh) {
            if (refreshListener != null && recyclerView != null) {
                refreshView.setRefreshing(true);
                refreshListener.onRefresh();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
