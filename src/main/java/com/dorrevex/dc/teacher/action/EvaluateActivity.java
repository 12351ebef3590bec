/*
 * onCreate shows the refresh spinner and calls onRefresh, which asks EvaluateService for the
 * projects of the user's role. ProjectsListener puts the answer into the adapter and shows the
 * empty text when there are no projects. onCreate uses refreshView right after initContentView, so
 * the views must already have been set by setupViews. The tag keeps at most one request in flight
 * and lets onDestroy cancel it.
 */
package com.dorrevex.dc.teacher.action;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cc.solart.turbo.OnItemClickListener;
import cc.solart.turbo.TurboRecyclerView;

import com.android.volley.VolleyError;
import com.yalantis.phoenix.PullToRefreshView;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.EvaluateAdapter;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.EvaluateEntity;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.EvaluateService;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

import java.util.ArrayList;

/**
 * 综合评议: the evaluation projects (mobile/teacher/evaluation/projectlist.json); a project opens
 * EvaluateManagerActivity with its teachers.
 */
public class EvaluateActivity extends BaseActivity implements PullToRefreshView.OnRefreshListener,
        OnItemClickListener {

    /**
     * The same tag tells onRefresh whether a request is still running, and lets onDestroy cancel
     * it.
     */
    private final String tag = "teacher.tag.network.TAG_EVALUATE_PROJECTS";

    private EvaluateService service;
    private PullToRefreshView refreshView;
    private TurboRecyclerView recyclerView;
    private TextView emptyView;
    private EvaluateAdapter adapter;

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.activity_evaluate);
        setTitle(R.string.title_evaluate);

        service = new EvaluateService(this);
        service.setOnResponseResultListener(new ProjectsListener());
        refreshView.setRefreshing(true);
        onRefresh();
    }

    @Override
    protected void setupViews() {
        refreshView = (PullToRefreshView) findViewById(R.id.evaluate_refresh);
        recyclerView = (TurboRecyclerView) findViewById(R.id.evaluate_list);
        emptyView = (TextView) findViewById(R.id.evaluate_empty);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EvaluateAdapter(this, recyclerView);
        adapter.addOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        refreshView.setOnRefreshListener(this);
    }

    @Override
    protected void onDestroy() {
        service.cancelRequest(tag);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Only one request runs at a time. A pull made while one is pending just stops the
        // spinner, and the pending reply still fills the list when it arrives.
        if (service.isFinishedRequest(tag)) {
            // The list asked for depends on the logged-in user's role.
            service.getEvaluateList(tag, LoginEntity.getUserRole());
        } else {
            refreshView.setRefreshing(false);
        }
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder vh, int position) {
        // The tapped project's id and title are what EvaluateManagerActivity reads from its
        // extras.
        EvaluateEntity project = adapter.getItem(position);
        Intent intent = new Intent(this, EvaluateManagerActivity.class);
        intent.putExtra(EvaluateManagerActivity.K_ID, project.id);
        intent.putExtra(EvaluateManagerActivity.K_TITLE, project.title);
        IntentUtils.getInstance().startActivity(this, intent);
    }

    /**
     * Shows the projects of the answer.
     */
    class ProjectsListener extends BaseService.SimpleResponseListener<EvaluateEntity> {

        @Override
        public void onResponseResultArray(Object requestTag, ArrayList<EvaluateEntity> projects) {
            // Stops the spinner whether the load came from onCreate or from a pull.
            refreshView.setRefreshing(false);
            adapter.updateDatas(projects);
            // Example: a reply with zero projects shows the empty text, and any later non-empty
            // reply hides it again.
            emptyView.setVisibility(projects.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onResponseError(Object requestTag, VolleyError error) {
            refreshView.setRefreshing(false);
            // The error toast is shown even when the session has timed out, before
            // onSessionTimeout runs.
            ToastUtils.showToast(EvaluateActivity.this, error.getMessage());
            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                onSessionTimeout();
            }
        }
    }
}
