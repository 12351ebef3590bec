/*
 * Shows a paged list of plan summaries with pull-to-refresh, load-more, a search button and row
 * clicks that open the plan detail. Refresh and load-more both call getPlanSummaryList under one
 * tag and share pageIndex. Refresh resets pageIndex to 1, load-more increments it, and a failed
 * request steps it back. The response handler reads pageIndex to decide whether to replace or
 * append, and uses the item count to decide whether more pages may exist. Both listeners first
 * check isFinishedRequest, which prevents overlapping requests under the tag.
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

import cc.solart.turbo.TurboRecyclerView;

import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.yalantis.phoenix.PullToRefreshView;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.PlanSummaryShowActivity;
import com.dorrevex.dc.teacher.action.SearchPlanSummaryActivity;
import com.dorrevex.dc.teacher.adapter.PlanSummaryAdapter3;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.common.ToastUtils.Extras;
import com.dorrevex.dc.teacher.entity.PlanSummaryEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver.ActionNames;
import com.dorrevex.dc.teacher.service.BaseService.SimpleResponseListener;
import com.dorrevex.dc.teacher.service.WeekPlanService;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

import java.util.ArrayList;

/**
 * 单元式计划
 */
@NBSInstrumented
public class UnitPlanFragment extends BaseFragment implements View.OnClickListener
{
	private WeekPlanService planService;
	private PullToRefreshView refreshLayout;
	private TurboRecyclerView recyclerView;

	private PlanSummaryAdapter3 adapter;
	/**
	 * This tag is used for sending requests, for filtering responses in both handlers, and for the
	 * cancel call in onDestroy.
	 */
	private final String tag = "teacher.tag.network.TAG_UNIT_PLAN";
	/**
	 * 0 means nothing has been requested yet; after any refresh or load-more the value is the page
	 * most recently requested.
	 */
	private int pageIndex = 0;

	@Override protected void initViews(View root)
	{
		refreshLayout = (PullToRefreshView) root.findViewById(R.id.pull_to_refresh);
		recyclerView = (TurboRecyclerView) root.findViewById(R.id.turbo_recycler_view);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		recyclerView.setLayoutManager(linearLayoutManager);

		// Load-more is registered on both the recycler and the adapter with the same listener, and
		// the isFinishedRequest check stops a double trigger from sending two requests.
		recyclerView.setLoadMoreEnabled(true);
		recyclerView.addOnLoadingMoreListener(loadMoreListener);

		View parent = (View) recyclerView.getParent();
		View empty_view = LayoutInflater.from(context).inflate(R.layout.empty_message_layout, (ViewGroup) parent, false);
		AppCompatTextView viewById = (AppCompatTextView) empty_view.findViewById(R.id.textview);
		viewById.setText(R.string.unitplan_empty_message);

		adapter = new PlanSummaryAdapter3(context, recyclerView);
		adapter.setEmptyView(empty_view);
		adapter.setGestureSlideingLoaderMore(true);
		adapter.setOnLoadMoreListener(loadMoreListener);
		recyclerView.setAdapter(adapter);

		adapter.setOnClickListener(this);
		adapter.addOnItemClickListener(itemClickListener);
	}

