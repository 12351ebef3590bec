/*
 * Shows the teacher's homework plans in a pull-to-refresh list that loads more pages as the user
 * scrolls, and opens the edit or view screen for an item. Loads go through HomeworkService under
 * one request tag. The refresh listener asks for page 1 and the load-more listener asks for the
 * next page. responseListener then replaces or appends the adapter's data and decides whether more
 * can be loaded. pageNo is the state all three share, every resume starts a fresh page-1 load, and
 * a new load is skipped while a request under the tag is still running.
 */
package com.dorrevex.dc.teacher.action.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cc.solart.turbo.OnLoadingMoreListener;
import cc.solart.turbo.TurboRecyclerView;

import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.yalantis.phoenix.PullToRefreshView;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.action.HomeworkNewActivity;
import com.dorrevex.dc.teacher.action.HomeworkShowActivity;
import com.dorrevex.dc.teacher.adapter.HomeworkAdapter;
import com.dorrevex.dc.teacher.entity.HomeworkEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.HomeworkService;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

import java.util.ArrayList;

/**
 * 备课表
 * 
 */
@NBSInstrumented
public class HomeworkListFragment extends BaseFragment implements View.OnClickListener {
    private PullToRefreshView refreshLayout;
    private TurboRecyclerView recyclerView;

    private HomeworkAdapter adapter;
    private HomeworkService homeworkService;

    /**
     * Marks this fragment's requests. It filters the shared listener's callbacks, gates new loads
     * through isFinishedRequest and is the key used to cancel on destroy.
     */
    private final String requestTag = HomeworkListFragment.class.getName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Needed so the host calls onCreateOptionsMenu and onOptionsItemSelected for this fragment.
	setHasOptionsMenu(true);

	// The service and its listener exist before any view does, since onResume and the listeners
	// below call homeworkService.
	homeworkService = new HomeworkService(context);
	homeworkService.setOnResponseResultListener(responseListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	return inflater.inflate(R.layout.fragment_preparehomework_layout, container, false);
    }

    @Override
    protected void initViews(View layoutRoot) {
	refreshLayout = (PullToRefreshView) layoutRoot.findViewById(R.id.pull_to_refresh);
	recyclerView = (TurboRecyclerView) layoutRoot.findViewById(R.id.turbo_recycler_view);

	// 设置布局管理者
	LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(context);
	mLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
	recyclerView.setLayoutManager(mLayoutManager1);

	recyclerView.setLoadMoreEnabled(true);
	recyclerView.addOnLoadingMoreListener(loadMoreListener);

        /*设置空布局*/
	View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_message_layout, (ViewGroup) recyclerView.getParent(), false);
	AppCompatTextView textview = (AppCompatTextView) emptyView.findViewById(R.id.textview);
	textview.setText(R.string.homework_empty_message);

