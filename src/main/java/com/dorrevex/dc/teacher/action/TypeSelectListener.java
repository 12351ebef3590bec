package com.dorrevex.dc.teacher.action;

import com.dorrevex.dc.teacher.view.SpinnerDialogFragment;

/**
 * 公出类型选择监听器: shows the official-trip type picked in the spinner dialog on the trip form.
 */
class TypeSelectListener implements SpinnerDialogFragment.SpinnerClickListener {
	private final MyCheckAddOfficialActivity activity;

	TypeSelectListener(MyCheckAddOfficialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSpinnerClick(CharSequence[] items, int which) {
		activity.selectTypeView.setText(items[which]);
	}
}
