package com.dorrevex.dc.teacher.view;

import android.view.ScaleGestureDetector;

/**
 * Pinch zoom of a ZoomableImageView around the fingers' focus; a picture pinched smaller than its
 * default size springs back to it when the fingers lift.
 */
class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private final ZoomableImageView view;

    ScaleListener(ZoomableImageView view) {
        this.view = view;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if (view.flingTask != null) {
            view.removeCallbacks(view.flingTask);
            view.flingTask = null;
        }
        return view.getImageBitmap() != null;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float target = view.getScale() * detector.getScaleFactor();
        view.scaleAround(target, detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // The view caps every scale at its maximum, so the default size shown is the smaller of the two.
        float defaultScale = Math.min(view.zoomDefault(), view.getMaxScale());
        if (view.getScale() < defaultScale) {
            view.animateZoom(defaultScale, view.getWidth() / 2f, view.getHeight() / 2f, 250f);
        }
    }
}
