/*
 * Draws the view's picture clipped to a rounded rectangle the size of the whole view. The corner
 * radius is fixed in the constructor. onDraw rebuilds the clip path on every draw from the current
 * width and height, so a resize needs no extra handling. It wraps the parent's drawing in save and
 * restore so the clip does not reach later drawing.
 */
package com.dorrevex.library.chat.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * The image of an image or location message, drawn as a bubble: the picture clipped to a
 * rectangle with rounded corners.
 */
public class BubbleImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp is converted to pixels once: 8 px at density 1, 24 px at density 3.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