	adapter = new HomeworkAdapter(context, recyclerView);
	adapter.setEmptyView(emptyView);
	// Load-more starts enabled; each response then turns it on or off depending on how many items
	// came back.
	adapter.setGestureSlideingLoaderMore(true);
	adapter.setOnLoadMoreListener(loadMoreListener);
	// Item buttons report clicks to onClick below, which finds the item through the position
	// stored in the view tag.
	adapter.setOnClickListener(this);
	recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	// Pull gestures start a page-1 reload through refreshListener.
	refreshLayout.setOnRefreshListener(refreshListener);
    }

    @Override
    public void onClick(View view) {
	NBSEventTraceEngine.onClickEventEnter(view,this);
	// Relies on the adapter tagging each clickable view with its Integer position; a view without
	// a tag would fail the unboxing.
	int position = (Integer) view.getTag();
	HomeworkEntity homeworkEntity = adapter.getItem(position);

	switch (view.getId()) {
	case R.id.homework_item_modify:
	    Intent modifyIntent = new Intent(context, HomeworkNewActivity.class);
	    // Editing passes the item id, while the add menu item opens the same screen without one.
	    modifyIntent.putExtra(ToastUtils.Extras.dataId, homeworkEntity.id);
	    IntentUtils.getInstance().startActivity(getActivity(), modifyIntent);
	    break;
	case R.id.homework_item_look:
	    Intent lookIntent = new Intent(context, HomeworkShowActivity.class);
	    lookIntent.putExtra(ToastUtils.Extras.dataId, homeworkEntity.id);
	    IntentUtils.getInstance().startActivity(getActivity(), lookIntent);
	    break;
	}
	    NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	inflater.inflate(R.menu.homework_new_action, menu);
	super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
	case R.id.actionbar_menu_item_add: //新增备课备课计划
	    Intent intent = new Intent(context, HomeworkNewActivity.class);
	    IntentUtils.getInstance().startActivity(getActivity(), intent);
	    break;

	case R.id.actionbar_item_refresh: //刷新备课列表
	    // recyclerView is only set once initViews has run, so a refresh request before the views
	    // exist is ignored.
	    if (refreshListener != null && recyclerView != null) {
		refreshLayout.setRefreshing(true);
		refreshListener.onRefresh();
	    }
	    break;
	}
	return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
	super.onResume();
	// Every return to this screen reloads page 1, which also picks up changes made in the screens
	// opened from here. The spinner is shown even if onRefresh skips the load; the running
	// request's response or error turns it off.
	refreshLayout.setRefreshing(true);
	refreshListener.onRefresh();
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	// Cancels any list request still pending under this fragment's tag.
	homeworkService.cancelRequest(requestTag);
    }

    /**
     * Last page asked for: 0 before any load, 1 after a refresh, and one higher for each
     * load-more.
     */
    private int pageNo = 0;

    private PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {
	@Override
	public void onRefresh() {
	    if (homeworkService.isFinishedRequest(requestTag)) {
		// Resetting to 1 makes the response replace the list rather than append to it.
		pageNo = 1;
		homeworkService.getHomeworkList(requestTag, pageNo, 0);
	    }
	}
    };

    private OnLoadingMoreListener loadMoreListener = new OnLoadingMoreListener() {
	@Override
	public void onLoadingMore() {
	    if (homeworkService.isFinishedRequest(requestTag)) {
		// A load-more before any refresh goes straight to page 2: pageNo moves from 0 to 1, then
		// to 2.
		if (pageNo == 0) {
		    pageNo = 1;
		}
		pageNo += 1;
		homeworkService.getHomeworkList(requestTag, pageNo, 0);
	    }
	}
    };

    private BaseService.SimpleResponseListener responseListener = new BaseService.SimpleResponseListener<HomeworkEntity>() {
	@Override
	public void onResponseError(Object tag, VolleyError error) {
	    if (tag.equals(requestTag)) {
		// Any failed load stops the pull-to-refresh spinner, also one a skipped refresh left on.
		refreshLayout.setRefreshing(false);
		if (pageNo > 1) {
		    // A failed later page is asked for again on the next load-more.
		    pageNo -= 1;
		}
		ToastUtils.showToast(context, error.getMessage());
		if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) { //会话已过期
		    context.sendBroadcast(new Intent(AppBroadcastReceiver.ActionNames.againLoginAction));
		}
	    }
	}

	@Override
	public void onResponseResultArray(Object tag,
					  ArrayList<HomeworkEntity> dataArray) {
	    if (tag.equals(requestTag)) {
		refreshLayout.setRefreshing(false);
		// A pageNo of 1 (or 0) means a refresh, so the list is replaced; for example, pageNo 3
		// appends page 3 after the first two pages.
		boolean newLoad = pageNo <= 1;
		int size = dataArray.size();
		if (newLoad) { //如果是重新加载时更新数据列表
		    adapter.updateDatas(dataArray);
		} else { //否则
		    adapter.addData(dataArray);
		}
		// Fifteen items is taken as a full page. With 15 items, more may follow and load-more
		// stays on. With 7, load-more turns off and the end message shows. With 0, load-more turns
		// off and the footer is hidden.
		boolean gestureSlideingLoaderMore = size >= 15;

		//显示或隐藏底部加载提示
		adapter.setGestureSlideingLoaderMore(gestureSlideingLoaderMore);
		if (gestureSlideingLoaderMore) {
		    adapter.hideEmptyMoreView();
		} else if (size > 0) {
		    adapter.showEmptyMoreView(R.string.message_empty_homeworks);
		} else {
		    adapter.hideEmptyMoreView();
		}
	    }
	}
    };
}
