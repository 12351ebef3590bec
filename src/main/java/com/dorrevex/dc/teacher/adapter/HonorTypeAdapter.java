/*
 * Lists honour type names in a plain list. Each row is one checked text view, reused through the
 * view-holder tag pattern.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.DzClassHonorTypeEntity;

public class HonorTypeAdapter extends BaseListAdapter<DzClassHonorTypeEntity.Data> {

	/**
	 * Starts at the first entry. Callers read and assign this public field directly.
	 */
	public int selectedPosition = 0;
	
	public HonorTypeAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HonorTypeViewHolder holder;
		// Inflates and finds the view only for a new row. Recycled rows get their holder back from
		// the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_select_text, null);
			holder = new HonorTypeViewHolder();
			holder.nameView = (CheckedTextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (HonorTypeViewHolder) convertView.getTag();
		}
		
		// Only the name is set here. The checked state of the view is not changed.
		holder.nameView.setText(list.get(position).name);
		return convertView;
	}
	
	private class HonorTypeViewHolder {
		CheckedTextView nameView;
	}
}
