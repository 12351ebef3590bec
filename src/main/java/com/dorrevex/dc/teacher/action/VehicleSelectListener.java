package com.dorrevex.dc.teacher.action;

import com.dorrevex.dc.teacher.view.SpinnerDialogFragment;

/**
 * 公出交通工具选择监听器: shows the vehicle picked in the spinner dialog on the trip form.
 */
class VehicleSelectListener implements SpinnerDialogFragment.SpinnerClickListener {
	private final MyCheckAddOfficialActivity activity;

	VehicleSelectListener(MyCheckAddOfficialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSpinnerClick(CharSequence[] items, int which) {
		activity.vehicleView.setText(items[which]);
	}
}
