/*
 * Extends a swipe-menu list with a load-more footer that fires a LoadMoreListener when the list
 * comes to rest on its last row or the footer is tapped. The list registers itself as the real
 * scroll listener and forwards each scroll event to whatever listener a caller sets. The footer is
 * added with the first non-null adapter. setPullLoadEnable must be called to arm loading, because
 * pullLoadState starts at 0, which matches none of the three modes. Callers end a load with
 * stopLoadMore, which resets the footer.
 */
package com.dorrevex.dc.teacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.view.footer.LoadMoreFooterView;

public class XFooterListView extends SwipeMenuListView implements AbsListView.OnScrollListener {

    /**
     * These are the modes accepted by setPullLoadEnable: 0x03 disables loading but keeps the
     * footer content visible, while 0x02 hides it.
     */
    private static final int PULL_LOAD_ENABLE = 0x01;   // 允许上拉加载
    private static final int PULL_LOAD_DISABLE = 0x03;   // 禁止上拉加载
    private static final int PULL_LOAD_ENDLESS = 0x02;   // 去掉footer

    // state
    private int pullLoadState;
    // loading footer
    private LoadMoreFooterView footerView;
    private RelativeLayout footerContent;
    /**
     * Set by startLoadMore and cleared by stopLoadMore or by a mode change; only stopLoadMore
     * reads it, so a second stop does nothing.
     */
    private boolean loading;
    private OnScrollListener scrollListener;
    private LoadMoreListener loadMoreListener;
    private Scroller scroller;
    private int scrollMargin;
    /**
     * Cleared once the footer is added so later setAdapter calls don't add it again;
     * setFooterReady(true) allows one more add.
     */
    private boolean footerReady = true;// add footer once

    public XFooterListView(Context context) {
        super(context);
        this.init(context);
    }

    public XFooterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public XFooterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    /**
     * Runs on each scroller animation step; only a listener that also implements
     * XScrollingListener receives it.
     */
    private void notifyXScrolling() {
        if (scrollListener instanceof XScrollingListener)
            ((XScrollingListener) scrollListener).onXScrolling(this);
    }

    private void init(Context context) {
        this.scroller = new Scroller(context,
                new DecelerateInterpolator());
        // Calls the super method directly because this class's override only stores the caller's
        // listener.
        super.setOnScrollListener(this);

        this.footerView = new LoadMoreFooterView(context);

        // Only this inner content is shown or hidden by setPullLoadEnable; the footer view itself
        // stays in the list.
        this.footerContent = (RelativeLayout) this.footerView.findViewById(R.id.xlistview_footer_content);
    }

    /**
     * Sets the loading flag and footer state before invoking the listener, so the footer changes
     * state even when no listener is set.
     */
    private void startLoadMore() {
        loading = true;
        footerView.setState(2);

        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void computeScroll() {
        // Acts only while the scroller is animating. Each step moves the footer's bottom margin
        // when scrollMargin is non-zero and requests another frame.
        if (scroller.computeScrollOffset()) {
            if (scrollMargin != 0) {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            notifyXScrolling();
        }
        super.computeScroll();
    }

    public View getFooterView() {
        return footerView;
    }

    public int getPullLoadState() {
        return pullLoadState;
    }

    // -- AbsListView.OnScrollListener.onScroll
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }

    }

    // -- AbsListView.OnScrollListener.onScrollStateChanged
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                // getCount includes the footer, so 20 rows give a count of 21 and a load fires
                // when the list stops with position 20, the footer, visible.
                if (view.getLastVisiblePosition() == view.getCount() - 1
                        && pullLoadState == PULL_LOAD_ENABLE) {
                    startLoadMore();
                }
                break;
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void setAdapter(BaseAdapter adapter, boolean autoLoad) {
        this.setAdapter(adapter);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter skips the footer, so the footer is never added before a real adapter
        // arrives.
        if (adapter != null) {
            if (footerReady) {
                footerReady = false;
                this.addFooterView(footerView);
            }
        }
        super.setAdapter(adapter);
    }

    public void setFooterReady(boolean state) {
        this.footerReady = state;
    }

    public void setOnFooterListViewListener(
            LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * The mode is stored first, so the automatic load in onScrollStateChanged runs only when the
     * last mode set was PULL_LOAD_ENABLE. Any other value is stored but changes nothing else.
     */
    public void setPullLoadEnable(int state) {
        pullLoadState = state;
        switch (pullLoadState) {
            case PULL_LOAD_ENABLE:
                footerContent.setVisibility(View.VISIBLE);
                loading = false;
                this.footerView.setState(0);
                this.footerView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        startLoadMore();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                break;
            // Hides the content and removes the click handler, but leaves loading and the footer
            // state as they were.
            case PULL_LOAD_ENDLESS:
                footerContent.setVisibility(View.GONE);
                footerView.setOnClickListener(null);
                break;
            case PULL_LOAD_DISABLE:
                footerContent.setVisibility(View.VISIBLE);
                loading = false;
                this.footerView.setState(3);
                footerView.setOnClickListener(null);
                break;
        }
    }

    /**
     * Acts only while a load is in progress, returning the footer to state 0, the same state that
     * enabling loading sets.
     */
    public void stopLoadMore() {
        if (loading) {
            loading = false;
            this.footerView.setState(0);
        }
    }

    /**
     * you can listen ListView.OnScrollListener or this one. it will invoke
     * onXScrolling while the scroller is animating.
     */
    public interface XScrollingListener extends OnScrollListener {
        void onXScrolling(View view);
    }

    /**
     * implements this interface to get load more event.
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }
}
