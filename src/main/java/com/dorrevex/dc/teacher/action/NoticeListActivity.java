/*
 * Shows a paged list of school notices in a pull-to-refresh RecyclerView and opens
 * NoticeShowActivity for a tapped one. A pull, the refresh menu item and the first start go
 * through refreshListener, which resets pageIndex to 1. Reaching the end of the list goes through
 * loadMoreListener, which advances pageIndex. Both call loadData, and responseListener uses
 * pageIndex to replace or append and then sets hasMore. A tap also marks the row read locally
 * before the notice opens.
 */
package com.dorrevex.dc.teacher.action;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cc.solart.turbo.OnItemClickListener;
import cc.solart.turbo.OnLoadingMoreListener;
import cc.solart.turbo.TurboRecyclerView;

import com.android.volley.VolleyError;
import com.yalantis.phoenix.PullToRefreshView;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.NoticeAdapter;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.NoticeEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.BaseService2;
import com.dorrevex.dc.teacher.service.NoticeService;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

import java.util.ArrayList;

/**
 * School notices (module 1650, "更多" on the App tab): pull to reload page 1, scroll to the end for
 * the next page; a tap opens the notice.
 */
public class NoticeListActivity extends BaseActivity {
    /**
     * Tag of each list request. Both response callbacks return early for any other tag.
     */
    private final String TAG_NOTICE_LIST = "teacher.tag.network.TAG_NOTICE_LIST_ALL";

    private PullToRefreshView refreshLayout;
    private TurboRecyclerView recyclerView;
    private NoticeAdapter adapter;
    private NoticeService noticeService;
    /** Page of the last request; 1 is a refresh. */
    private int pageIndex = 1;
    /** False once a page came back shorter than a full page. */
    private boolean hasMore = true;

    private final PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            pageIndex = 1;
            loadData();
        }
    };

    private final OnLoadingMoreListener loadMoreListener = new OnLoadingMoreListener() {
        @Override
        public void onLoadingMore() {
            // One request at a time, and none after the last page.
            if (hasMore && noticeService.isFinishedRequest(TAG_NOTICE_LIST)) {
                pageIndex++;
                loadData();
            }
        }
    };

    private final OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder vh, int position) {
            NoticeEntity entity = adapter.getItem(position);
            // The server counts it as read when it is opened, so the mark goes at once.
            entity.readState = 1;
            // Only the tapped row is rebound, so the read mark shows without redrawing the whole
            // list.
            adapter.notifyItemChanged(position);

            Intent showIntent = new Intent(NoticeListActivity.this, NoticeShowActivity.class);
            // The id goes under EXTRA_NOTICE_ID, which NoticeShowActivity reads before Extras.ID.
            // IS_PUBLISH_BY_ME = 1 lets that screen pass a notice published by the logged-in user
            // on to ShowAdminActivity.
            showIntent.putExtra(ToastUtils.Extras.EXTRA_NOTICE_ID, entity.id);
            showIntent.putExtra(ToastUtils.Extras.IS_PUBLISH_BY_ME, 1);
            IntentUtils.getInstance().startActivity(NoticeListActivity.this, showIntent);
        }
    };

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created first, because the refresh and load-more listeners call into this service.
        noticeService = new NoticeService(this);
        super.initContentView(savedInstanceState, R.layout.notice_list_layout);
        setTitle(R.string.notices_list_title);

        // Attached before the first request so the answer for page 1 reaches the list.
        noticeService.setOnResponseResultListener(responseListener);
        // The spinner is set by hand and the listener is called directly, so the first load is the
        // same page-1 refresh a pull makes.
        refreshLayout.setRefreshing(true);
        refreshListener.onRefresh();
    }

    @Override
    protected void setupViews() {
        refreshLayout = (PullToRefreshView) findViewById(R.id.notice_list_refresh);
        recyclerView = (TurboRecyclerView) findViewById(R.id.notice_list_recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.addOnLoadingMoreListener(loadMoreListener);

        // Not attached to the parent; unlike the news list, it keeps the text from its own layout.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.notice_list_empty_layout,
                (ViewGroup) recyclerView.getParent(), false);

        adapter = new NoticeAdapter(this, recyclerView);
        adapter.setEmptyView(emptyView);
        adapter.addOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(refreshListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.only_refresh_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_item_refresh) {
            refreshLayout.setRefreshing(true);
            refreshListener.onRefresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending list request as the screen goes away.
        noticeService.cancelRequest(TAG_NOTICE_LIST);
        super.onDestroy();
    }

    private void loadData() {
        // The running request is cancelled first, so a refresh started during a load-more is not
        // followed by that older page being appended.
        noticeService.cancelRequest(TAG_NOTICE_LIST);
        noticeService.getNoticeLists(TAG_NOTICE_LIST, pageIndex);
    }

    private final BaseService.SimpleResponseListener<NoticeEntity> responseListener = new BaseService
            .SimpleResponseListener<NoticeEntity>() {
        @Override
        public void onResponseResultArray(Object tag, ArrayList<NoticeEntity> datas) {
            if (!TAG_NOTICE_LIST.equals(tag)) {
                return;
            }
            refreshLayout.setRefreshing(false);
            // Page 1 replaces the shown notices; pages 2 and later are appended to them.
            if (pageIndex <= 1) {
                adapter.updateDatas(datas);
            } else {
                adapter.addData(datas);
            }
            // A page shorter than the page size is the last one.
            hasMore = datas.size() >= BaseService2.PAGE_SIZE;
            // The no-more footer is shown only below real rows; an empty list leaves just the
            // empty view.
            if (!hasMore && !adapter.getData().isEmpty()) {
                adapter.showEmptyMoreView(R.string.notices_list_nomore);
            } else {
                adapter.hideEmptyMoreView();
            }
        }

        @Override
        public void onResponseError(Object tag, VolleyError error) {
            if (!TAG_NOTICE_LIST.equals(tag)) {
                return;
            }
            refreshLayout.setRefreshing(false);
            // The failed page is asked again by the next load-more.
            if (pageIndex > 1) {
                // Example: page 4 fails, pageIndex goes back to 3, and the next scroll asks for
                // page 4 again. A failed page 1 stays at 1.
                pageIndex--;
            }
            ToastUtils.showToast(NoticeListActivity.this, error.getMessage());
            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                onSessionTimeout();
            }
        }
    };
}
