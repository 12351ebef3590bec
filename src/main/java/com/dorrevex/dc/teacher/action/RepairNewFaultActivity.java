/*
 * Sets up a screen for entering a new fault: it inflates the layout and the new-fault action menu,
 * and the home button leads to goBack. The three task callbacks have empty bodies and the click
 * handler only reads the view id, so this screen sends no request.
 */
package com.dorrevex.dc.teacher.action;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.common.library.callback.TaskListener;
import com.dorrevex.dc.teacher.R;

public class RepairNewFaultActivity extends BaseActivity implements
		View.OnClickListener, TaskListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initContentView(savedInstanceState,R.layout.activity_newfault_layout);
	}

	@Override
	protected void setupViews() {
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only home is handled in onOptionsItemSelected; the items from this menu get no handling
		// here, and every item still reaches the superclass.
		getMenuInflater().inflate(R.menu.menu_newfault_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			goBack();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected boolean isHomeButtonEnabled() {
		return true;
	}

	@Override
	public void onSuccess(Bundle data) {

	}

	@Override
	public void onFailed(Bundle data, int errCode, String errMessage) {

	}

	@Override
	public void onRun(Bundle data) {

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
}
