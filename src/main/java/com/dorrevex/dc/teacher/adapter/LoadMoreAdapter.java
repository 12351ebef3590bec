/*
 * Adds paging to the turbo RecyclerView adapter. After setGestureSlideingLoaderMore(true), a
 * scroll listener records the last fully visible position and asks the OnLoadMoreListener for more
 * when fewer than five items remain after it. The listener must be set through
 * setOnLoadMoreListener for this trigger to do anything. showEmptyMoreView and hideEmptyMoreView
 * add and drop a footer with a message, and updateDatas swaps the whole data list.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;

import java.util.List;

import cc.solart.turbo.BaseTurboAdapter;
import cc.solart.turbo.BaseViewHolder;
import cc.solart.turbo.OnLoadMoreListener;

/**
 * 具备上拉加载更多功能
 */
public abstract class LoadMoreAdapter<T, VH extends BaseViewHolder> extends BaseTurboAdapter<T, VH>{
    private RecyclerView recyclerView;
    private View footerView;
    /**
     * Starts at 0 and changes only in onScrolled, so before any scroll a list with fewer than five
     * items requests loading on the first state change.
     */
    private int lastVisiblePosition = 0;

    private OnLoadMoreListener loadMoreListener;

    public LoadMoreAdapter(Context context, RecyclerView recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }

    public void hideEmptyMoreView() {
        if (footerView != null) {
            removeFooterView(footerView);
            // Clearing the reference makes the next showEmptyMoreView inflate a fresh footer.
            footerView = null;
        }
    }

    /** Enables loading more when scrolling near the end, or removes all scroll listeners */
    public void setGestureSlideingLoaderMore(boolean slidingGesture) {
        if (slidingGesture) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Runs on each scroll state change. E.g. 20 items with position 16 last fully
                    // visible gives 4, which is below 5, so loading is requested. The item count
                    // comes from the layout manager and so includes header and footer views.
                    if (recyclerView.getLayoutManager().getItemCount() - lastVisiblePosition < 5 && loadMoreListener != null) {
                        loadMoreListener.onLoadingMore();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                    // Only LinearLayoutManager and its subclasses, such as GridLayoutManager,
                    // update the position, and other managers leave the last value in place.
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager mLayoutManager = (LinearLayoutManager) layoutManager;
                        lastVisiblePosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
                    }
                }
            });
        }else {
            // This removes every scroll listener on the RecyclerView, not only the one added
            // above.
            recyclerView.clearOnScrollListeners();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void showEmptyMoreView(int stringId) {
        showEmptyMoreView(mContext.getResources().getString(stringId));
    }

    public void showEmptyMoreView(CharSequence content) {
        if (footerView == null) {
            // The footer is inflated once and reused. The RecyclerView's parent is passed only to
            // supply layout parameters.
            footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_loadermore_layout,
                    (ViewGroup) recyclerView.getParent(), false);
        }

        TextView emptyText = (TextView) footerView.findViewById(R.id.footer_empty_text);
        emptyText.setText(content);
        addFooterView(footerView);
    }

    public void updateDatas(List<T> lst) {
        mData.clear();
        mData.addAll(lst);
        notifyDataSetChanged();
    }
}
