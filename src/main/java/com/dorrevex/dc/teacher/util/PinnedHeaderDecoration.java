/*
 * A RecyclerView decoration that keeps the nearest header row above the first visible item pinned
 * at the top of the list. A row counts as a header when its view type has a registered
 * HeaderCreator and that creator returns true for its position. On each onDraw, the decoration
 * syncs with the adapter, finds the header, and builds and measures its own bound copy of that
 * row. It then clips list drawing to below the header. onDrawOver paints the copy, shifted up
 * while the next header pushes into it. onDrawOver reuses the clip rectangle and offset set in
 * onDraw, so it relies on onDraw having run earlier in the same frame.
 */
package com.dorrevex.dc.teacher.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Idea:
 * Set your fixed header, update header view every onDraw() called if the first item of lists changed
 * Use adapter{new HeaderView etc.} bind header view to fixed header view, then show it at top of
 * RecyclerView
 *
 */
public class PinnedHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Maps view type to creator. Registering the same type again replaces the earlier creator.
     */
    private final SparseArray<HeaderCreator> headerCreators = new SparseArray<>();

    private View pinnedView;

    private RecyclerView.Adapter adapter;

    /**
     * Set only by onChanged, which notifyDataSetChanged triggers; the item-range notifications do
     * not set it. While it is set, updateAdapter drops the pinned copy so the next draw rebuilds
     * it.
     */
    private boolean adapterChanged;

    private Rect clipRect;

    private final RecyclerView.AdapterDataObserver adapterObserver
            = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            adapterChanged = true;
        }
    };

    /**
     * -1 means nothing is pinned. A new header copy is built only when the found position differs
     * from this value.
     */
    private int pinnedPosition = -1;

    /**
     * Vertical shift used in onDrawOver. It is 0 normally and negative while the next header
     * pushes the pinned one up.
     */
    private int pinnedOffset;

    public void registerTypePinnedHeader(int viewType, HeaderCreator creator) {
        headerCreators.put(viewType, creator);
    }

    public void registerTypePinnedHeader(int[] viewTypes, HeaderCreator creator) {
        for (int t : viewTypes) {
            headerCreators.put(t, creator);
        }
    }

    /**
     * Walks back from adapterPos toward 0 and returns the first header position. For example, with
     * headers at 0 and 5 and first visible row 7, it returns 5. It returns -1 for a negative
     * position or when no header lies at or before it.
     */
    private int findPinnedPosition(RecyclerView parent, int adapterPos) {
        if (adapterPos > adapter.getItemCount() || adapterPos < 0) {
            return -1;
        }

        for (int pos = adapterPos; pos >= 0; pos--) {
            int vt = adapter.getItemViewType(pos);
            if (hasHeaderAt(parent, pos, vt)) {
                return pos;
            }
        }

        return -1;
    }

    private void resetPinned() {
        pinnedPosition = -1;
        pinnedView = null;
    }

    private void updatePinnedHeader(RecyclerView parent) {
        updateAdapter(parent);

        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm == null) {
            return;
        }

        if (lm.getChildCount() <= 0) {
            return;
        }

        View firstChild = lm.getChildAt(0);
        // This can be NO_POSITION (-1) during layout changes. findPinnedPosition then returns -1,
        // and the current pinned view is kept unchanged.
        int top = ((RecyclerView.LayoutParams) firstChild.getLayoutParams())
                .getViewAdapterPosition();
        int pos = findPinnedPosition(parent, top);
        if (pos >= 0 && pinnedPosition != pos) {
            pinnedPosition = pos;
            int vt = adapter.getItemViewType(pos);
            // This holder is never attached to the RecyclerView. Creating and binding it through
            // the adapter gives the pinned copy the same content as the real row.
            RecyclerView.ViewHolder h = adapter.createViewHolder(parent, vt);
            adapter.bindViewHolder(h, pos);
            pinnedView = h.itemView;
            ViewGroup.LayoutParams lp = pinnedView.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                pinnedView.setLayoutParams(lp);
            }

            // A fixed pixel height such as 120 has zero mode bits (UNSPECIFIED), so it turns into
            // an exact 120-pixel spec.
            int heightMode = View.MeasureSpec.getMode(lp.height);
            int height = View.MeasureSpec.getSize(lp.height);
            if (heightMode == View.MeasureSpec.UNSPECIFIED) {
                heightMode = View.MeasureSpec.EXACTLY;
            }

            // Clamps the header to the list's inner height, so it can never be taller than the
            // visible area.
            int maxHeight = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
            if (height > maxHeight) {
                height = maxHeight;
            }

            // Width is exact to the inner width. Layout at (0,0) means the copy draws from the
            // canvas origin, moved only by pinnedOffset.
            int ws = View.MeasureSpec.makeMeasureSpec
                    (parent.getWidth() -
                                    parent.getPaddingLeft() -
                                    parent.getPaddingRight(),
                            View.MeasureSpec.EXACTLY);
            int hs = View.MeasureSpec.makeMeasureSpec(height, heightMode);
            pinnedView.measure(ws, hs);
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(),
                    pinnedView.getMeasuredHeight());
        }
    }

    /**
     * The creator check runs per position, so one view type can hold both header and non-header
     * rows.
     */
    private boolean hasHeaderAt(RecyclerView parent, int pos, int vt) {
        HeaderCreator creator = headerCreators.get(vt);

        return creator != null &&
                creator.create(parent, pos);
    }

    private boolean isHeaderView(RecyclerView parent, View child) {
        // Views being removed or not yet bound report NO_POSITION and are treated as non-headers.
        int pos = parent.getChildAdapterPosition(child);
        if (pos == RecyclerView.NO_POSITION) {
            return false;
        }

        int vt = adapter.getItemViewType(pos);
        return hasHeaderAt(parent, pos, vt);
    }

    /**
     * Moves the data observer from the old adapter to the new one, so a replaced adapter no longer
     * flags changes here.
     */
    private void updateAdapter(RecyclerView parent) {
        RecyclerView.Adapter parentAdapter = parent.getAdapter();
        if (adapter != parentAdapter || adapterChanged) {
            resetPinned();
            if (adapter != null) {
                adapter.unregisterAdapterDataObserver(adapterObserver);
            }

            adapter = parentAdapter;
            if (adapter != null) {
                adapter.registerAdapterDataObserver(adapterObserver);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        updatePinnedHeader(parent);

        if (pinnedView != null) {
            int listTop = pinnedView.getTop() + pinnedView.getHeight();
            // Probes the row just below the pinned header's bottom edge, at the horizontal center,
            // to see whether the next header has reached it.
            View child = parent.findChildViewUnder(c.getWidth() / 2,
                    listTop + 1);
            if (isHeaderView(parent, child)) {
                // Example: header height 60 and next header top at 40 give an offset of -20,
                // sliding the pinned copy up 20px so the incoming header pushes it off.
                pinnedOffset = child.getTop() - pinnedView.getHeight();
            } else {
                pinnedOffset = 0;
            }

            // The clip is set without a save, so it stays in force while the rows draw. This keeps
            // rows from showing under the pinned header.
            clipRect = c.getClipBounds();
            clipRect.top = pinnedOffset + pinnedView.getHeight();
            c.clipRect(clipRect);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (pinnedView != null) {
            c.save();
            // Sets the top back to 0 and unions it with the current clip, so the header strip
            // becomes drawable again for the pinned copy.
            clipRect.top = 0;
            c.clipRect(clipRect, Region.Op.UNION);
            c.translate(0, pinnedOffset);
            pinnedView.draw(c);
            c.restore();
        }
    }

    /**
     * Returns whether the row at position is a header; despite the name, it creates nothing.
     */
    public interface HeaderCreator {
        boolean create(RecyclerView parent, int position);
    }
}
