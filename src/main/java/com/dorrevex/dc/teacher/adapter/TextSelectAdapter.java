/*
 * Adapts WeekDay items to a ListView, showing each item's content in a CheckedTextView. It uses
 * the convertView-and-tag holder pattern, so each row looks up its views only once.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.WeekDayEntity;

public class TextSelectAdapter extends BaseListAdapter<WeekDayEntity.WeekDay> {

	public int selectedIndex = 0;

	public TextSelectAdapter(Context context) {
		super(context);
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextSelectViewHolder holder;
		// A new row is inflated only when there is no view to reuse. Its holder is stored as the
		// tag, which lets reused rows skip findViewById.
		if(convertView == null){
			// With a null parent, the layout params on the item layout's root element are not
			// applied.
			convertView = inflater.inflate(R.layout.item_select_text, null);
			holder = new TextSelectViewHolder();
			holder.nameText = (CheckedTextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (TextSelectViewHolder) convertView.getTag();
		}

		// The item comes from the base class's list at this position.
		WeekDayEntity.WeekDay item = list.get(position);
		holder.nameText.setText(item.content);

		return convertView;
	}

	private class TextSelectViewHolder {
		CheckedTextView nameText;
	}

	
}
