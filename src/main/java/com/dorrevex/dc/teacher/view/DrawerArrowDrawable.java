/*
 * Draws a three-bar menu icon that morphs into an arrow as progress moves from 0 to 1. draw builds
 * one path around the origin from interpolated sizes. It then rotates and translates the canvas to
 * the centre of the bounds before stroking the path. Subclasses decide layout direction.
 * setProgress redraws at once, while setVerticalMirror only changes the spin sign used by the next
 * draw.
 */
package com.dorrevex.dc.teacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.dorrevex.dc.teacher.R;

public abstract class DrawerArrowDrawable extends Drawable {

    /**
     * This is the final tilt of each outer stroke, in radians because it feeds Math.cos and
     * Math.sin.
     */
    private static final float ARROW_HEAD_ANGLE = (float) Math.toRadians(45);

    protected float barSize;
    protected float gapBetweenBars;
    protected float middleBarArrowSize;
    protected float thickness;
    protected float arrowSize;
    protected int size;
    protected float progress;
    protected Context context;

    protected final Paint paint = new Paint();
    protected final Path path = new Path();
    protected float direction = 1f;

    public DrawerArrowDrawable(Context context) {
        this.context = context;
        paint.setAntiAlias(true);
        paint.setColor(context.getResources().getColor(R.color.ldrawer_color));

        size = context.getResources().getDimensionPixelSize(R.dimen.ldrawer_drawableSize); //wh
        barSize = context.getResources().getDimensionPixelSize(R.dimen.ldrawer_barSize);
        arrowSize = context.getResources().getDimensionPixelSize(R.dimen.ldrawer_topBottomBarArrowSize);
        thickness = context.getResources().getDimensionPixelSize(R.dimen.ldrawer_thickness);
        gapBetweenBars = context.getResources().getDimensionPixelSize(R.dimen.ldrawer_gapBetweenBars);
        middleBarArrowSize = context.getResources().getDimensionPixelSize(R.dimen.ldrawer_middleBarArrowSize);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(thickness);
    }

    /**
     * Linear interpolation, where t = 0 gives a and t = 1 gives b; for example interpolate(0, 180,
     * 0.5) = 90.
     */
    protected float interpolate(float a, float b, float t) {
        return (b - a) * t + a;
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();

        final float arrowSize = interpolate(barSize, this.arrowSize, progress);
        final float middleBarSize = interpolate(barSize, middleBarArrowSize, progress);
        // Trims the middle bar's left end by up to half the stroke width, which is how far a
        // square cap extends past a line's end. The start moves right by the same amount that the
        // length shrinks, so the right end stays fixed.
        final float middleBarCut = interpolate(0, thickness / 2, progress);
        final float rotation = interpolate(0, ARROW_HEAD_ANGLE, progress);
        final float canvasRotate = interpolate(0f, 180f, progress);
        // The outer bars start one gap plus one stroke above and below the middle bar and converge
        // on it at progress 1, where they become the arrow's two strokes.
        final float topBottomBarOffset = interpolate(gapBetweenBars + thickness, 0, progress);

        path.rewind();

        // The path is built around (0,0), so the later translate to the centre of the bounds
        // places it centred.
        final float arrowEdge = -middleBarSize / 2;

        path.moveTo(arrowEdge + middleBarCut, 0);
        path.rLineTo(middleBarSize - middleBarCut, 0);

        // At progress 0 the rotation is 0, so the width is arrowSize and the height is 0, giving
        // flat top and bottom bars. At progress 1 both equal arrowSize times cos 45°, rounded,
        // giving diagonal strokes.
        final float arrowWidth = Math.round(arrowSize * Math.cos(rotation));
        final float arrowHeight = Math.round(arrowSize * Math.sin(rotation));
        path.moveTo(arrowEdge, topBottomBarOffset);
        path.rLineTo(arrowWidth, arrowHeight);

        path.moveTo(arrowEdge, -topBottomBarOffset);
        path.rLineTo(arrowWidth, -arrowHeight);
        path.moveTo(0, 0);
        path.close();
        // save and restore keep the rotations and the translate from affecting later drawing on
        // this canvas.
        canvas.save();

        // In left-to-right layouts the drawing is first turned 180 degrees. At progress 1 the
        // progress spin of ±180 degrees cancels that turn whichever direction is set.
        if (!isLayoutRtl()) {
            canvas.rotate(180, bounds.centerX(), bounds.centerY());
        }

        // The spin grows from 0 to 180 degrees, and its sign comes from direction.
        canvas.rotate(canvasRotate * direction, bounds.centerX(), bounds.centerY());
        canvas.translate(bounds.centerX(), bounds.centerY());
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    public abstract boolean isLayoutRtl();

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through the stored context.
     */
    public void setColor(int color) {
        paint.setColor(context.getResources().getColor(color));
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * The meaningful range runs from 0 (bars) to 1 (arrow); the value is not clamped.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    public void setVerticalMirror(boolean verticalMirror) {
        // true gives direction 1 and false gives -1. There is no invalidate here, so the change
        // appears on the next draw.
        this.direction = verticalMirror ? 1 : -1;
    }
}
