package com.dorrevex.dc.teacher.action.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.android.volley.VolleyError;
import com.yalantis.phoenix.PullToRefreshView;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.ContactUserShowActivity;
import com.dorrevex.dc.teacher.action.SearchContactsActivity;
import com.dorrevex.dc.teacher.adapter.ContactsExpandableAdapter;
import com.dorrevex.dc.teacher.entity.ContactsFriendsEntity;
import com.dorrevex.dc.teacher.entity.ContactsGroupEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver.ActionNames;
import com.dorrevex.dc.teacher.service.BaseService.SimpleResponseListener;
import com.dorrevex.dc.teacher.service.TeacherService;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.common.ToastUtils.Extras;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

import java.util.ArrayList;

/**
 * 联系人可展开列表
 */
public class ContactsLinkmanFragment extends BaseFragment implements
		ExpandableListView.OnGroupExpandListener,
		ExpandableListView.OnGroupCollapseListener,
		ExpandableListView.OnChildClickListener,
		ContactsExpandableAdapter.OnContactsSearchListener {
	private final String tag = "teacher.tag.network.TAG_CONTACTS_LINKMAN";
	private ContactsExpandableAdapter adapter;
	private ExpandableListView expandableListView;
	private TeacherService contactsService;
	private PullToRefreshView refreshLayout;
	/**
	 * After the first response this holds the server's groups, with a null header placeholder at
	 * index 0.
	 */
	private ArrayList<? extends Parcelable> contacts = new ArrayList<>();

	//===========================================展开事件监听块==========================================//


	/** Callback method to be invoked when a group in this expandable list has been expanded. */
	@Override
	public void onGroupExpand(int groupPosition) {
	}

	/** Callback method to be invoked when a group in this expandable list has been collapsed. */
	@Override
	public void onGroupCollapse(int groupPosition) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contacts_link_layout, container, false);
	}

	@Override
	protected void initViews(View root) {
		refreshLayout = (PullToRefreshView) root.findViewById(R.id.pull_to_refresh);
		expandableListView = (ExpandableListView) root.findViewById(R.id.contacts_link_listdatas);

		expandableListView.setOnGroupExpandListener(this);
		expandableListView.setOnGroupCollapseListener(this);
		expandableListView.setOnChildClickListener(this);
		// The first adapter wraps the empty list and has no search listener. Each response
		// replaces it.
		adapter = new ContactsExpandableAdapter(context, this.contacts);
		expandableListView.setAdapter(adapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//添加listener
		refreshLayout.setOnRefreshListener(refreshListener);
		refreshLayout.setRefreshing(true);
		refreshListener.onRefresh();//启动刷新
	}

	/** Callback method to be invoked when a child in this expandable list has been clicked. */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Only ContactsFriendsEntity children open a profile. Other children do nothing.
		Object child = parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
		if (child instanceof ContactsFriendsEntity) {
			ContactsFriendsEntity item = (ContactsFriendsEntity) child;
			Intent intent = new Intent(context, ContactUserShowActivity.class);
			intent.putExtra(Extras.KEY_DATA, item.userid);
			IntentUtils.getInstance().startActivity(getActivity(), intent);
		}
		// The click is always reported as handled, even when nothing opens.
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The refresh item comes from the parent's menu. The parent also forwards refresh here
		// directly.
		setHasOptionsMenu(true);
		contactsService = new TeacherService(context);
		contactsService.setOnResponseResultListener(responseListener);
	}

	/**
	 * This hook is called whenever an item in your options menu is selected. The default implementation simply
	 * returns false to have the normal processing happen (calling the item's Runnable or sending a message to
	 * its Handler as appropriate). You can use this method for any items for which you would like to do processing
	 * without those other facilities.
	 *
	 * @param item The menu item that was selected.
	 * @return boolean Return false to allow normal menu processing to proceed, true to consume it here.
	 * @see #onCreateOptionsMenu
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case R.id.actionbar_item_refresh:
				if (refreshLayout != null) {
					refreshLayout.setRefreshing(true);
					refreshListener.onRefresh();
				}
				break;
		}
		// Every item is consumed here, not only refresh.
		return true;
	}

	private PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			if (contactsService.isFinishedRequest(tag)) {
				// The first request asks without cache. After any response, contacts holds at
				// least the null header, so later refreshes always pass true.
				boolean cache = !contacts.isEmpty();
				contactsService.getContactListDatas(tag, cache);
			}
		}
	};

	private SimpleResponseListener<ContactsGroupEntity> responseListener = new SimpleResponseListener<ContactsGroupEntity>() {
		/**
		 * 加载失败
		 */
		@Override
		public void onResponseError(Object tag, VolleyError error) {
			// A failure stops the spinner but keeps the contacts already shown.
			if (tag.equals(ContactsLinkmanFragment.this.tag)) {
				refreshLayout.setRefreshing(false);
				ToastUtils.showToast(context, error.getMessage());
				VolleyError.ErrorCode errorCode = error.getErrorCode();
				if (errorCode == VolleyError.ErrorCode.SESSION_TIMEOUT) {
					//会话已过期，重新加载数据失败，进行二次登录
					context.sendBroadcast(new Intent(ActionNames.againLoginAction));
				}
			}
		}

		@Override
		public void onResponseResultArray(Object tag, ArrayList<ContactsGroupEntity> items) {
			if (tag.equals(ContactsLinkmanFragment.this.tag)) {
				showContacts(items);
			}
		}
	};

	private void showContacts(ArrayList<ContactsGroupEntity> items) {
		refreshLayout.setRefreshing(false);
		// The received list itself is kept and then modified by the insertion below.
		this.contacts = items;
		//首位插入空项作为列表头部占位
		contacts.add(0, null);
		// A new adapter is built on every response so that it carries the search listener and the
		// header slot.
		adapter = new ContactsExpandableAdapter(context, this.contacts);
		adapter.setOnContactsSearchListener(this);
		expandableListView.setAdapter(adapter);
	}

	@Override
	public void onSearchInputClick(View view) {
		Intent intent = new Intent(context, SearchContactsActivity.class);
		IntentUtils.getInstance().startActivity(getActivity(), intent);
	}

	/**
	 * A null bundle leaves the arguments unset.
	 */
	public static Fragment newInstance(Bundle bundle) {
		ContactsLinkmanFragment fragment = new ContactsLinkmanFragment();
		if (bundle != null)
			fragment.setArguments(bundle);
		return fragment;
	}
}
