/*
 * Shows a paged, pull-to-refresh list of CheckEntity rows for one user and opens one of two detail
 * screens on a tap. Every load goes through loadData, which registers a fresh response listener,
 * cancels whatever is running under requestTag, sets loading and sends the page held in pageIndex.
 * A refresh resets to page 1 and always sends, while a load-more adds one page only when loading
 * is false. The first load comes from onResume, not onActivityCreated, so the list reloads from
 * page 1 on every resume. A user id in the host activity's intent selects whose records are loaded
 * and also hides the add menu.
 */
package com.dorrevex.dc.teacher.action.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.dorrevex.dc.teacher.action.MyCheckLeaveShowActivity;
import com.dorrevex.dc.teacher.action.NewLeaveActivity;
import com.dorrevex.dc.teacher.action.MyCheckAddOfficialActivity;
import com.dorrevex.dc.teacher.action.OfficialShowActivity;
import com.dorrevex.dc.teacher.adapter.CheckAdapter;
import com.dorrevex.dc.teacher.entity.CheckEntity;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.CheckService;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

import java.util.ArrayList;

public class MyLeaveListFragment extends BaseFragment {
    private PullToRefreshView refreshLayout;
    private TurboRecyclerView recyclerView;

    private CheckAdapter adapter;

    private CheckService service;
    private int pageIndex = 0;
    /**
     * True from the moment loadData sends a request until either callback runs. Only load-more
     * checks it.
     */
    private boolean loading = false;
    private final String requestTag = "teacher.tag.network.TAG_MY_LEAVE_LIST";

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder vh, int position) {
            CheckEntity entity = adapter.getItem(position);

            Intent intent = new Intent();
            // A kqgcLx equal to "1" opens MyCheckLeaveShowActivity and any other value opens
            // OfficialShowActivity; both receive kqgcId under Extras.ID.
            intent.putExtra(ToastUtils.Extras.ID, entity.kqgcId);
            if (entity.kqgcLx.equals("1")) {
                intent.setClass(context, MyCheckLeaveShowActivity.class);
            } else {
                intent.setClass(context, OfficialShowActivity.class);
            }
            IntentUtils.getInstance().startActivity(getActivity(), intent);
        }
    };

    private PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // There is no in-flight check here, so every refresh sends a new request even if one
            // is still running; loadData cancels the running one.
            pageIndex = 1;
            loadData();
        }
    };

    private OnLoadingMoreListener loadMoreListener = new OnLoadingMoreListener() {
        @Override
        public void onLoadingMore() {
            // Adds one to the page each time, but only when no request is in flight.
            if (loading) {
                return;
            }
            // Starting from pageIndex 0, this asks for page 1 and the response replaces the rows,
            // because 1 counts as a refresh. Normally onResume has already set 1, so the first
            // load-more asks for page 2.
            pageIndex = pageIndex + 1;
            loadData();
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
        emptyTextView.setText(R.string.notcheck_empty_message);

        adapter = new CheckAdapter(context, recyclerView);
        adapter.setEmptyView(emptyView);
        adapter.setGestureSlideingLoaderMore(true);
        adapter.setOnLoadMoreListener(loadMoreListener);
        recyclerView.setAdapter(adapter);

        adapter.addOnItemClickListener(itemClickListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only attaches the listener here; the first load is started by onResume, which runs after
        // this callback.
        refreshLayout.setOnRefreshListener(refreshListener);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Required so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);

        // No response listener is set here, because loadData sets a new one before each request.
        service = new CheckService(context);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The add items appear only when no user id was passed in Extras.data, which is the case
        // where loadData falls back to the logged-in user.
        if (!getActivity().getIntent().hasExtra(ToastUtils.Extras.data)) {
            inflater.inflate(R.menu.menu_myleave_actionbars, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.fragment_mycheck_list_layout, container, false);
        return baseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels under the same tag that loadData sends with.
        service.cancelRequest(requestTag);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionbar_item_refresh:
                if (refreshListener != null && recyclerView != null) {
                    refreshLayout.setRefreshing(true);
                    refreshListener.onRefresh();
                }
                break;
            // Neither add screen returns a result. A new record shows up only through the reload
            // that onResume performs.
            case R.id.actionbar_menu_item_addleave:
                Intent leaveIntent = new Intent(context, NewLeaveActivity.class);
                IntentUtils.getInstance().startActivity(getActivity(), leaveIntent);

                break;

            case R.id.actionbar_menu_item_addofficial:
                Intent officialIntent = new Intent(context, MyCheckAddOfficialActivity.class);
                IntentUtils.getInstance().startActivity(getActivity(), officialIntent);

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 every time the fragment resumes, including after returning from
        // NewLeaveActivity or MyCheckAddOfficialActivity.
        refreshLayout.setRefreshing(true);
        refreshListener.onRefresh();
    }

    private void loadData() {
        // A new listener replaces the previous one on each call. It reads pageIndex when the
        // response arrives, not when the request was sent.
        service.setOnResponseResultListener(new BaseService.SimpleResponseListener<CheckEntity>() {
            @Override
            public void onResponseResultArray(Object tag, ArrayList<CheckEntity> datas) {
                if (tag.equals(requestTag)) {
                    loading = false;
                    refreshLayout.setRefreshing(false);

                    // Page 1 replaces the adapter's rows, and any higher page is appended.
                    boolean isRefresh = pageIndex <= 1;

                    int count = datas.size();
                    boolean hasMore = true;
                    // A page of fewer than 15 rows ends paging. For example, 15 rows keep
                    // load-more on and hide the message, 4 rows turn it off and show the no-more
                    // message, and 0 rows turn it off and hide the message.
                    if (count < 15) {
                        hasMore = false;
                    }
                    if (isRefresh) {
                        adapter.updateDatas(datas);
                    } else {
                        adapter.addData(datas);
                    }
                    adapter.setGestureSlideingLoaderMore(hasMore);
                    if (!hasMore && count > 0) {
                        adapter.showEmptyMoreView(R.string.message_empty_askleave);
                    } else {
                        adapter.hideEmptyMoreView();
                    }
                }
            }

            @Override
            public void onResponseError(Object tag, VolleyError error) {
                if (tag.equals(requestTag)) {
                    loading = false;
                    // Only a failed first page turns the spinner off here. A failed later page
                    // drops pageIndex by one so the next load-more asks for it again: if page 4
                    // fails, pageIndex becomes 3 and the next load-more sends 4.
                    if (pageIndex == 1) {
                        refreshLayout.setRefreshing(false);
                    } else if (pageIndex > 1) {
                        pageIndex = pageIndex - 1;
                    }
                    ToastUtils.showToast(context, error.getMessage());
                    // A session timeout also broadcasts the app's re-login action.
                    if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT)
                        context.sendBroadcast(new Intent(AppBroadcastReceiver.ActionNames.againLoginAction));
                }
            }
        });

        // Use the user id passed by the caller, otherwise the logged-in user's id
        String userId;
        // The intent is read on every call, so each page is requested for the user the host
        // activity's current intent names.
        if (getActivity().getIntent().hasExtra(ToastUtils.Extras.data)) {
            userId = getActivity().getIntent().getStringExtra(ToastUtils.Extras.data);
        } else {
            userId = LoginEntity.getLoginResult().userid;
        }

        // Cancelling first lets a refresh override a running request. loading is set before
        // sending, so a load-more fired in the meantime is skipped.
        service.cancelRequest(requestTag);
        loading = true;
        // The true argument is the same on every call; pageIndex is whatever the calling listener
        // left in it.
        service.getCheckListById(
                requestTag,
                true,
                pageIndex,
                userId);
    }

}
