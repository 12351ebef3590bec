package com.dorrevex.library.chat.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An emoji drawn inside text. Unlike a plain ImageSpan it centres the emoji on the text line, so
 * an emoji taller or shorter than the font does not push the line apart or sit on the baseline.
 */
public class EmojiImageSpan extends ImageSpan {

    public EmojiImageSpan(Context context, Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        int width = drawable.getBounds().width();
        if (fm != null) {
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int fontHeight = fontMetrics.descent - fontMetrics.ascent;
            int drawableHeight = drawable.getBounds().height();
            // Grow the line only when the emoji is taller than the font, evenly above and below.
            int extra = Math.max(0, drawableHeight - fontHeight) / 2;
            fm.ascent = fontMetrics.ascent - extra;
            fm.descent = fontMetrics.descent + extra;
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centre of the text line, measured from the baseline y.
        int centreY = y + (fontMetrics.descent + fontMetrics.ascent) / 2;
        int translateY = centreY - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, translateY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
