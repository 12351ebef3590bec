package com.dorrevex.dc.teacher.action;

import android.widget.CompoundButton;

import com.dorrevex.dc.teacher.model.HomeworkPeoplesModel;

/**
 * Recommend box of a student's homework on the feedback screen: records the choice in the student
 * whose row index is the box's tag; the recommend menu item then sends the recommended students.
 */
class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	private final HomeworkFeedbackActivity activity;

	CheckedChangeListener(HomeworkFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Object tag = buttonView.getTag();
		if (!(tag instanceof Integer)) {
			return;
		}
		int index = (Integer) tag;
		if (index >= 0 && index < activity.students.size()) {
			activity.students.get(index).recommendState = isChecked
					? HomeworkPeoplesModel.RecommendState.STATE_RECOMMENDED
					: HomeworkPeoplesModel.RecommendState.STATE_NORECOMMEND;
		}
	}
}