	@Override public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
//		添加listener
		refreshLayout.setOnRefreshListener(refreshListener);
		refreshLayout.setRefreshing(true);
		refreshListener.onRefresh();//启动刷新
	}

	/** Called when a item has been performed a click action. */
	@Override public void onClick(View v)
	{
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch(v.getId())
		{
			case R.id.plan_item_search://搜索按钮
				Intent intent = new Intent(context, SearchPlanSummaryActivity.class);
				// The search screen receives the same value 3 that is passed as the third argument
				// to getPlanSummaryList.
				intent.putExtra(Extras.ID, 3);
				IntentUtils.getInstance().startActivity(getActivity(), intent);
				break;
			default:
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Called to do initial creation of a Fragment.
	 */
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		planService = new WeekPlanService(context);
		planService.setOnResponseResultListener(responseListener);
	}

	/**
	 * Called to have the fragment instantiate its user interface view.
	 */
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// With a null parent and attachToRoot false, the inflated view is returned unattached and
		// the container attaches it.
		View rootView = inflater.inflate(R.layout.fragment_plan_layout, null, false);
		return rootView;
	}

	@Override public void onDestroy()
	{
		super.onDestroy();
		// Cancelling by tag drops whichever page request is still pending when the fragment is
		// destroyed.
		planService.cancelRequest(tag);
	}

	/**
	 * This hook is called whenever an item in your options menu is selected. The default implementation simply
	 * returns false to have the normal processing happen (calling the item's Runnable or sending a message to
	 * its Handler as appropriate). You can use this method for any items for which you would like to do processing
	 * without those other facilities.
	 */
	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		switch(id)
		{
			case R.id.actionbar_item_refresh:
				if(refreshListener != null && recyclerView != null)
				{
					refreshLayout.setRefreshing(true);
					refreshListener.onRefresh();
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	//===========================================业务逻辑块==========================================//


	/// refreshListener
	private PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener()
	{
		@Override public void onRefresh()
		{
			// If a request is already running, the call is skipped and the spinner stays on until
			// that request's response or error arrives.
			if(planService.isFinishedRequest(tag))
			{
				// Setting the page back to 1 makes the response handler replace the list instead
				// of appending to it.
				pageIndex = 1;
				planService.getPlanSummaryList(tag, pageIndex, 3);
			}
		}
	};
	/// loadMoreListener
	private cc.solart.turbo.OnLoadingMoreListener loadMoreListener = new cc.solart.turbo.OnLoadingMoreListener()
	{
		@Override public void onLoadingMore()
		{
			if(planService.isFinishedRequest(tag))
			{
				// From 0 the value goes to 1 and then 2, so a load-more before any refresh fetches
				// page 2. From 2 it goes to 3.
				if(pageIndex == 0)
				{
					pageIndex = 1;
				}
				pageIndex++;
				planService.getPlanSummaryList(tag, pageIndex, 3);
			}
		}
	};

	private SimpleResponseListener<PlanSummaryEntity> responseListener = new SimpleResponseListener<PlanSummaryEntity>()
	{
		@Override public void onResponseError(Object tag, VolleyError error)
		{
			if(tag.equals(UnitPlanFragment.this.tag))
			{
				// Any failure stops the spinner, also one a skipped refresh left on.
				refreshLayout.setRefreshing(false);
				// After a failed load of page 3, pageIndex drops back to 2 so the next load-more
				// asks for page 3 again. A failed page 1 leaves the value at 1.
				if(pageIndex > 1)
					pageIndex--;
				ToastUtils.showToast(context, error.getMessage());
				VolleyError.ErrorCode errorCode = error.getErrorCode();
				if(errorCode == VolleyError.ErrorCode.SESSION_TIMEOUT)
				{
					//会话已过期，重新加载数据失败，进行二次登录
					context.sendBroadcast(new Intent(ActionNames.againLoginAction));
				}
			}

		}

		@Override public void onResponseResultArray(Object tag, ArrayList<PlanSummaryEntity> items)
		{
			if(tag.equals(UnitPlanFragment.this.tag))
			{
				refreshLayout.setRefreshing(false);
				// Page 1 (or 0) replaces the adapter data. Any higher page is appended.
				boolean isFirstData = pageIndex <= 1;
				boolean isMore;
				int count = items.size();
				// 15 items is taken as a full page, so more may follow. For example, 15 items
				// keeps load-more on, while 9 items turns it off.
				isMore = count >= 15;
				if(isFirstData)
					adapter.updateDatas(items);
				else
					adapter.addData(items);
				adapter.setGestureSlideingLoaderMore(isMore);
				// With 9 items the end-of-list footer appears. With 0 items, or with 15 or more,
				// the footer is hidden.
				if(!isMore && count > 0)
				{
					adapter.showEmptyMoreView(R.string.message_empty_plan);
				}
				else
				{
					adapter.hideEmptyMoreView();
				}
			}
		}
	};
	private cc.solart.turbo.OnItemClickListener itemClickListener = new cc.solart.turbo.OnItemClickListener()
	{
		@Override public void onItemClick(RecyclerView.ViewHolder holder, int position)
		{
			PlanSummaryEntity item = adapter.getItem(position);
			Intent intent = new Intent(context, PlanSummaryShowActivity.class);
			// The detail screen gets only the plan id and has to load the rest of the plan itself.
			intent.putExtra(Extras.ID, item.id);
			IntentUtils.getInstance().startActivity(getActivity(), intent);
		}
	};
}
