package com.common.library.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;

/**
 * Pull-to-refresh header of {@link XListView}: a hint ("下拉刷新" / "松开刷新数据" / "正在加载…"), the
 * last refresh time and a spinner. Its visible height follows the pull; 0 hides it.
 */
public class XListViewHeader extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private final View container;
	private final TextView hintView;
	private final TextView timeView;
	private final ProgressBar progressBar;
	private final int contentHeight;

	public XListViewHeader(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.BOTTOM);
		container = LayoutInflater.from(context).inflate(R.layout.xlistview_header_layout, this, false);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		hintView = (TextView) container.findViewById(R.id.xlistview_header_hint_textview);
		timeView = (TextView) container.findViewById(R.id.xlistview_header_time);
		progressBar = (ProgressBar) container.findViewById(R.id.xlistview_header_progressbar);
		// Same as the content box in xlistview_header_layout (60dp).
		contentHeight = Math.round(60 * context.getResources().getDisplayMetrics().density);
		timeView.setVisibility(View.GONE);
	}

	/**
	 * Height of the header when fully shown; a pull beyond it arms the refresh.
	 */
	public int getContentHeight() {
		return contentHeight;
	}

	public void setState(int state) {
		progressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		switch (state) {
			case STATE_READY:
				hintView.setText(R.string.notices_pull_hint_ready);
				break;
			case STATE_REFRESHING:
				hintView.setText(R.string.notices_pull_hint_loading);
				break;
			default:
				hintView.setText(R.string.notices_pull_hint_normal);
				break;
		}
	}

	public int getVisibleHeight() {
		return container.getLayoutParams().height;
	}

	public void setVisibleHeight(int height) {
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = Math.max(height, 0);
		container.setLayoutParams(lp);
	}

	/**
	 * Shows "最后更新：time" under the hint; null hides the line.
	 */
	public void setRefreshTime(String time) {
		if (time == null) {
			timeView.setVisibility(View.GONE);
		} else {
			timeView.setText(getResources().getString(R.string.notices_pull_last_time, time));
			timeView.setVisibility(View.VISIBLE);
		}
	}
}
