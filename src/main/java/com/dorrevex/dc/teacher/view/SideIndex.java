/*
 * Draws and drives a fading section index for a ListView: the owning list forwards draw, touch,
 * size and adapter changes to it, and it calls back into the list with setSelection and
 * invalidate. Visibility cycles through four states (hidden, showing, shown, hiding), and
 * alphaRate from 0 to 1 scales the alpha of the bar and its letters. Fade steps run as what=0
 * messages on a main-looper Handler. onSizeChanged must have run before anything is drawn or
 * touched, since the bar rectangle comes from it.
 */
package com.dorrevex.dc.teacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * The section index drawn along the right edge of an IndexableListView. It lists the sections of
 * the list's adapter (when it is a SectionIndexer); touching or dragging on it jumps the list to
 * that section and shows the section's name large in the middle. It fades in when shown and fades
 * out a while after the last touch.
 */
class SideIndex {
    private static final int STATE_HIDDEN = 0;
    private static final int STATE_SHOWING = 1;
    private static final int STATE_SHOWN = 2;
    private static final int STATE_HIDING = 3;

    /**
     * A fade in or out takes 200 ms; a shown index waits 1000 ms before fading out.
     */
    private static final long FADE_MS = 200;
    private static final long HIDE_DELAY_MS = 1000;

    private final float density;
    private final float scaledDensity;
    private final ListView listView;
    private final Handler handler;

    private final float indexbarWidth;
    private final float indexbarMargin;
    private final float previewPadding;

    private int listViewWidth;
    private int listViewHeight;
    private RectF indexbarRect;

    private int state = STATE_HIDDEN;
    /**
     * alphaRate is 1 when fully visible and 0 when invisible; fadeStart is the uptime the current
     * fade counts from.
     */
    private float alphaRate;
    private long fadeStart;

    /**
     * -1 while no section is touched, which hides the large preview.
     */
    private int currentSection = -1;
    private boolean isIndexing = false;
    private SectionIndexer indexer = null;
    private Object[] sections = null;

    private final Paint barPaint = new Paint();
    private final Paint indexPaint = new Paint();
    private final Paint previewPaint = new Paint();
    private final Paint previewTextPaint = new Paint();

    SideIndex(Context context, ListView listView) {
        this.density = context.getResources().getDisplayMetrics().density;
        this.scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        this.listView = listView;
        this.handler = new FadeHandler(this);

        // Bar sizes are in dp turned into pixels by density; text sizes use scaledDensity so they
        // follow the user's font size.
        indexbarWidth = 20 * density;
        indexbarMargin = 10 * density;
        previewPadding = 5 * density;

        barPaint.setColor(Color.BLACK);
        barPaint.setAntiAlias(true);

        indexPaint.setColor(Color.WHITE);
        indexPaint.setAntiAlias(true);
        indexPaint.setTextSize(12 * scaledDensity);

        previewPaint.setColor(Color.BLACK);
        previewPaint.setAlpha(96);
        previewPaint.setAntiAlias(true);

        previewTextPaint.setColor(Color.WHITE);
        previewTextPaint.setAntiAlias(true);
        previewTextPaint.setTextSize(50 * scaledDensity);

        setAdapter(listView.getAdapter());
    }

    void draw(Canvas canvas) {
        if (state == STATE_HIDDEN || indexbarRect == null) {
            return;
        }

        // The bar is at most 64 of 255 opaque and the letters fully opaque, both scaled by
        // alphaRate.
        barPaint.setAlpha((int) (64 * alphaRate));
        canvas.drawRoundRect(indexbarRect, 5 * density, 5 * density, barPaint);

        if (sections == null || sections.length == 0) {
            return;
        }

        // The name of the section being touched, large in the middle of the list.
        if (currentSection >= 0 && currentSection < sections.length) {
            String name = String.valueOf(sections[currentSection]);
            float textWidth = previewTextPaint.measureText(name);
            // The preview is a square: the text's line height plus padding on both sides, centred
            // in the list.
            float size = 2 * previewPadding + previewTextPaint.descent() - previewTextPaint.ascent();
            float left = (listViewWidth - size) / 2;
            float top = (listViewHeight - size) / 2;
            RectF previewRect = new RectF(left, top, left + size, top + size);
            canvas.drawRoundRect(previewRect, 5 * density, 5 * density, previewPaint);
            canvas.drawText(name, previewRect.left + (size - textWidth) / 2 - 1,
                    previewRect.top + previewPadding - previewTextPaint.ascent() + 1, previewTextPaint);
        }

        indexPaint.setAlpha((int) (255 * alphaRate));
        // Each section gets an equal slot of the bar minus its top and bottom margins; paddingTop
        // centres a line in its slot, and subtracting the (negative) ascent turns the slot top
        // into a baseline.
        float sectionHeight = (indexbarRect.height() - 2 * indexbarMargin) / sections.length;
        float paddingTop = (sectionHeight - (indexPaint.descent() - indexPaint.ascent())) / 2;
        for (int i = 0; i < sections.length; i++) {
            String name = String.valueOf(sections[i]);
            float paddingLeft = (indexbarWidth - indexPaint.measureText(name)) / 2;
            canvas.drawText(name, indexbarRect.left + paddingLeft,
                    indexbarRect.top + indexbarMargin + sectionHeight * i + paddingTop - indexPaint.ascent(), indexPaint);
        }
    }

