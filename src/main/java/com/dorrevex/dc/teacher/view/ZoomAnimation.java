package com.dorrevex.dc.teacher.view;

/**
 * One animated zoom of a ZoomableImageView: from currentScale, changing by deltaScale per
 * millisecond for durationMs, eased out, around the given point.
 */
class ZoomAnimation implements Runnable {
    private final ZoomableImageView view;
    private final float durationMs;
    private final long startTime;
    private final float currentScale;
    private final float deltaScale;
    private final float scaleTowardX;
    private final float scaleTowardY;

    ZoomAnimation(ZoomableImageView view, float durationMs, long startTime, float currentScale, float deltaScale,
            float scaleTowardX, float scaleTowardY) {
        this.view = view;
        this.durationMs = durationMs;
        this.startTime = startTime;
        this.currentScale = currentScale;
        this.deltaScale = deltaScale;
        this.scaleTowardX = scaleTowardX;
        this.scaleTowardY = scaleTowardY;
    }

    @Override
    public void run() {
        float elapsed = Math.min(durationMs, (float) (System.currentTimeMillis() - startTime));
        // easeOut takes the whole change (per-ms change times the duration) and returns the scale
        // reached after elapsed ms.
        float target = view.easeOut(elapsed, currentScale, deltaScale * durationMs, durationMs);
        view.scaleAround(target, scaleTowardX, scaleTowardY);

        if (elapsed < durationMs) {
            view.post(this);
        }
    }
}
