/*
 * Lists CheckEntity records for the logged-in user page by page, and on a tap offers a choice of
 * two screens for that record. Every resume reloads page 1, as do a pull and the action-bar
 * refresh item. A refresh cancels any request under requestTag and sets refreshPending, and
 * load-more does nothing until an answer or an error clears it. loadCheckList installs a fresh
 * response listener on CheckService before each request, and that listener updates the adapter,
 * the spinner, page and refreshPending.
 */
package com.dorrevex.dc.teacher.action.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import com.dorrevex.dc.teacher.action.MyCheckLeaveShowActivity;
import com.dorrevex.dc.teacher.action.OfficialShowActivity;
import com.dorrevex.dc.teacher.action.UnCheckLeaveShowActivity;
import com.dorrevex.dc.teacher.action.UnCheckOfficialShowActivity;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.adapter.CheckAdapter;
import com.dorrevex.dc.teacher.entity.CheckEntity;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.CheckService;
import com.dorrevex.dc.teacher.view.SpinnerDialogFragment;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

import java.util.ArrayList;

public class UncheckListFragment extends BaseFragment {
    private CheckService checkService;
    private CheckAdapter adapter;

    private PullToRefreshView refreshView;
    private TurboRecyclerView recyclerView;

    private int page = 0;//当前页码
    /**
     * Set while a refresh waits for its answer. Both callbacks clear it, and while it is set,
     * load-more is dropped.
     */
    private boolean refreshPending;
    private final String requestTag = "teacher.tag.network.TAG_UNCHECK_LIST";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the listener is set here. The first load comes from onResume.
        refreshView.setOnRefreshListener(refreshListener);
    }

    @Override
    protected void initViews(View content) {
        refreshView = (PullToRefreshView) content.findViewById(R.id.pull_to_refresh);
        recyclerView = (TurboRecyclerView) content.findViewById(R.id.turbo_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnLoadingMoreListener(loadMoreListener);
        View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_message_layout, (ViewGroup) recyclerView.getParent(), false);
        AppCompatTextView tvMessage = (AppCompatTextView) emptyView.findViewById(R.id.textview);
        tvMessage.setText(R.string.notcheck_empty_message);
        adapter = new CheckAdapter(context, recyclerView);
        adapter.setEmptyView(emptyView);
        adapter.setGestureSlideingLoaderMore(true);
        adapter.setOnLoadMoreListener(loadMoreListener);
        recyclerView.setAdapter(adapter);
        adapter.addOnItemClickListener(itemClickListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mycheck_list_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        checkService.cancelRequest(requestTag);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_item_refresh) {
            // recyclerView and refreshView are set together in initViews, so a null recyclerView
            // means nothing is built yet and no refresh is sent. The item always goes on to super.
            if (refreshListener != null && recyclerView != null) {
                refreshView.setRefreshing(true);
                refreshListener.onRefresh();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume shows the spinner and fetches the list again from page 1.
        refreshView.setRefreshing(true);
        refreshListener.onRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No listener is set here; loadCheckList sets one before each request.
        checkService = new CheckService(context);
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        // Removes any dialog already shown under spinner.dialog in the same transaction, so
        // repeated taps leave one dialog. The back-stack entry lets Back undo the transaction and
        // close the dialog.
        private SpinnerDialogFragment showSpinnerDialog(String[] spinners) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            Fragment prev = getChildFragmentManager().findFragmentByTag("spinner.dialog");
            if (prev != null) ft.remove(prev);
            ft.addToBackStack(null);
            SpinnerDialogFragment spinnerFragment = SpinnerDialogFragment.newInstance(spinners);
            spinnerFragment.setTitle("操作选择");
            spinnerFragment.show(ft, "spinner.dialog");
            return spinnerFragment;
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
            // Declared final so the dialog callback, which runs later when a choice is made, can
            // still read the tapped record.
            final CheckEntity checkEntity = adapter.getItem(position);
            String[] spinners = getResources().getStringArray(R.array.check_selects);
            showSpinnerDialog(spinners).setOnSpinnerDialogClickListener(new SpinnerDialogFragment.SpinnerClickListener() {
                @Override
                public void onSpinnerClick(CharSequence[] arrays, int which) {
                    // The id and the IS_UNCHECK flag are the same for both choices; only the
                    // target activity differs.
                    Intent intent = new Intent();
                    intent.putExtra(ToastUtils.Extras.ID, checkEntity.kqgcId);
                    intent.putExtra("IS_UNCHECK",true);
                    // Choice 0 opens an UnCheck screen, and choice 1 opens
                    // MyCheckLeaveShowActivity or OfficialShowActivity. In both cases a kqgcLx of
                    // "1" picks the first of the pair, and any other value picks the second.
                    switch (which) {
                        case 0:
                            if (checkEntity.kqgcLx.equals("1")) {
                                intent.setClass(context, UnCheckLeaveShowActivity.class);//请假
                            } else {
                                intent.setClass(context, UnCheckOfficialShowActivity.class);//公差
                            }
                            break;
                        case 1:
                            if (checkEntity.kqgcLx.equals("1")) {
                                intent.setClass(context, MyCheckLeaveShowActivity.class);//请假
                            } else {
                                intent.setClass(context, OfficialShowActivity.class);//公差
                            }
                            break;
                    }
                    IntentUtils.getInstance().startActivity(getActivity(), intent);
                }
            });
        }

    };

    private PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Refresh drops any request still in flight and always sends a new one; load-more waits
            // until the refresh has answered.
            checkService.cancelRequest(requestTag);
            // Raised before sending so that a load-more fired while page 1 loads cannot bump page
            // to 2. If it did, the refresh answer would be appended instead of replacing the list.
            refreshPending = true;
            page = 1;//刷新，是初始第一页
            loadCheckList();
        }
    };

    private OnLoadingMoreListener loadMoreListener = new OnLoadingMoreListener() {
        @Override
        public void onLoadingMore() {
            if (refreshPending) {
                return;
            }
            // Counts on from the page the last refresh set. Once that refresh has answered, page
            // is 1, so this asks for 2, then 3.
            ++page;
            loadCheckList();
        }
    };

    private void loadCheckList() {
        // A new listener replaces the previous one before every request. It reads page and
        // refreshPending when the answer arrives, not when the request was sent.
        checkService.setOnResponseResultListener(new BaseService.SimpleResponseListener<CheckEntity>() {
            @Override
            public void onResponseError(Object tag, VolleyError error) {
                if (tag.equals(requestTag)) {
                    refreshPending = false;
                    // Only a failed page 1 stops the spinner. A failed load-more rolls page back
                    // by one, for example 3 to 2, so the next load-more retries page 3.
                    if (page == 1) refreshView.setRefreshing(false);
                    if (page > 1) --page;
                    ToastUtils.showToast(context, error.getMessage());
                    // Only a session timeout also broadcasts againLoginAction.
                    if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                        Intent intent = new Intent(AppBroadcastReceiver.ActionNames.againLoginAction);
                        context.sendBroadcast(intent);
                    }
                }
            }

            @Override
            public void onResponseResultArray(Object tag, ArrayList<CheckEntity> responeList) {
                if (tag.equals(requestTag)) {
                    refreshView.setRefreshing(false);
                    refreshPending = false;
                    // page still holds the requested number, so 1 replaces the list and higher
                    // pages append.
                    boolean isFirstPage = page <= 1;
                    int responeSize = responeList.size();
                    if (isFirstPage) {
                        adapter.updateDatas(responeList);
                    } else {
                        adapter.addData(responeList);
                    }
                    // 15 or more items keep gesture load-more on. With 6 items it is turned off
                    // and, since 6 > 0, the no-more footer shows. With 0 items the footer is
                    // hidden.
                    boolean isLoadMore = responeSize >= 15;
                    //false禁用自动加载更多，
                    adapter.setGestureSlideingLoaderMore(isLoadMore);
                    if (!isLoadMore && responeSize > 0) {
                        adapter.showEmptyMoreView(R.string.message_empty_askleave);
                    } else {
                        adapter.hideEmptyMoreView();
                    }
                }
            }
        });
        // The stored login result is read on every load, and its userid is sent with the page.
        LoginEntity loginEntity = LoginEntity.getLoginResult();
        checkService.getCheckListById(requestTag, false, page, loginEntity.userid);
    }

}
