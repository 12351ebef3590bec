package com.common.library.view;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch of the settings screens (label from android:text, switch at the end of the row).
 * The listener hears every change of state, by a tap or by setChecked.
 */
public class ToggleButton extends SwitchCompat {

	private OnToggleChangedListener onToggleChangedListener;

	public ToggleButton(Context context) {
		super(context);
		init();
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		super.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (onToggleChangedListener != null) {
					onToggleChangedListener.onToggle(ToggleButton.this, isChecked);
				}
			}
		});
	}

	public void setOnToggleChangedListener(OnToggleChangedListener listener) {
		this.onToggleChangedListener = listener;
	}
}
