/*
 * Shows one fault list chosen by the user's stored role. setupViews reads the role and puts either
 * the accepting fault fragment or the production fault fragment into a single container. The home
 * button and the back key both go through goBack, so there is one way to leave the screen.
 */
package com.dorrevex.dc.teacher.action;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.fragment.AcceptFaultFragment;
import com.dorrevex.dc.teacher.action.fragment.ProductionFaultFragment;
import com.dorrevex.dc.teacher.model.LoginModel;

public class RepairManagerActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initContentView(savedInstanceState,R.layout.repair_manager_layout);
	}
	@Override
	protected boolean isHomeButtonEnabled() {
		return true;
	}	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			goBack();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	protected void setupViews() {
		FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
		
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The role is read under a fixed preference key; if none is stored, the default of 3
		// selects the accepting list.
		int roleType = mPreferences.getInt("com.dorrevex.dc.teacher.USER_ROLE", 3);
		// the stored role decides which fault list is shown
		switch (roleType) {
		case 3:
			mFragmentTransaction.replace(R.id.repair_manager_container, AcceptFaultFragment.newInstance(null), "ACCEPT.FAULT");
			break;
		case 1:
			mFragmentTransaction.replace(R.id.repair_manager_container,
					ProductionFaultFragment.newInstance(null),"PRODUCTION.FAULT");
			break;
		// Any other role adds nothing to the transaction, so the container stays blank.
		default:
			break;
		}
		// commitAllowingStateLoss lets the commit go through even after the activity's state has
		// been saved, but then this change is not kept if that state is restored.
		mFragmentTransaction.commitAllowingStateLoss();
	}
}
