package com.dorrevex.dc.teacher.action;

import com.dorrevex.dc.teacher.view.SpinnerDialogFragment;

/**
 * 公出方式选择监听器: shows the official-trip way picked in the spinner dialog on the trip form.
 */
class WaySelectListener implements SpinnerDialogFragment.SpinnerClickListener {
	private final MyCheckAddOfficialActivity activity;

	WaySelectListener(MyCheckAddOfficialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSpinnerClick(CharSequence[] items, int which) {
		activity.wayView.setText(items[which]);
	}
}
