// Stand-in for Phoenix's PullToRefreshView (com.yalantis.phoenix; library not served): a ViewGroup
// around one scrolling child. Pulling the child down while it is scrolled to its top and letting
// go past the refresh distance enters the refreshing state and calls OnRefreshListener.onRefresh().
// setRefreshing(boolean) sets the state from code without calling the listener. A spinner stands
// in for Phoenix's animated sun-and-city drawing.
package com.yalantis.phoenix;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class PullToRefreshView extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final float DRAG_RATE = 0.5f;
    private static final int REFRESH_DISTANCE_DP = 120;
    /**
     * Every return or snap in this view takes this fixed 200 ms, while Phoenix scales the duration
     * of its return to the top by how far the content was pulled.
     */
    private static final long RETURN_DURATION_MS = 200;

    private final ProgressBar indicator;
    private final int touchSlop;
    private final int refreshDistance;

    private View target;
    private OnRefreshListener listener;
    private boolean refreshing;

    private boolean beingDragged;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float initialMotionY;
    private int currentOffset;
    private ValueAnimator offsetAnimator;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = Math.round(REFRESH_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
        indicator = new ProgressBar(context);
        indicator.setIndeterminate(true);
        indicator.setVisibility(View.GONE);
        addView(indicator);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the refreshing state. The listener is not called. */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        animateOffsetTo(refreshing ? refreshDistance : 0);
    }

    private void ensureTarget() {
        if (target != null && target.getParent() == this) {
            return;
        }
        target = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != indicator) {
                target = child;
                return;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
        }
        indicator.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(refreshDistance, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (target != null) {
            target.layout(left, top, left + width, top + height);
        }
        int indicatorLeft = left + (width - indicator.getMeasuredWidth()) / 2;
        indicator.layout(indicatorLeft, top, indicatorLeft + indicator.getMeasuredWidth(),
                top + indicator.getMeasuredHeight());
        applyOffset(currentOffset);
    }

    private boolean canStartPull() {
        ensureTarget();
        return isEnabled() && !refreshing && target != null && !target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canStartPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!beingDragged && !canStartPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return true;
            case MotionEvent.ACTION_MOVE: {
                checkDragStart(ev);
                if (beingDragged) {
                    int index = ev.findPointerIndex(activePointerId);
                    if (index < 0) {
                        return false;
                    }
                    float pulled = (ev.getY(index) - initialMotionY) * DRAG_RATE;
                    // Here the offset follows the finger linearly at half its travel, capped at
                    // 1.5 times the refresh distance (180 dp at 120 dp). Phoenix eases the pull
                    // past the refresh distance with a tension curve.
                    applyOffset((int) Math.max(0, Math.min(pulled, refreshDistance * 1.5f)));
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean wasDragged = beingDragged;
                beingDragged = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (wasDragged && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && currentOffset >= refreshDistance) {
                    refreshing = true;
                    animateOffsetTo(refreshDistance);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (wasDragged) {
                    animateOffsetTo(0);
                }
                return false;
            }
        }
        return true;
    }

    private void startTouch(MotionEvent ev) {
        activePointerId = ev.getPointerId(0);
        initialMotionY = ev.getY(0);
        beingDragged = false;
    }

    private void checkDragStart(MotionEvent ev) {
        if (beingDragged || activePointerId == MotionEvent.INVALID_POINTER_ID) {
            return;
        }
        int index = ev.findPointerIndex(activePointerId);
        if (index >= 0 && ev.getY(index) - initialMotionY > touchSlop) {
            beingDragged = true;
            // Start the pull from the slop edge, so the content does not jump.
            initialMotionY += touchSlop;
            if (offsetAnimator != null) {
                offsetAnimator.cancel();
            }
        }
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int pointerIndex = ev.getActionIndex();
        if (ev.getPointerId(pointerIndex) == activePointerId) {
            int newIndex = pointerIndex == 0 ? 1 : 0;
            float shownPull = currentOffset / DRAG_RATE;
            activePointerId = ev.getPointerId(newIndex);
            initialMotionY = ev.getY(newIndex) - shownPull;
        }
    }

    private void animateOffsetTo(int offset) {
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
        offsetAnimator = ValueAnimator.ofInt(currentOffset, offset);
        offsetAnimator.setDuration(RETURN_DURATION_MS);
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Integer) animation.getAnimatedValue());
            }
        });
        offsetAnimator.start();
    }

    /** Moves the content down by offset pixels and shows the spinner in the gap above it. */
    private void applyOffset(int offset) {
        currentOffset = offset;
        if (target != null) {
            target.setTranslationY(offset);
        }
        indicator.setVisibility(offset > 0 || refreshing ? View.VISIBLE : View.GONE);
        indicator.setTranslationY((offset - indicator.getMeasuredHeight()) / 2f);
    }
}
