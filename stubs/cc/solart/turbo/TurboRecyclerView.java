// Stand-in for TurboRecyclerViewHelper's TurboRecyclerView (cc.solart.turbo; library not served):
// a RecyclerView that calls its OnLoadingMoreListeners when the user scrolls to the last row,
// or drags again while the last row is showing, as long as load-more is enabled.
package cc.solart.turbo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TurboRecyclerView extends RecyclerView {

    private boolean loadMoreEnabled;
    private final List<OnLoadingMoreListener> loadingMoreListeners = new ArrayList<OnLoadingMoreListener>();
    /** Set once the end has been reported for the current gesture, so it is reported only once. */
    private boolean endReported;

    public TurboRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void addOnLoadingMoreListener(OnLoadingMoreListener listener) {
        loadingMoreListeners.add(listener);
    }

    // The RecyclerView hooks are used rather than a scroll listener, because app code may call
    // clearOnScrollListeners() on this view.
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING) {
            endReported = false;
        } else if (state == SCROLL_STATE_IDLE && !endReported && isLastRowShown()) {
            // A drag that ends with the last row on screen, e.g. pulling up at the bottom.
            reportEnd();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if ((dx > 0 || dy > 0) && !endReported && isLastRowShown()) {
            reportEnd();
        }
    }

    private void reportEnd() {
        endReported = true;
        if (!loadMoreEnabled) {
            return;
        }
        for (OnLoadingMoreListener listener : new ArrayList<OnLoadingMoreListener>(loadingMoreListeners)) {
            listener.onLoadingMore();
        }
    }

    private boolean isLastRowShown() {
        Adapter<?> adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        int lastShown = NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            lastShown = Math.max(lastShown, getChildAdapterPosition(child));
        }
        return lastShown == adapter.getItemCount() - 1;
    }
}
