// Stand-in for AndroidSweetSheet's BlurEffect (com.mingle.sweetpick; library not served): the
// background a SweetSheet puts behind its content, a blurred snapshot of the parent. The blur is
// made by scaling the snapshot down by the radius and drawing it back up with filtering.
package com.mingle.sweetpick;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class BlurEffect {

    private final float radius;

    public BlurEffect(float radius) {
        this.radius = radius;
    }

    /** A blurred copy of what the parent shows now, or a dim colour while it has no size. */
    Drawable createBackground(View parent) {
        float scale = Math.max(1f, radius);
        int width = (int) (parent.getWidth() / scale);
        int height = (int) (parent.getHeight() / scale);
        if (width < 1 || height < 1) {
            return new ColorDrawable(Color.argb(0x80, 0, 0, 0));
        }
        Bitmap small = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        canvas.scale(width / (float) parent.getWidth(), height / (float) parent.getHeight());
        parent.draw(canvas);
        BitmapDrawable blurred = new BitmapDrawable(parent.getResources(), small);
        blurred.setFilterBitmap(true);
        return blurred;
    }
}
