/*
 * Turns student leave requests into rows of a load-more RecyclerView list, each row showing an
 * avatar, name, submit time, a colored leave-type badge, the reason, a date range with weekday and
 * day count, and a status icon. The LoadMoreAdapter base asks onCreateItemViewHolder for a
 * LeaveViewHolder per row and passes each item through onBindViewHolder to LeaveViewHolder.bind,
 * which fills the views. The avatar size and the ParseText instance are set up once in the
 * constructor and read by every bind.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.StudentLeaveEntity;
import com.dorrevex.dc.teacher.util.ParseText;

import cc.solart.turbo.BaseViewHolder;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;

public class LeaveStudentAdapter extends LoadMoreAdapter<StudentLeaveEntity, LeaveStudentAdapter.LeaveViewHolder> {

	/**
	 * Intrinsic size of the default avatar drawable, read once in the constructor; bind passes it
	 * to Glide as the override size, so loaded photos come out at the placeholder's dimensions.
	 */
	private int avatarWidth, avatarHeight;
	private ParseText parseText;

	public LeaveStudentAdapter(Context context, RecyclerView recyclerView) {
		super(context, recyclerView);
		Drawable d1 = context.getResources().getDrawable(R.drawable.widget_default_avatar_normal);
		this.avatarWidth = d1.getIntrinsicWidth();
		this.avatarHeight = d1.getIntrinsicHeight();

		parseText = new ParseText();
	}

	// Creates the view holder for an item
	@Override
	protected LeaveViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		return new LeaveViewHolder(inflateItemView(R.layout.fragment_student_askleave_item, parent));
	}

	// Binds an item to its view holder
	@Override
	protected void onBindViewHolder(LeaveViewHolder holder, StudentLeaveEntity item) {
		holder.bind(item);
	}

	class LeaveViewHolder extends BaseViewHolder {

		private CircleImageView avatar;
		private TextView nameText, createTimeText, typeText, reasonText, datetimeText;
		private ImageView checkIcon;

		private LeaveViewHolder(View view) {
			super(view);

			avatar = (CircleImageView) findViewById(R.id.askleave_student_avatar);
			nameText = (TextView) findViewById(R.id.askleave_student_name);
			createTimeText = (TextView) findViewById(R.id.askleave_createAt);
			typeText = (TextView) findViewById(R.id.askleave_type);
			reasonText = (TextView) findViewById(R.id.askleave_reason);
			datetimeText = (TextView) findViewById(R.id.askleave_datetime);
			checkIcon = (ImageView) findViewById(R.id.askleave_check_icon);
		}

		private void bind(StudentLeaveEntity entity) {

			// A null avatar URL is swapped for an empty string before loading, and the default
			// avatar serves as both placeholder and error image, so the row shows it until a photo
			// loads.
			String avatarurl = entity.studentAvatar == null ? "" : entity.studentAvatar;
			Glide.with(LeaveStudentAdapter.this.mContext).load(avatarurl).asBitmap().placeholder(
					R.drawable.widget_default_avatar_normal)
					.error(R.drawable.widget_default_avatar_normal).centerCrop()
					.fitCenter().override(avatarWidth, avatarHeight)
					.into(avatar);

			nameText.setText(entity.studentName);
			createTimeText.setText(ParseText.parseTimeFormt("MM-dd HH:mm", entity.addtime));

			typeText.setText(entity.qjlb);
			// Switches on the leave-type text set just above: each of the two named types gets its
			// own background (light blue, light orange), and any other type text gets the
			// purplish-blue default.
			switch (entity.qjlb) {
				case "事假":
					typeText.setBackgroundResource(R.drawable.ic_action_content_light_blue);
					break;

				case "病假":
					typeText.setBackgroundResource(R.drawable.ic_action_content_light_orange);
					break;

				default:
					typeText.setBackgroundResource(R.drawable.ic_action_content_purplish_blue);
					break;
			}

			reasonText.setText(entity.reason);

			// weekIndex counts from Sunday (0) and the week names start on Monday, so 1 selects the
			// first name and 0 the last.
			String[] weekArray = LeaveStudentAdapter.this.mContext.getResources().getStringArray(R.array.week_array);
			int weekIndex = ParseText.parseTimeOfWeekToInt(entity.beginTime);
			String beginTime = ParseText.parseTimeFormt("MM-dd", entity.beginTime);
			String endTime = ParseText.parseTimeFormt("MM-dd", entity.endTime);
			// For a begin date whose weekIndex is 3, (3 + 6) % 7 = 2 picks the third week name;
			// the text then joins begin date and slot, end date and slot, and the day count sc.
			String dateText = String.format(Locale.getDefault(),
					"%s %s%s 至 %s%s (共%s天)",
					weekArray[(weekIndex + 6) % 7],
					beginTime, entity.beginTimeSlot, endTime, entity.endTimeSlot,
					entity.sc);

			datetimeText.setText(parseText.setDigitalContentStyle(dateText, 13,
					Color.BLACK, 1));

			// Status codes 0 to 3 each pick one of four icons, named by their drawables as
			// unchecked, agreed, not passed and deleted.
			switch (entity.status) {
				case 0:
					checkIcon.setImageResource(R.drawable.ic_action_content_uncheck);
					break;

				case 1:
					checkIcon.setImageResource(R.drawable.ic_action_content_agree);
					break;

				case 2:
					checkIcon.setImageResource(R.drawable.ic_action_content_notpass);
					break;

				case 3:
					checkIcon.setImageResource(R.drawable.ic_action_content_del);
					break;
			}
		}
	}
}
