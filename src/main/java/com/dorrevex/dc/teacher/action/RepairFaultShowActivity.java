/*
 * Shows a repair fault screen from its layout alone, with no views bound and clicks ignored; the
 * action bar gets the refresh menu, and the home button goes back through goBack.
 */
package com.dorrevex.dc.teacher.action;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dorrevex.dc.teacher.R;

public class RepairFaultShowActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected boolean isHomeButtonEnabled() {
		return true;
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void setupViews() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContentView(savedInstanceState, R.layout.activity_fault_show_layout);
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the same single-refresh menu that the plan detail screen uses.
        getMenuInflater().inflate(R.menu.only_refresh_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
