package com.dorrevex.dc.teacher.view;

/**
 * Delayed redraw of a ZoomableImageView, so the filtered (smooth) bitmap is drawn once a fast
 * series of draws has stopped.
 */
class RedrawTask implements Runnable {
    private final ZoomableImageView view;

    RedrawTask(ZoomableImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.invalidate();
    }
}
