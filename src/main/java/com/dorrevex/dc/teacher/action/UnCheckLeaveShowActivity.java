package com.dorrevex.dc.teacher.action;

import android.os.Bundle;

import com.dorrevex.dc.teacher.entity.CheckEntity;

/**
 * 请假审核界面: the leave detail of MyCheckLeaveShowActivity shown to its reviewer (the form's modify and
 * delete stay hidden), with the approve / reject bar while the request is still pending.
 */
public class UnCheckLeaveShowActivity extends MyCheckLeaveShowActivity {
	private CheckReviewBar reviewBar;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The reviewer never edits the request, whoever opened this screen.
		getIntent().putExtra("IS_UNCHECK", true);
		super.onCreate(savedInstanceState);
		reviewBar = new CheckReviewBar(this);
	}

	@Override
	public void onSuccess(final Bundle data) {
		super.onSuccess(data);
		reviewBar.show((CheckEntity) data.getParcelable("check.data"));
	}

	@Override
	protected void onDestroy() {
		reviewBar.cancel();
		super.onDestroy();
	}
}
