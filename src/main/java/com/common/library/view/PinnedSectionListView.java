package com.common.library.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list of the people / class pickers (and base of IndexableListView): an
 * {@link XListView} under this name, with the same listener, refresh and load-more calls.
 */
public class PinnedSectionListView extends XListView {

	public PinnedSectionListView(Context context) {
		super(context);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
