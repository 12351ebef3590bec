package com.dorrevex.dc.teacher.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One line of text that scrolls sideways (a marquee), as the class board shows its running text.
 */
public class MarqueeView extends TextView {

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setText(String text) {
        super.setText(text == null ? "" : text);
    }

    /**
     * Puts the view in single-line marquee mode.
     */
    public void init(Context context) {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    /**
     * Starts scrolling; a TextView runs its marquee only while selected (or focused).
     */
    public void startScroll() {
        setSelected(true);
    }
}
