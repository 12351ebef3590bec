package com.dorrevex.dc.teacher.action;

import android.app.Activity;

import com.dorrevex.dc.teacher.R;

/**
 * Drawer state of PlanSummaryManagerActivity: while the drawer is open the title names the whole
 * screen (计划总结), once it closes it names the section shown again.
 */
class ToggleStateListener {
	private final Activity activity;
	private final PlanSummaryManagerActivity manager;

	ToggleStateListener(Activity activity, PlanSummaryManagerActivity manager) {
		this.activity = activity;
		this.manager = manager;
	}

	void onDrawerOpened() {
		if (manager.actionBar != null) {
			manager.actionBar.setTitle(R.string.navigation_plan_summary);
		}
		activity.invalidateOptionsMenu();
	}

	void onDrawerClosed() {
		if (manager.actionBar != null) {
			manager.actionBar.setTitle(manager.currentTitle);
		}
		activity.invalidateOptionsMenu();
	}
}
