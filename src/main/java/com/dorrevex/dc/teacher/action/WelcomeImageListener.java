/*
 * Scales the downloaded welcome picture to fill the splash screen and then lets the splash
 * continue.
 */
package com.dorrevex.dc.teacher.action;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.android.volley.Response;

/**
 * The server's welcome picture arrived: it is stretched over the screen and the splash goes on.
 */
final class WelcomeImageListener implements Response.Listener<Bitmap> {
    private final SplashActivity activity;
    private final int screenWidth;
    private final int screenHeight;

    WelcomeImageListener(SplashActivity activity, int screenWidth, int screenHeight) {
        this.activity = activity;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        // Nothing is done once the splash is finishing.
        if (activity.isFinishing()) {
            return;
        }
        // A zero width or height would divide by zero in the scale, so such a bitmap is skipped.
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            Matrix matrix = new Matrix();
            // Each axis is scaled on its own, so the aspect ratio can change. For example, a
            // 540×960 bitmap on a 1080×1920 screen is scaled by 2 on both axes.
            matrix.setScale((float) screenWidth / bitmap.getWidth(),
                    (float) screenHeight / bitmap.getHeight());
            activity.logoImage.setScaleType(ImageView.ScaleType.MATRIX);
            activity.logoImage.setImageMatrix(matrix);
            activity.logoImage.setImageBitmap(bitmap);
        }
        // The splash moves on whether or not a picture was shown.
        activity.navigateOnLaunch();
    }
}