    /**
     * @return whether the touch was taken by the index
     */
    boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A touch counts only while the index is visible and on the bar; it pins the index
            // fully shown, which also drops any pending fade step.
            if (state != STATE_HIDDEN && contains(ev.getX(), ev.getY())) {
                setState(STATE_SHOWN);
                isIndexing = true;
                jumpTo(ev.getY());
                return true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (isIndexing) {
                if (contains(ev.getX(), ev.getY())) {
                    jumpTo(ev.getY());
                }
                // While indexing, moves are consumed even off the bar so the list does not scroll
                // under the finger; only moves on the bar change the section.
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (isIndexing) {
                isIndexing = false;
                currentSection = -1;
            }
            if (state == STATE_SHOWN) {
                setState(STATE_HIDING);
            }
            break;
        default:
            break;
        }
        return false;
    }

    void onSizeChanged(int w, int h, int oldw, int oldh) {
        listViewWidth = w;
        listViewHeight = h;
        // The bar hugs the right edge, inset by the margin on every side: w=480, h=800 at density
        // 2 gives left 420, top 20, right 460, bottom 780.
        indexbarRect = new RectF(w - indexbarMargin - indexbarWidth, indexbarMargin, w - indexbarMargin,
                h - indexbarMargin);
    }

    void show() {
        if (state == STATE_HIDDEN) {
            setState(STATE_SHOWING);
        } else if (state == STATE_HIDING) {
            // Back to full view, and the hide delay starts again.
            setState(STATE_SHOWN);
            setState(STATE_HIDING);
        }
    }

    void hide() {
        if (state == STATE_SHOWN) {
            setState(STATE_HIDING);
        }
    }

    void setAdapter(Adapter adapter) {
        // The list's own adapter is wrapped when it has header or footer rows.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // Any other adapter clears the index, so draw shows only the empty bar.
        if (adapter instanceof SectionIndexer) {
            indexer = (SectionIndexer) adapter;
            sections = indexer.getSections();
        } else {
            indexer = null;
            sections = null;
        }
    }

    boolean contains(float x, float y) {
        // The whole strip to the right of the bar's left edge counts.
        return indexbarRect != null && state != STATE_HIDDEN && x >= indexbarRect.left && y >= indexbarRect.top
                && y <= indexbarRect.top + indexbarRect.height();
    }

    private void jumpTo(float y) {
        if (indexer == null) {
            return;
        }
        // Sections are fetched again on every jump, so the index follows an adapter whose sections
        // changed after setAdapter.
        sections = indexer.getSections();
        if (sections == null || sections.length == 0) {
            return;
        }
        currentSection = sectionAt(y);
        int position = indexer.getPositionForSection(currentSection);
        // The indexer counts positions in the wrapped adapter, so the list's header rows are added
        // back.
        listView.setSelection(position + listView.getHeaderViewsCount());
        listView.invalidate();
    }

    /**
     * Maps y to one of the equal slots between the margins. With bar top 20, height 760, margin 20
     * and 26 sections a slot is 720/26 ≈ 27.7; y=200 gives 160/27.7 ≈ 5.8, so section 5; y below
     * 40 gives 0 and y of 760 or more gives 25.
     */
    private int sectionAt(float y) {
        if (y < indexbarRect.top + indexbarMargin) {
            return 0;
        }
        if (y >= indexbarRect.top + indexbarRect.height() - indexbarMargin) {
            return sections.length - 1;
        }
        int section = (int) ((y - indexbarRect.top - indexbarMargin)
                / ((indexbarRect.height() - 2 * indexbarMargin) / sections.length));
        return Math.max(0, Math.min(sections.length - 1, section));
    }

    private void setState(int newState) {
        state = newState;
        // A pending fade step is dropped first, so only the new state's step chain runs.
        handler.removeMessages(0);
        switch (newState) {
        case STATE_HIDDEN:
            alphaRate = 0;
            break;
        case STATE_SHOWING:
            // fadeStart is set back by the part already faded in, so the fade continues from the
            // current alpha: alphaRate 0.5 puts fadeStart 100 ms ago and progress at 0.5 on the
            // first step.
            fadeStart = SystemClock.uptimeMillis() - (long) (alphaRate * FADE_MS);
            handler.sendEmptyMessage(0);
            break;
        case STATE_SHOWN:
            alphaRate = 1;
            break;
        case STATE_HIDING:
            // The fade-out starts after the hide delay: the first step fires at fadeStart, where
            // progress is 0 and alpha stays 1.
            fadeStart = SystemClock.uptimeMillis() + HIDE_DELAY_MS;
            handler.sendEmptyMessageAtTime(0, fadeStart);
            break;
        default:
            break;
        }
        listView.invalidate();
    }

    /** One step of the fade in or out. */
    void fadeStep() {
        // progress runs from 0 to 1 over FADE_MS after fadeStart; 50 ms in gives 0.25, so alpha
        // 0.25 when showing and 0.75 when hiding.
        float progress = (SystemClock.uptimeMillis() - fadeStart) / (float) FADE_MS;
        if (state == STATE_SHOWING) {
            alphaRate = Math.min(1f, progress);
            if (alphaRate >= 1f) {
                // Fully faded in, the index counts as shown and the hide delay starts at once.
                setState(STATE_SHOWN);
                setState(STATE_HIDING);
                return;
            }
        } else if (state == STATE_HIDING) {
            alphaRate = Math.max(0f, 1f - progress);
            if (alphaRate <= 0f) {
                setState(STATE_HIDDEN);
                return;
            }
        } else {
            return;
        }
        listView.invalidate();
        handler.sendEmptyMessageDelayed(0, 10);
    }

    /** Drives the fade on the main thread. */
    private static final class FadeHandler extends Handler {
        private final SideIndex sideIndex;

        FadeHandler(SideIndex sideIndex) {
            // The main looper keeps fadeStep and its invalidate calls on the UI thread.
            super(Looper.getMainLooper());
            this.sideIndex = sideIndex;
        }

        @Override
        public void handleMessage(Message msg) {
            sideIndex.fadeStep();
        }
    }
}
