/*
 * Passes the drawer's open and close events to the ToggleStateListener given at construction. Each
 * event first goes to ActionBarDrawerToggle, so the action-bar indicator is updated before the
 * listener runs.
 */
package com.dorrevex.dc.teacher.action;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

/**
 * The action-bar drawer indicator of PlanSummaryManagerActivity; it also tells the screen's
 * ToggleStateListener when the drawer has opened or closed.
 */
class DrawerToggleHelper extends ActionBarDrawerToggle {
	private final ToggleStateListener stateListener;

	DrawerToggleHelper(Activity activity, PlanSummaryManagerActivity manager, DrawerLayout drawerLayout,
			ToggleStateListener stateListener, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.stateListener = stateListener;
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		// The superclass runs first, so the indicator is already in its open state when the
		// listener is told.
		super.onDrawerOpened(drawerView);
		stateListener.onDrawerOpened();
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		super.onDrawerClosed(drawerView);
		stateListener.onDrawerClosed();
	}
}
