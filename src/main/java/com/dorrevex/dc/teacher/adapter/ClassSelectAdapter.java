/*
 * Shows grades as checkable text rows and keeps each row's selection in the isSelect flag of its
 * NjList. A click flips the flag for that position and redraws the list. getAllSelected later
 * reads the flags back as a comma-separated code string.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.SingleDelegateAdapter;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.ClassCheckSelectEntity;

public class ClassSelectAdapter extends SingleDelegateAdapter {

	public ClassSelectAdapter(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	protected void convert(ViewHolder holder, Object item, final int position) {
		final ClassCheckSelectEntity.NjList njList = (ClassCheckSelectEntity.NjList) item;

		CheckedTextView textView = (CheckedTextView) holder.getView(R.id.textview);
		textView.setText(njList.njmc);
		textView.setChecked(njList.isSelect);

		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				((ClassCheckSelectEntity.NjList) mDatas.get(position)).isSelect = !((ClassCheckSelectEntity.NjList) mDatas.get(position)).isSelect;
				// The flag was flipped on the list element at position, and redrawing every row
				// makes the check mark follow the model.
				ClassSelectAdapter.this.notifyDataSetChanged();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	/**
	 * Collects the njdm codes of selected rows in list order. E.g. selected codes A and C build
	 * ",A,C", which becomes "A,C" after the leading comma is cut. No selection gives an empty
	 * string.
	 */
	public String getAllSelected() {
		String result = "";
		for (Object item : mDatas) {
			ClassCheckSelectEntity.NjList njList = (ClassCheckSelectEntity.NjList) item;
			if (njList.isSelect) {
				result += "," + njList.njdm;
			}
		}

		if (result == null || result.length() < 1) result = "";
		else if (result.startsWith(","))
			result = result.substring(1, result.length());

		return result;
	}
}
