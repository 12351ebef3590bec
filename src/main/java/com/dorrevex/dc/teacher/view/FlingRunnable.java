package com.dorrevex.dc.teacher.view;

/**
 * One fling of a ZoomableImageView: moves the picture along the fling velocity (pixels per second),
 * slowing down over durationMs, and keeps it inside the view.
 */
class FlingRunnable implements Runnable {
    private final ZoomableImageView view;
    private final float durationMs;
    private final long startTime;
    private final float distanceX;
    private final float distanceY;
    private float lastX = 0f;
    private float lastY = 0f;

    FlingRunnable(ZoomableImageView view, float durationMs, long startTime, float velocityX, float velocityY) {
        this.view = view;
        this.durationMs = durationMs;
        this.startTime = startTime;
        // Half the distance the velocity would cover in the duration, as the motion slows down.
        this.distanceX = velocityX * durationMs / 1000f / 2f;
        this.distanceY = velocityY * durationMs / 1000f / 2f;
    }

    @Override
    public void run() {
        float elapsed = Math.min(durationMs, (float) (System.currentTimeMillis() - startTime));
        float x = view.easeOut(elapsed, 0f, distanceX, durationMs);
        float y = view.easeOut(elapsed, 0f, distanceY, durationMs);

        view.translate(x - lastX, y - lastY);
        view.fixBounds(true, true, false);
        lastX = x;
        lastY = y;

        if (elapsed < durationMs && view.flingTask == this) {
            view.post(this);
        } else if (view.flingTask == this) {
            view.flingTask = null;
        }
    }
}
