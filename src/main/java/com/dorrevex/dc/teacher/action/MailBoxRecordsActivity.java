/*
 * Lists the letter-box records one page at a time, with page as the state shared by the request
 * side and the response side. onRefresh and onLoadingMore start a request only when the previous
 * one under the same tag has finished, so only one load runs at a time. RecordsListener uses page
 * to decide whether to replace or append, works out from the answer whether more pages exist, and
 * on error steps page back so the failed page is asked for again.
 */
package com.dorrevex.dc.teacher.action;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import cc.solart.turbo.OnLoadingMoreListener;
import cc.solart.turbo.TurboRecyclerView;

import com.android.volley.VolleyError;
import com.yalantis.phoenix.PullToRefreshView;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.MailboxRecordAdapter;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.MailboxlRecordsEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.NewBuildService;

import java.util.ArrayList;
import java.util.List;

/**
 * 校务邮箱: the open records of the school letter box (mobile/xbx/getOpenDetail.json), paged, with
 * pull-to-refresh and load-more.
 */
public class MailBoxRecordsActivity extends BaseActivity implements PullToRefreshView.OnRefreshListener,
        OnLoadingMoreListener {

    /**
     * Sent as the row count of each request and also used to detect the last page: an answer
     * shorter than this means nothing follows.
     */
    private static final int PAGE_SIZE = 15;

    /**
     * One tag for every request of this screen, so isFinishedRequest can stop overlapping loads
     * and onDestroy can cancel the pending one.
     */
    private final String tag = "teacher.tag.network.TAG_MAILBOX_RECORDS";

    private NewBuildService service;
    private PullToRefreshView refreshView;
    private TurboRecyclerView recyclerView;
    private TextView emptyView;
    private MailboxRecordAdapter adapter;
    /**
     * Page last requested.
     */
    private int page = 1;

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.activity_mailbox_records);
        setTitle(R.string.title_mailbox_records);

        service = new NewBuildService(this);
        service.setOnResponseResultListener(new RecordsListener());
        // refreshView is assigned in setupViews, so that must have run before this line.
        refreshView.setRefreshing(true);
        onRefresh();
    }

    @Override
    protected void setupViews() {
        refreshView = (PullToRefreshView) findViewById(R.id.mailbox_refresh);
        recyclerView = (TurboRecyclerView) findViewById(R.id.mailbox_list);
        emptyView = (TextView) findViewById(R.id.mailbox_empty);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnLoadingMoreListener(this);
        adapter = new MailboxRecordAdapter(this, recyclerView);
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
        // While a request is still pending, a new pull is refused and its spinner cleared, rather
        // than starting a second request that would race on page.
        if (service.isFinishedRequest(tag)) {
            page = 1;
            load();
        } else {
            refreshView.setRefreshing(false);
        }
    }

    @Override
    public void onLoadingMore() {
        // A load-more that arrives while busy is ignored; page only advances when a request really
        // starts, so the listener's page matches the request it answers.
        if (service.isFinishedRequest(tag)) {
            page++;
            load();
        }
    }

    private void load() {
        // An empty time asks for the records of every date.
        service.getOpenDetail(tag, "", String.valueOf(page), String.valueOf(PAGE_SIZE));
    }

    /**
     * Replaces (page 1) or extends the shown records.
     */
    class RecordsListener extends BaseService.SimpleResponseListener<MailboxlRecordsEntity> {

        @Override
        public void onResponseResult(Object requestTag, MailboxlRecordsEntity entity) {
            refreshView.setRefreshing(false);
            List<MailboxlRecordsEntity.DataBean.JlBean> records = entity != null && entity.data != null
                    && entity.data.jl != null ? entity.data.jl : new ArrayList<MailboxlRecordsEntity.DataBean.JlBean>();
            // Page 1 (a refresh) replaces the list; a later page is appended.
            if (page <= 1) {
                adapter.updateDatas(records);
            } else {
                adapter.addData(records);
            }
            int shown = adapter.getData().size();
            // Example with total 40: page 1 brings 15, and 15 shown is below 40, so more is
            // enabled; page 3 brings 10, below PAGE_SIZE, so it stops. A total of 0 or less counts
            // as unknown, and only a full page keeps load-more on.
            boolean hasMore = records.size() >= PAGE_SIZE && (entity.data.total <= 0 || shown < entity.data.total);
            recyclerView.setLoadMoreEnabled(hasMore);
            // The "no more" footer shows only after at least one load-more; a single short first
            // page gets none.
            if (!hasMore && shown > 0 && page > 1) {
                adapter.showEmptyMoreView(R.string.office_no_more);
            } else {
                adapter.hideEmptyMoreView();
            }
            emptyView.setVisibility(shown == 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onResponseError(Object requestTag, VolleyError error) {
            refreshView.setRefreshing(false);
            // Steps back so the next load-more asks for the failed page again; page never drops
            // below 1.
            if (page > 1) {
                page--;
            }
            ToastUtils.showToast(MailBoxRecordsActivity.this, error.getMessage());
            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                onSessionTimeout();
            }
        }
    }
}
