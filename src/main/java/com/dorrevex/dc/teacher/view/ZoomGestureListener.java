package com.dorrevex.dc.teacher.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Drag, fling, double tap and single tap on a ZoomableImageView. Double tap zooms in (three times
 * the default size, at most the maximum) around the tap, or back to the default size when zoomed
 * in; a single tap goes to the OnImageTouchedListener.
 */
class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final ZoomableImageView view;

    ZoomGestureListener(ZoomableImageView view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A touch stops a running fling.
        if (view.flingTask != null) {
            view.removeCallbacks(view.flingTask);
            view.flingTask = null;
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e2.getPointerCount() > 1 || view.scaleDetector.isInProgress()) {
            return false;
        }
        view.translate(-distanceX, -distanceY);
        view.fixBounds(true, true, false);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e2.getPointerCount() > 1 || view.scaleDetector.isInProgress()) {
            return false;
        }
        view.fling(velocityX, velocityY, 350f);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // The view caps every scale at its maximum, so the default size shown is the smaller of the two.
        float defaultScale = Math.min(view.zoomDefault(), view.getMaxScale());
        if (view.getScale() > defaultScale) {
            view.animateZoom(defaultScale, view.getWidth() / 2f, view.getHeight() / 2f, 300f);
        } else {
            float target = Math.min(defaultScale * 3f, view.getMaxScale());
            view.animateZoom(target, e.getX(), e.getY(), 300f);
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (view.imageTouchedListener != null) {
            view.imageTouchedListener.onImageTouched(view);
        }
        return true;
    }
}
