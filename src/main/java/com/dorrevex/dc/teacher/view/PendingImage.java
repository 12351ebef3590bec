package com.dorrevex.dc.teacher.view;

import android.graphics.Bitmap;

/**
 * A bitmap given to a ZoomableImageView before it was laid out; set again once the view has its
 * size.
 */
class PendingImage implements Runnable {
    private final ZoomableImageView view;
    private final Bitmap bitmap;

    PendingImage(ZoomableImageView view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        view.setImageBitmap(bitmap);
    }
}
