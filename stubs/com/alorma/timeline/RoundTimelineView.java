// Stand-in for alorma TimelineView's RoundTimelineView (com.alorma.timeline; library not served): an
// ImageView that draws its image as a timeline point, with a vertical line through its centre.
// The timeline type picks which part of the line shows: 0 the first row (line below the point),
// 1 a middle row (line above and below), 3 the last row (line above); any other value, such as
// -1 for a single row, draws no line.
package com.alorma.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundTimelineView extends ImageView {

    private static final int TYPE_START = 0;
    private static final int TYPE_MIDDLE = 1;
    private static final int TYPE_END = 3;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int timelineType = -1;

    public RoundTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setTimelineType(int timelineType) {
        this.timelineType = timelineType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        float centreY = getHeight() / 2f;
        if (timelineType == TYPE_MIDDLE || timelineType == TYPE_END) {
            canvas.drawLine(x, 0, x, centreY, linePaint);
        }
        if (timelineType == TYPE_START || timelineType == TYPE_MIDDLE) {
            canvas.drawLine(x, centreY, x, getHeight(), linePaint);
        }
        super.onDraw(canvas); // the point image goes over the line
    }
}
