package com.dorrevex.dc.teacher.action;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.util.DisplayUtils;
import com.dorrevex.dc.teacher.view.swipe.menu.SwipeMenu;
import com.dorrevex.dc.teacher.view.swipe.menu.SwipeMenuCreator;
import com.dorrevex.dc.teacher.view.swipe.menu.SwipeMenuItem;

/**
 * Gives each row of a swipe list (the homework form's attachments, the recent chats) a swipe menu
 * with one "delete" button (index 0).
 */
public class AttachMenuCreator implements SwipeMenuCreator {

	private final Context context;
	private final Activity activity;

	public AttachMenuCreator(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public void create(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(context);
		deleteItem.setBackground(new ColorDrawable(activity.getResources().getColor(R.color.orangered)));
		deleteItem.setWidth(DisplayUtils.dip2px(activity, 80));
		deleteItem.setIcon(R.drawable.ic_delete);
		menu.addMenuItem(deleteItem);
	}
}
