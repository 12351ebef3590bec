/*
 * Lets the user switch five push notification options, each stored as a boolean in the default
 * shared preferences under a switch.* key. onStart loads every toggle from preferences, defaulting
 * to on, and onToggle writes the changed one back at once. Turning off show-content also turns off
 * and disables vibrate, sound and notify light.
 */
package com.dorrevex.dc.teacher.action;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;

import com.common.library.view.OnToggleChangedListener;
import com.common.library.view.ToggleButton;
import com.dorrevex.dc.teacher.R;

public class PushSettingsActivity extends BaseActivity implements OnToggleChangedListener {
    private ToggleButton  vibrateToggle, soundToggle,
            showContentToggle, showNotifyLightToggle, receiveNotifyToggle;
    
    /**
     * Assigned only in onStart, so onToggle relies on onStart having run first.
     */
    private SharedPreferences prefs;
    
    @Override
    public void setupViews() {
        vibrateToggle = (ToggleButton) findViewById(R.id.settings_push_vibrate);
        vibrateToggle.setOnToggleChangedListener(this);
        soundToggle = (ToggleButton) findViewById(R.id.settings_push_sound);
        soundToggle.setOnToggleChangedListener(this);
        showContentToggle = (ToggleButton) findViewById(R.id.settings_push_show_content);
        showContentToggle.setOnToggleChangedListener(this);
        showNotifyLightToggle = (ToggleButton) findViewById(R.id.settings_push_show_notifylight);
        showNotifyLightToggle.setOnToggleChangedListener(this);
        receiveNotifyToggle = (ToggleButton) findViewById(R.id.settings_receive_notify);
        receiveNotifyToggle.setOnToggleChangedListener(this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.settings_push_layout);
    }
    
    // 显示ActionBar图标
    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onToggle(View v, boolean isChecked) {
        // Each toggle writes only its own key; commit stores it synchronously before onToggle
        // returns.
        SharedPreferences.Editor edit = prefs.edit();
        switch (v.getId()) {
            case R.id.settings_push_show_content:
                edit.putBoolean("switch.show.content", isChecked);
                if (!isChecked) {
                    // Example: show-content off sets the other three off and disables them;
                    // turning it back on enables them again but leaves them off.
                    vibrateToggle.setChecked(isChecked);
                    soundToggle.setChecked(isChecked);
                    showNotifyLightToggle.setChecked(isChecked);
                }
                vibrateToggle.setEnabled(isChecked);
                soundToggle.setEnabled(isChecked);
                showNotifyLightToggle.setEnabled(isChecked);
                break;
            case R.id.settings_push_vibrate:
                edit.putBoolean("switch.vibrate", isChecked);
                break;
            case R.id.settings_push_sound:
                edit.putBoolean("switch.sound", isChecked);
                break;
            case R.id.settings_push_show_notifylight:
                edit.putBoolean("switch.show.notifylight", isChecked);
                break;
            case R.id.settings_receive_notify:
                edit.putBoolean("switch.receive.notify", isChecked);
                break;
        }
        edit.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reading in onStart refreshes every toggle each time the screen becomes visible again.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        vibrateToggle.setChecked(prefs.getBoolean("switch.vibrate", true));
        soundToggle.setChecked(prefs.getBoolean("switch.sound", true));
        showContentToggle.setChecked(prefs.getBoolean("switch.show.content", true));
        showNotifyLightToggle.setChecked(prefs.getBoolean("switch.show.notifylight", true));
        receiveNotifyToggle.setChecked(prefs.getBoolean("switch.receive.notify", true));
    }
}
