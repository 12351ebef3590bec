/*
 * Extends the pinned-section list with a side index that appears when fast scrolling is enabled
 * and goes away when it is disabled. While that index exists, the list passes drawing, size
 * changes, the adapter and touch events on to it. Touches it consumes never reach the list.
 */
package com.dorrevex.dc.teacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;

import com.common.library.view.PinnedSectionListView;

public class IndexableListView extends PinnedSectionListView {

    private boolean fastScrollActive = false;
    SideIndex sideIndex = null;
    private GestureDetector gestureDetector = null;

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (sideIndex != null)
            sideIndex.draw(canvas);
    }

    /**
     * Reports this class's own flag, not the platform's fast-scroll state.
     */
    @Override
    public boolean isFastScrollEnabled() {
        return (fastScrollActive);
    }

    /**
     * Claiming touches inside the index area keeps them from child views, so they arrive in
     * onTouchEvent for the index.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // give sideindex the possibility to take control
        if (sideIndex != null && sideIndex.contains(ev.getX(), ev.getY()))
            return true;
        else
            return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sideIndex != null) {
            sideIndex.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (sideIndex != null) {
            if (sideIndex.onTouchEvent(ev))
                return true;
        }
        // The fling detector is created on the first touch and is fed every event the index does
        // not consume.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getContext(), new SideIndexFlingListener(this));
        }
        gestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (sideIndex != null)
            sideIndex.setAdapter(adapter);
    }

    /**
     * Enabling creates the index only once; disabling hides and discards it, so forwarding stops.
     */
    @Override
    public void setFastScrollEnabled(boolean enabled) {
        fastScrollActive = enabled;
        if (enabled) {
            if (sideIndex == null)
                sideIndex = new SideIndex(getContext(), this);
        } else {
            if (sideIndex != null) {
                sideIndex.hide();
                sideIndex = null;
            }
        }
    }
}
