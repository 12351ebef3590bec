/*
 * Shows, per month, a timeline row listing the people away and their reasons, in a paged
 * RecyclerView. onBindViewHolder turns the holder's layout position into a data index by
 * subtracting header views. bind compares that index with the data size to pick the timeline
 * segment type, then rebuilds one child view per person.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alorma.timeline.RoundTimelineView;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.WheregoPeopleEntity;
import com.dorrevex.dc.teacher.entity.WherergoEntity;

import java.util.Locale;

import cc.solart.turbo.BaseViewHolder;
import me.grantland.widget.AutofitTextView;

public class WhereGoAdapter extends LoadMoreAdapter<WherergoEntity, WhereGoAdapter.WhereGoHolder> {
	public WhereGoAdapter(Context context, RecyclerView recyclerView) {
		super(context, recyclerView);
	}

	@Override
	protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		return new WhereGoHolder(inflateItemView(R.layout.fragment_people_wherego_item, parent));
	}

	@Override
	protected void onBindViewHolder(WhereGoHolder holder, WherergoEntity data) {
		// Subtracting headers makes the first data row index 0, e.g. with one header the row at
		// layout position 1 gets index 0.
		holder.bind(data, holder.getLayoutPosition() - getHeaderViewCount());
	}

	class WhereGoHolder extends BaseViewHolder {
		private TextView monthText;
		private RoundTimelineView timelineView;
		private LinearLayout peopleContainer;

		public WhereGoHolder(View itemView) {
			super(itemView);
			monthText = (TextView) itemView.findViewById(R.id.wherego_month);
			timelineView = (RoundTimelineView) itemView.findViewById(R.id.peoples_timeline);
			peopleContainer = (LinearLayout) itemView.findViewById(R.id.peoples_container);
		}

		private void bind (WherergoEntity data, int position) {
			monthText.setText(data.month);

			// The number of data rows is used as the row total for detecting the last row.
			int realCount = getData().size();

			int timelineType;

			// Index 0 is marked -1 first, the last index gets 3 and any other gets 1. E.g. with 4
			// rows the final types are 0, 1, 1, 3. A single row matches the first test at index 0.
			if (position == 0) timelineType = -1;
			else if(position == realCount - 1) timelineType = 3;
			else timelineType = 1;

			// The -1 branch only covers index 0: more than one row gives type 0, and a single row
			// passes -1 on.
			if (timelineType != -1) {
				timelineView.setTimelineType(timelineType);
			}else {
				//仅有一项或位于第一项
				timelineView.setTimelineType((realCount > 1 && position == 0) ? 0 : timelineType);
			}

			Drawable dot = WhereGoAdapter.this.mContext.getResources().getDrawable(R.drawable.ic_action_content_disc);
			timelineView.setImageDrawable(dot);

			// Recycled rows still hold the previous month's people views, so they are cleared
			// before the new ones are added.
			peopleContainer.removeAllViews();

			for (WheregoPeopleEntity peopleEntity : data.listPeoples) {
				// Each child is inflated without a parent, so the container's default LinearLayout
				// params apply when it is added.
				View contentView = LayoutInflater.from(WhereGoAdapter.this.mContext)
						.inflate(R.layout.mycheck_people_wherego_item_view_layout, null);
				AutofitTextView peopleName = (AutofitTextView) contentView.findViewById(R.id.people_wherego_item_people_name);
				AutofitTextView peopleCause = (AutofitTextView) contentView.findViewById(R.id.people_wherego_item_cause);
				// The name line is the name, then gclx and dayNum inside the parentheses with the
				// day suffix.
				peopleName.setText(String.format(Locale.getDefault(),
						"%s（%s%s天）", peopleEntity.name, peopleEntity.gclx, peopleEntity.dayNum));
				peopleCause.setText(peopleEntity.gcCause);

				peopleContainer.addView(contentView);
			}
		}
	}
}
