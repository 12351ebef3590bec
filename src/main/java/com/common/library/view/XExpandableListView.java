package com.common.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;

/**
 * ExpandableListView with a "最后更新" line on top, set by setRefreshTime (ParseText.recordRefreshTime
 * calls it after a refresh). The line stays hidden until a time is set.
 */
public class XExpandableListView extends ExpandableListView {
	private TextView refreshTimeView;

	public XExpandableListView(Context context) {
		super(context);
		init(context);
	}

	public XExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		refreshTimeView = new TextView(context);
		int padding = Math.round(6 * context.getResources().getDisplayMetrics().density);
		refreshTimeView.setPadding(padding, padding, padding, padding);
		refreshTimeView.setTextSize(12);
		refreshTimeView.setVisibility(View.GONE);
		// The line sits in a wrapping box, which shrinks to nothing while the line is hidden.
		LinearLayout box = new LinearLayout(context);
		box.addView(refreshTimeView);
		addHeaderView(box, null, false);
	}

	public void setRefreshTime(String time) {
		if (time == null) {
			refreshTimeView.setVisibility(View.GONE);
		} else {
			refreshTimeView.setText(getResources().getString(R.string.notices_pull_last_time, time));
			refreshTimeView.setVisibility(View.VISIBLE);
		}
	}
}
