package com.dorrevex.dc.teacher.action;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.common.library.view.OnToggleChangedListener;
import com.common.library.view.ToggleButton;
import com.dorrevex.dc.teacher.R;

/**
 * 消息提醒<br>
 * Switches of the unread reminders, kept in the default SharedPreferences (both on when unset):
 * "SETTINGS_UnRead_Apps" (counts on the app grid, GridAdapter2) and "SETTINGS_UnRead_Message"
 * (unread marks and the launcher badge of the message list, MessageAdapter).
 */
public class MessgaeUnUnreadSetting extends BaseActivity implements OnToggleChangedListener {
	private ToggleButton appsToggle, messageToggle;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContentView(savedInstanceState, R.layout.settings_unread_layout);
	}

	@Override
	protected void setupViews() {
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		appsToggle = (ToggleButton) findViewById(R.id.settings_unread_apps);
		appsToggle.setChecked(prefs.getBoolean("SETTINGS_UnRead_Apps", true));
		appsToggle.setOnToggleChangedListener(this);
		messageToggle = (ToggleButton) findViewById(R.id.settings_unread_message);
		messageToggle.setChecked(prefs.getBoolean("SETTINGS_UnRead_Message", true));
		messageToggle.setOnToggleChangedListener(this);
	}

	@Override
	protected boolean isHomeButtonEnabled() {
		return true;
	}

	@Override
	public void onToggle(View v, boolean isChecked) {
		switch (v.getId()) {
		case R.id.settings_unread_apps:
			prefs.edit().putBoolean("SETTINGS_UnRead_Apps", isChecked).apply();
			break;
		case R.id.settings_unread_message:
			prefs.edit().putBoolean("SETTINGS_UnRead_Message", isChecked).apply();
			break;
		}
	}
}
