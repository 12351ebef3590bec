/*
 * Binds each teacher entity of a single-layout list to a row showing the name, a portrait loaded
 * with Glide and a checkbox that is checked only when isChecked is 1. The layout passed in must
 * contain the group_people_item name, portrait and select views that convert looks up.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.SingleDelegateAdapter;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.library.hybrid.entity.TeacherSelectorEntity;

import java.util.List;

public class TeacherSelectorAdapter extends
		SingleDelegateAdapter {

	private Context context;

	public TeacherSelectorAdapter(Context context, int layoutResId,
	                              List data) {
		super(context, layoutResId, data);
		this.context = context;
	}

	@Override
	protected void convert(ViewHolder holder, Object item, int position) {
		TeacherSelectorEntity entity = (TeacherSelectorEntity) item;

		// A null name clears the recycled view's previous text.
		if (entity.userName != null) {
			holder.setText(R.id.group_people_item_name, entity.userName);
		} else {
			holder.setText(R.id.group_people_item_name, "");
		}

		String url = entity.userZp;
		ImageView imageView = (ImageView) holder.getView(R.id.group_people_item_portrait);
		// The small default avatar stands in while loading and after a failed load.
		Glide.with(context).load(url)
				.error(R.drawable.widget_default_avatar_small)
				.placeholder(R.drawable.widget_default_avatar_small)
				.centerCrop().fitCenter().into(imageView);

		boolean ischeck = entity.isChecked == 1;
		holder.setChecked(R.id.group_people_item_select, ischeck);
	}
}
