package com.dorrevex.dc.teacher.action;

import android.os.Parcel;
import android.widget.RatingBar;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.model.HomeworkPeoplesModel;

/**
 * Rating of a student's homework on the feedback screen: a rating the teacher sets is sent to the
 * server (request 0x1125) for the student whose row index is the rating bar's tag.
 */
class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {

	private final HomeworkFeedbackActivity activity;

	RatingChangeListener(HomeworkFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		Object tag = ratingBar.getTag();
		if (!fromUser || !(tag instanceof Integer)) {
			return;
		}
		int index = (Integer) tag;
		if (index < 0 || index >= activity.students.size()) {
			return;
		}
		HomeworkPeoplesModel people = activity.students.get(index);
		// Only one request at a time: while another runs, the bar goes back to the stored rating.
		if (activity.worker.isAlive()) {
			ratingBar.setRating(people.evaluate);
			return;
		}

		// A copy carries the new rating; the list keeps the old one until the server accepts it.
		Parcel parcel = Parcel.obtain();
		people.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		HomeworkPeoplesModel model = HomeworkPeoplesModel.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		model.evaluate = Math.round(rating);

		activity.selectedIndex = index;
		activity.requestType = 0x1125;
		activity.worker.setTag(model);
		activity.setProgressMessage(activity.getString(R.string.reply_progress));
		activity.showProgress();
		activity.worker.start();
	}
}
