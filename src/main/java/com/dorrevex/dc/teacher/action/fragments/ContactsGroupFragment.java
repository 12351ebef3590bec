/*
 * Shows the signed-in teacher's chat groups in a pull-to-refresh list and opens a group chat room
 * when a row is tapped. onCreate creates the TeacherService and registers responseListener.
 * refreshLayout and groupAdapter are set in initViews, and onActivityCreated and onResume
 * dereference them, so initViews must have run before those callbacks. Each onResume starts the
 * spinner and requests the group list under the tag. The response handlers check that tag, stop
 * the spinner, and then either replace the adapter data or show the error. onDestroy cancels the
 * pending request under the same tag.
 */
package com.dorrevex.dc.teacher.action.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cc.solart.turbo.TurboRecyclerView;

import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.yalantis.phoenix.PullToRefreshView;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.GroupPeoplesSelectorActivity;
import com.dorrevex.dc.teacher.adapter.ChatGroupAdapter;
import com.dorrevex.dc.teacher.entity.ChatGroupEntity;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver.ActionNames;
import com.dorrevex.dc.teacher.service.BaseService.SimpleResponseListener;
import com.dorrevex.dc.teacher.service.TeacherService;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.library.chat.actions.ChatGroupRoomActivity;
import com.dorrevex.library.chat.actions.ChatRoomActivity;
import com.dorrevex.library.chat.entitys.ChatUserEntity;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

public class ContactsGroupFragment extends BaseFragment {
	private TeacherService service;
	private PullToRefreshView refreshLayout;
	/**
	 * This one string sends the request, filters the responses and cancels the request in
	 * onDestroy, so all three uses must stay identical. A response carrying any other tag is
	 * ignored.
	 */
	private final String tag = "teacher.tag.network.TAG_CONTACTS_GROUPS";
	private ChatGroupAdapter groupAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The service and its listener must be ready before refreshListener can fire, because
		// onRefresh dereferences service without a null check.
		service = new TeacherService(context);
		service.setOnResponseResultListener(responseListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contacts_group_layout, container, false);
	}

	@Override
	protected void initViews(View view) {
		refreshLayout = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
		TurboRecyclerView recyclerView = (TurboRecyclerView) view.findViewById(R.id.turbo_recycler_view);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		linearLayoutManager.setOrientation(android.support.v7.widget.LinearLayoutManager.VERTICAL);

		recyclerView.setLayoutManager(linearLayoutManager);
		// The whole group list arrives in one call with no paging, so load-more is turned off both
		// here and on the adapter.
		recyclerView.setLoadMoreEnabled(false);

		View parent = (View) recyclerView.getParent();
		// The parent is passed only so the layout params resolve; with attachToRoot false the view
		// stays detached until the adapter uses it as its empty view.
		View empty_view = LayoutInflater.from(context).inflate(R.layout.fragment_contacts_group_empty, (ViewGroup) parent, false);
		FancyButton create = (FancyButton) empty_view.findViewById(R.id.group_create);
		// The create button inside the empty view opens the member selector, which gives an empty
		// list a way to start a first group.
		create.setOnClickListener(createClickListener);

		groupAdapter = new ChatGroupAdapter(context, recyclerView);
		groupAdapter.setEmptyView(empty_view);
		groupAdapter.setGestureSlideingLoaderMore(false);
		recyclerView.setAdapter(groupAdapter);

		groupAdapter.addOnItemClickListener(itemClickListener);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//添加listener
		refreshLayout.setOnRefreshListener(refreshListener);
	}

	private PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			service.getChatGroupList(tag);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// The list reloads every time the fragment resumes. The spinner is switched on first so
		// that either response handler can switch it off.
		refreshLayout.setRefreshing(true);
		refreshListener.onRefresh();
	}

	private final SimpleResponseListener<ChatGroupEntity> responseListener = new SimpleResponseListener<ChatGroupEntity>() {
		@Override
		public void onResponseError(Object tag, VolleyError error) {
			if (tag.equals(ContactsGroupFragment.this.tag)) {
				refreshLayout.setRefreshing(false);
				ToastUtils.showToast(context, error.getMessage());
				VolleyError.ErrorCode errorCode = error.getErrorCode();
				// Only SESSION_TIMEOUT triggers the re-login broadcast. Every other error code
				// just shows its message as a toast.
				if (errorCode == VolleyError.ErrorCode.SESSION_TIMEOUT) {
					//会话已过期，重新加载数据失败，进行二次登录
					context.sendBroadcast(new Intent(ActionNames.againLoginAction));
				}
			}
		}

		@Override
		public void onResponseResultArray(Object tag, ArrayList<ChatGroupEntity> items) {
			if (tag.equals(ContactsGroupFragment.this.tag)) {
				refreshLayout.setRefreshing(false);
				// updateDatas replaces the adapter contents with the full list received, so groups
				// deleted on the server disappear from the list.
				groupAdapter.updateDatas(items);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling by tag drops the group-list request that may still be in flight once the
		// fragment is destroyed.
		service.cancelRequest(tag);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case R.id.actionbar_item_refresh:
				// The null check covers a menu event that arrives before initViews has run.
				if (refreshLayout != null) {
					refreshLayout.setRefreshing(true);
					refreshListener.onRefresh();
				}
				break;
		}
		// The method returns true for every item id, so this fragment consumes the event even when
		// the id is not the refresh item.
		return true;
	}

	private View.OnClickListener createClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			IntentUtils.getInstance().startActivity(getActivity(), new Intent(context, GroupPeoplesSelectorActivity.class));
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	private cc.solart.turbo.OnItemClickListener itemClickListener = new cc.solart.turbo.OnItemClickListener() {
		@Override
		public void onItemClick(RecyclerView.ViewHolder holder, int position) {
			final ChatGroupEntity item = groupAdapter.getItem(position);
			Intent intent = new Intent(context, ChatGroupRoomActivity.class);
			// The extras carry the group id and name from the tapped entity, plus a group flag
			// fixed to false.
			intent.putExtra(ChatGroupRoomActivity.GroupAttrKeys.KEY_GROUP_ID, item.id);//群组id
			intent.putExtra(ChatGroupRoomActivity.GroupAttrKeys.KEY_GROUP_FLAG, false);
			intent.putExtra(ChatGroupRoomActivity.GroupAttrKeys.KEY_GROUP_NAME, item.name);
			ChatUserEntity outgoingUserAccount = new ChatUserEntity();
			LoginEntity loginResult = LoginEntity.getLoginResult();
			// A null avatar becomes an empty string before it goes into the outgoing user, while
			// the name and user id are copied as they are.
			outgoingUserAccount.outgoingAvatar = loginResult.avatar == null ? "" : loginResult.avatar;
			outgoingUserAccount.outgoingName = loginResult.screenname;
			outgoingUserAccount.outgoingUserid = loginResult.userid;
			intent.putExtra(ChatRoomActivity.ChatAttrKeys.KEY_OUTGOING_USER, outgoingUserAccount);
			IntentUtils.getInstance().startActivity(getActivity(), intent);
		}
	};


}
