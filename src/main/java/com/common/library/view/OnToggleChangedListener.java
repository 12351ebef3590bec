package com.common.library.view;

import android.view.View;

/**
 * Told when a {@link ToggleButton} is switched on or off.
 */
public interface OnToggleChangedListener {

	/**
	 * @param v         the ToggleButton whose state changed
	 * @param isChecked its new state
	 */
	void onToggle(View v, boolean isChecked);
}
