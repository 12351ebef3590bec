/*
 * Lists surveys in a load-more RecyclerView, each row showing the title, a state badge, the time
 * range and the creator's name. The base adapter creates a SurveyViewHolder per row, and
 * onBindViewHolder hands each item to its bind.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.SurveyEntity;
import com.dorrevex.dc.teacher.util.DisplayUtils;

import cc.solart.turbo.BaseViewHolder;

public class SurveyAdapter extends LoadMoreAdapter<SurveyEntity, SurveyAdapter.SurveyViewHolder> {

	public SurveyAdapter(Context context, RecyclerView recyclerView) {
		super(context, recyclerView);
	}

	// Creates the view holder for an item
	@Override
	protected SurveyViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		return new SurveyViewHolder(inflateItemView(R.layout.activity_survey_item,
				parent));
	}

	// Binds an item to its view holder
	@Override
	protected void onBindViewHolder(SurveyViewHolder holder, SurveyEntity item) {
		holder.bind(item);
	}

	class SurveyViewHolder extends BaseViewHolder {

		private TextView titleText, stateText,
				timerText, personText;

		public SurveyViewHolder(View itemView) {
			super(itemView);

			titleText = (TextView) itemView.findViewById(R.id.survey_item_title);
			stateText = (TextView) itemView.findViewById(R.id.survey_item_state);
			timerText = (TextView) itemView.findViewById(R.id.survey_item_timer);
			personText = (TextView) itemView.findViewById(R.id.survey_item_person);
		}

		private void bind(SurveyEntity entity) {
			titleText.setText(entity.title);

			// The defaults cover state 0 and any unknown value, giving state-0 text on grey. State
			// 1 changes only the text, and state 2 changes the text and turns the badge green.
			int textRes = R.string.survey_state_0;
			int backRes = R.drawable.shapecount_grey;

			switch (entity.state)
			{
				case 1:
					textRes = R.string.survey_state_1;
					break;

				case 2:
					textRes = R.string.survey_state_2;
					backRes = R.drawable.shapecount_green;
					break;
			}
			stateText.setText(textRes);
			stateText.setBackgroundResource(backRes);

			// Padding of 3 dp is reapplied after the background because setting a background
			// drawable can replace a view's padding.
			int padding = DisplayUtils.dip2px(SurveyAdapter.this.mContext, 3.0F);
			stateText.setPadding(padding, padding, padding, padding);

			timerText.setText(entity.timeArea);
			personText.setText(entity.addUsername);
		}
	}
}
