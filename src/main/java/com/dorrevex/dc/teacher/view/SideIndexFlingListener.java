/*
 * Any fling on the list, in any direction, fades in its side index when there is one, or restarts
 * the hide delay while it is fading out.
 */
package com.dorrevex.dc.teacher.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Flings on an IndexableListView bring up its side index.
 */
class SideIndexFlingListener extends GestureDetector.SimpleOnGestureListener {
    private final IndexableListView listView;

    SideIndexFlingListener(IndexableListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (listView.sideIndex != null) {
            listView.sideIndex.show();
        }
        // The default false leaves the fling unconsumed.
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
