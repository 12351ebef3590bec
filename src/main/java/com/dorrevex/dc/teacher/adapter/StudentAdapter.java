/*
 * Shows a student list in a load-more RecyclerView, with letter header rows (type 1) placed among
 * student rows that show name, gender and class. getItemType passes each entity's type field to
 * onCreateItemViewHolder, which picks the header or student layout, and onBindViewHolder routes
 * the item to the matching holder's bind. getLetterPosition gives a caller the list position of a
 * letter's header.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.StudentEntity;

import cc.solart.turbo.BaseViewHolder;

public class StudentAdapter extends LoadMoreAdapter<StudentEntity, BaseViewHolder> {

	public StudentAdapter(Context context, RecyclerView recyclerView) {
		super(context, recyclerView);
	}

	// View type of the item: 1 is a letter header
	@Override
	protected int getItemType(int position) {
		return getItem(position).type;
	}

	// Creates the view holder for a view type
	@Override
	protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		BaseViewHolder holder;
		switch (viewType) {
			case 1:
				holder = new LetterHeaderHolder(inflateItemView(R.layout.activity_people_pinned_header,
						parent));
				break;

			default:
				holder = new StudentViewHolder(inflateItemView(R.layout.activity_leave_students_item, parent));
				break;
		}

		return holder;
	}

	// Binds an item to its view holder
	@Override
	protected void onBindViewHolder(BaseViewHolder holder, StudentEntity item) {
		// The two holder types are exclusive, so at most one bind runs.
		if (holder instanceof LetterHeaderHolder) {
			((LetterHeaderHolder) holder).bind(item);
		}

		if (holder instanceof StudentViewHolder) {
			((StudentViewHolder) holder).bind(item);
		}
	}

	/**
	 * Scans from the top and returns the first header whose xmpy equals the letter exactly, or -1
	 * when no header matches or the list is empty; for data [header "A", student, header "B"], "B"
	 * gives 2.
	 */
	public int getLetterPosition(String letter) {
		int position = -1;
		for (int i = 0; i < getData().size(); i++) {
			if (getData().get(i).type == 1 &&
					getData().get(i).xmpy.equals(letter)) {
				position = i;
				break;
			}
		}
		return position;
	}


	class StudentViewHolder extends BaseViewHolder {
		private TextView nameText, genderText, classText;

		public StudentViewHolder(View itemView) {
			super(itemView);

			nameText = (TextView) findViewById(R.id.student_item_name);
			genderText = (TextView) findViewById(R.id.student_item_gender);
			classText = (TextView) findViewById(R.id.student_item_clsname);
		}

		private void bind(StudentEntity entity) {
			nameText.setText(entity.name);
			genderText.setText(entity.xb);
			classText.setText(entity.bybjmc);
		}
	}

	class LetterHeaderHolder extends BaseViewHolder {

		private AppCompatTextView letterText;

		public LetterHeaderHolder(View itemView) {
			super(itemView);
			letterText = (AppCompatTextView) findViewById(R.id.textview);
		}

		private void bind(StudentEntity entity) {
			// Only the first character of the header's xmpy is shown, so "B" and "BX" both display
			// "B".
			String letter = entity.xmpy.substring(0, 1);
			letterText.setText(letter);
		}
	}
}
