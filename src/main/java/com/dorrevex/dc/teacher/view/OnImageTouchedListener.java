package com.dorrevex.dc.teacher.view;

/**
 * Single tap on the picture of a ZoomableImageView.
 */
public interface OnImageTouchedListener {

    void onImageTouched(ZoomableImageView view);
}
