// Stand-in for SmartRefreshLayout 1.0.x's SmartRefreshLayout view (com.scwang.smartrefresh.layout;
// library not served): a ViewGroup around one scrolling child. Pulling down while the child is at
// its top, past the trigger distance, enters the refreshing state and calls
// OnRefreshListener.onRefresh(this); pulling up while the child is at its end calls
// OnLoadmoreListener.onLoadmore(this). finishRefresh()/finishLoadmore() end those states. Plain
// spinners stand in for the library's header and footer views.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final int TRIGGER_DISTANCE_DP = 60;
    private static final long RETURN_DURATION_MS = 250;

    private final ProgressBar header;
    private final ProgressBar footer;
    private final int touchSlop;
    private final int triggerDistance;

    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean refreshing;
    private boolean loading;

    private boolean beingDragged;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float initialMotionY;
    /** Content offset: above zero while pulled down, below zero while pulled up. */
    private int currentOffset;
    private ValueAnimator offsetAnimator;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = Math.round(TRIGGER_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
        header = new ProgressBar(context);
        header.setVisibility(View.GONE);
        addView(header);
        footer = new ProgressBar(context);
        footer.setVisibility(View.GONE);
        addView(footer);
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (refreshing) {
            refreshing = false;
            animateOffsetTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        if (loading) {
            loading = false;
            animateOffsetTo(0);
        }
        return this;
    }

    private void ensureContent() {
        if (content != null && content.getParent() == this) {
            return;
        }
        content = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                content = child;
                return;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureContent();
        int width = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        int spinnerWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int spinnerHeight = MeasureSpec.makeMeasureSpec(triggerDistance, MeasureSpec.AT_MOST);
        header.measure(spinnerWidth, spinnerHeight);
        footer.measure(spinnerWidth, spinnerHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureContent();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        if (content != null) {
            content.layout(left, top, left + width, bottom);
        }
        int headerLeft = left + (width - header.getMeasuredWidth()) / 2;
        header.layout(headerLeft, top, headerLeft + header.getMeasuredWidth(), top + header.getMeasuredHeight());
        int footerLeft = left + (width - footer.getMeasuredWidth()) / 2;
        footer.layout(footerLeft, bottom - footer.getMeasuredHeight(), footerLeft + footer.getMeasuredWidth(), bottom);
        applyOffset(currentOffset);
    }

    private boolean canPullDown() {
        // In this stub, pulling down works only after a refresh listener is set. The library's
        // header can be pulled while refresh is enabled even with no listener, and it then
        // finishes the refresh on its own after a delay.
        return refreshListener != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return loadmoreListener != null && !content.canScrollVertically(1);
    }

    private boolean canStartPull() {
        ensureContent();
        return isEnabled() && !refreshing && !loading && content != null && (canPullDown() || canPullUp());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canStartPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                initialMotionY = ev.getY(0);
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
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
                activePointerId = ev.getPointerId(0);
                initialMotionY = ev.getY(0);
                beingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                checkDragStart(ev);
                if (beingDragged) {
                    int index = ev.findPointerIndex(activePointerId);
                    if (index < 0) {
                        return false;
                    }
                    float pulled = (ev.getY(index) - initialMotionY) * DRAG_RATE;
                    float max = triggerDistance * 2f;
                    // Down pulls only while pulling down is possible, up pulls likewise.
                    float lower = canPullUp() ? -max : 0;
                    float upper = canPullDown() ? max : 0;
                    applyOffset((int) Math.max(lower, Math.min(pulled, upper)));
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean released = beingDragged && ev.getActionMasked() == MotionEvent.ACTION_UP;
                boolean wasDragged = beingDragged;
                beingDragged = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (released && currentOffset >= triggerDistance) {
                    refreshing = true;
                    animateOffsetTo(triggerDistance);
                    refreshListener.onRefresh(this);
                } else if (released && currentOffset <= -triggerDistance) {
                    loading = true;
                    animateOffsetTo(-triggerDistance);
                    loadmoreListener.onLoadmore(this);
                } else if (wasDragged) {
                    animateOffsetTo(0);
                }
                return false;
            }
        }
        return true;
    }

    private void checkDragStart(MotionEvent ev) {
        if (beingDragged || activePointerId == MotionEvent.INVALID_POINTER_ID) {
            return;
        }
        int index = ev.findPointerIndex(activePointerId);
        if (index < 0) {
            return;
        }
        float dy = ev.getY(index) - initialMotionY;
        if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
            beingDragged = true;
            initialMotionY += dy > 0 ? touchSlop : -touchSlop;
            if (offsetAnimator != null) {
                offsetAnimator.cancel();
            }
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

    /** Moves the content by offset pixels and shows the header or footer spinner in the gap. */
    private void applyOffset(int offset) {
        currentOffset = offset;
        if (content != null) {
            content.setTranslationY(offset);
        }
        header.setVisibility(offset > 0 ? View.VISIBLE : View.GONE);
        header.setTranslationY((offset - header.getMeasuredHeight()) / 2f);
        footer.setVisibility(offset < 0 ? View.VISIBLE : View.GONE);
        footer.setTranslationY((offset + footer.getMeasuredHeight()) / 2f);
    }
}
