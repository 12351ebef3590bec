package com.common.library.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.view.footer.LoadMoreFooterView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with pull-to-refresh and load-more. Pulling the top of the list down past the header
 * (or refresh(listener)) calls OnRefreshListener.onRefresh() until stopRefresh(); reaching the
 * footer (or tapping it) calls onLoadMore() until stopLoadMore().
 * <p>
 * setPullLoadEnable takes the footer state: 1 load-more on, 2 footer hidden, 3 "no more" shown.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private static final int PULL_LOAD_ENABLE = 1; // 允许上拉加载
	private static final int PULL_LOAD_ENDLESS = 2; // 去掉footer
	private static final int PULL_LOAD_DISABLE = 3; // 没有更多
	/** A pull moves the header by the finger's distance divided by this. */
	private static final float OFFSET_RADIO = 1.8f;
	/** Preferences file of the refresh times, shared with ParseText.getRefreshTime/recordRefreshTime. */
	private static final String REFRESH_TIME_PREFS = "UPDATETIME";

	private OnRefreshListener listViewListener;
	private OnScrollListener scrollListener;

	private XListViewHeader headerView;
	private boolean refreshing;
	private float lastY = -1;
	private String refreshRecordKey;

	private LoadMoreFooterView footerView;
	private View footerContent;
	private int pullLoadState;
	private boolean loading;
	/** The footer is added with the first non-null adapter. */
	private boolean footerReady = true;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		super.setOnScrollListener(this);

		headerView = new XListViewHeader(context);
		addHeaderView(headerView, null, false);

		footerView = new LoadMoreFooterView(context);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerContent.setVisibility(View.GONE);
	}

	public void setXListViewListener(OnRefreshListener listener) {
		this.listViewListener = listener;
	}

	/**
	 * Shows the header in its refreshing state and calls listener.onRefresh() (the listener also
	 * becomes this list's listener), as a pull down would.
	 */
	public void refresh(OnRefreshListener listener) {
		if (listener != null) {
			listViewListener = listener;
		}
		if (refreshing) {
			return;
		}
		headerView.setVisibleHeight(headerView.getContentHeight());
		setSelection(0);
		startRefresh();
	}

	/**
	 * Ends a refresh: hides the header and records the refresh time under the local record key.
	 */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerView.setState(XListViewHeader.STATE_NORMAL);
			if (refreshRecordKey != null) {
				String time = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date());
				getContext().getSharedPreferences(REFRESH_TIME_PREFS, 0).edit()
						.putString(refreshRecordKey, time).apply();
				setRefreshTime(time);
			}
		}
		resetHeaderHeight();
	}

	/**
	 * Key under which this list's last refresh time is kept; the stored time is shown at once.
	 */
	public void setLocalRefreshRecordKey(String key) {
		this.refreshRecordKey = key;
		SharedPreferences prefs = getContext().getSharedPreferences(REFRESH_TIME_PREFS, 0);
		String time = prefs.getString(key, null);
		if (time != null) {
			setRefreshTime(time);
		}
	}

	public void setRefreshTime(String time) {
		headerView.setRefreshTime(time);
	}

	/**
	 * 1 shows the footer and lets it load more, 2 hides the footer, 3 shows "no more". Other
	 * values are stored and change nothing.
	 */
	public void setPullLoadEnable(int state) {
		pullLoadState = state;
		switch (state) {
			case PULL_LOAD_ENABLE:
				loading = false;
				footerContent.setVisibility(View.VISIBLE);
				footerView.setState(LoadMoreFooterView.STATE_NORMAL);
				footerView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startLoadMore();
					}
				});
				break;
			case PULL_LOAD_ENDLESS:
				footerContent.setVisibility(View.GONE);
				footerView.setOnClickListener(null);
				break;
			case PULL_LOAD_DISABLE:
				footerContent.setVisibility(View.VISIBLE);
				footerView.setState(LoadMoreFooterView.STATE_NOMORE);
				footerView.setOnClickListener(null);
				break;
		}
	}

	/**
	 * Ends a load-more; the footer shows "查看更多" again while load-more is on.
	 */
	public void stopLoadMore() {
		if (loading) {
			loading = false;
			if (pullLoadState == PULL_LOAD_ENABLE) {
				footerView.setState(LoadMoreFooterView.STATE_NORMAL);
			}
		}
	}

	/**
	 * Same as setAdapter(adapter); the flag is accepted for the callers and not used.
	 */
	public void setAdapter(ListAdapter adapter, boolean autoLoad) {
		setAdapter(adapter);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in before the adapter is wrapped, once, with the first real adapter.
		if (adapter != null && footerReady) {
			footerReady = false;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		this.scrollListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				if (listViewListener != null && getFirstVisiblePosition() == 0
						&& (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
					updateHeaderHeight(deltaY / OFFSET_RADIO);
				}
				break;
			default:
				// ACTION_UP / ACTION_CANCEL: a pull past the header starts the refresh.
				lastY = -1;
				if (getFirstVisiblePosition() == 0) {
					if (!refreshing && listViewListener != null
							&& headerView.getVisibleHeight() > headerView.getContentHeight()) {
						startRefresh();
					}
					resetHeaderHeight();
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& pullLoadState == PULL_LOAD_ENABLE
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private void updateHeaderHeight(float delta) {
		headerView.setVisibleHeight((int) delta + headerView.getVisibleHeight());
		if (!refreshing) {
			headerView.setState(headerView.getVisibleHeight() > headerView.getContentHeight()
					? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
		}
		setSelection(0);
	}

	/**
	 * Back to the full header while refreshing, otherwise hidden.
	 */
	private void resetHeaderHeight() {
		headerView.setVisibleHeight(refreshing ? headerView.getContentHeight() : 0);
	}

	private void startRefresh() {
		refreshing = true;
		headerView.setState(XListViewHeader.STATE_REFRESHING);
		if (listViewListener != null) {
			listViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (loading || refreshing) {
			return;
		}
		loading = true;
		footerView.setState(LoadMoreFooterView.STATE_LOADING);
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}
}
