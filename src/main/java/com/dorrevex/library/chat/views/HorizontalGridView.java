/*
 * Splits a list into fixed-size pages, builds one GridView per page and shows them in a ViewPager
 * with a row of indicator images. setAdapterDatas clears the two page-indexed SparseArrays,
 * inflates a fresh pager layout, fills the arrays and attaches GridPagerAdapter, which serves the
 * prebuilt grids by index. The view listens to its own pager: onPageSelected swaps the indicator
 * images and passes the page's grid, item slice and 1-based page number to the listener. Page size
 * and column count come from XML attributes or setters and are read only when setAdapterDatas
 * runs, so the setters and the listener must be applied before it.
 */
package com.dorrevex.library.chat.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.dorrevex.library.chat.ChatResourceIds;

import java.util.List;

/**
 * 功能描述:GridView的横向切换指示器
 */
@NBSInstrumented
public class HorizontalGridView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    /**
     * Gets each page's grid and items. It is called once for the first page inside setAdapterDatas
     * and afterwards from onPageSelected, so a listener set after setAdapterDatas misses page 1.
     */
    private OnGridPageSelectedListener gridPageListener;

    /**
     * Items per page, default 9; setAdapterDatas divides the item count by it.
     */
    private int pageCount = 9;
    private int numColumns = 3;

    /**
     * Indicator row of the most recently inflated pager layout; it stays null until
     * setAdapterDatas runs, which is why onPageSelected checks it.
     */
    private LinearLayout indicatorLayout;

    /**
     * Prebuilt grid per page index, with keys 0 to pages minus 1, so size() is the page count the
     * adapter reports.
     */
    private final SparseArray<GridView> pageViews = new SparseArray<GridView>();

    /**
     * Item slice per page index, with the same keys as pageViews.
     */
    private final SparseArray<List<?>> pageItems = new SparseArray<List<?>>();

    /**
     * Converts dp to pixels with the screen density, e.g. 6dp at density 2.0 gives 12px; the cast
     * truncates fractions.
     */
    private int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public HorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public HorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public HorizontalGridView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    /**
     * Keeps 9 items and 3 columns when attrs is null or an attribute is absent; recycle frees the
     * TypedArray.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, ChatResourceIds.Styleable.Chat_HorizontalGrid);
            pageCount = attributes.getInt(ChatResourceIds.Styleable.Chat_HorizontalGrid_chat_pagecount, 9);
            numColumns = attributes.getInt(ChatResourceIds.Styleable.Chat_HorizontalGrid_chat_numColumns, 3);
            attributes.recycle();
        }
    }

    /**
     * position is 0-based, and the listener receives position + 1. Casting every indicator child
     * to ImageView holds because setAdapterDatas adds only ImageViews after clearing the row. The
     * trace engine's enter and exit calls bracket the whole handler.
     */
    @Override
    public void onPageSelected(int position) {
        NBSEventTraceEngine.onPageSelectedEnter(position, this);
        if (indicatorLayout != null) {
            // 改变 指示器图片
            int childCount = indicatorLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);
                if (i == position) {
                    imageView.setImageResource(ChatResourceIds.ChatDrawables.product_indicator_img_selected);
                } else {
                    imageView.setImageResource(ChatResourceIds.ChatDrawables.product_indicator_img_normal);
                }
            }
        }
        if (gridPageListener != null) {
            gridPageListener.onPageSelected(pageViews.get(position), pageItems.get(position), position + 1);
        }
        NBSEventTraceEngine.onPageSelectedExit();
    }

    /**
     * Scroll state and offsets are ignored; only a finished selection changes anything.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Rebuilds everything on each call. With pageCount 9 and 20 items, mod is 2 and there are 3
     * pages covering [0,9), [9,18) and [18,20), with indicators since 20 > 9. Exactly 9 items give
     * one page and no indicators; an empty list gives no pages and an empty pager.
     */
    public void setAdapterDatas(List<?> datas) {
        // 清空
        pageViews.clear();
        pageItems.clear();
        // Removes the previous pager layout so repeated calls do not stack pagers.
        this.removeAllViews();
        // 数据总数量
        int itemSize = datas.size();
        boolean hasIndicator = itemSize > pageCount;

        // 页个数
        int mod = itemSize % pageCount;
        int pageNumber = itemSize / pageCount + (mod == 0 ? 0 : 1);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A fresh layout is inflated each time, and indicatorLayout is replaced with its row.
        View rootView = inflater.inflate(ChatResourceIds.Layout.viewpager, null);
        ViewPager viewPager = (ViewPager) rootView.findViewById(ChatResourceIds.ChatViewIds.chat_viewpager);

        indicatorLayout = (LinearLayout) rootView.findViewById(ChatResourceIds.ChatViewIds.linearlayout);
        // Clears any children already in the layout so the row holds one image per page and child
        // i stays aligned with page i in onPageSelected.
        if (indicatorLayout.getChildCount() > 0) {
            indicatorLayout.removeAllViews();
        }

        LinearLayout.LayoutParams indicatorsParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorsParams.width = 0;
        indicatorsParams.weight = 1;

        Resources resources = getResources();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 6dp gap to the left of each indicator image.
        layoutParams.leftMargin = dpToPx(getContext(), 6);

        List<?> subList;
        GridView gridView;
        ImageView indicator;

        for (int i = 0; i < pageNumber; i++) {
            int end = pageCount * (i + 1); // 结束位置
            int start = pageCount * i;
            // Clamps the last page to the list end. subList returns a view backed by datas, so
            // later structural changes to datas invalidate the stored slices.
            if (end > itemSize) {
                end = itemSize;
            }

            subList = datas.subList(start, end);

            // Each grid only gets the column count, a transparent cache hint and no overscroll; no
            // adapter is set on it here.
            gridView = (GridView) inflater.inflate(ChatResourceIds.Layout.gridview, null);
            gridView.setNumColumns(numColumns);
            gridView.setCacheColorHint(resources.getColor(ChatResourceIds.Color.chat_transparent));
            gridView.setOverScrollMode(OVER_SCROLL_NEVER);

            pageViews.put(i, gridView);
            pageItems.put(i, subList);

            // The first page is reported here because onPageSelected only runs when the pager
            // reports a selection.
            if (i == 0 && gridPageListener != null) { // 手动调用第一页
                gridPageListener.onPageSelected(gridView, subList, i + 1);
            }

            // Indicators appear only with more than one page; the first starts selected to match
            // the pager's initial page.
            if (hasIndicator) {
                indicator = new ImageView(getContext());
                // indicator
                if (i == 0) {
                    indicator.setImageResource(ChatResourceIds.ChatDrawables.product_indicator_img_selected);
                } else {
                    indicator.setImageResource(ChatResourceIds.ChatDrawables.product_indicator_img_normal);
                }
                indicatorLayout.addView(indicator, layoutParams);
            }
        }

        // The adapter is attached after the loop so pageViews is complete when the pager first
        // asks for pages.
        viewPager.setAdapter(new GridPagerAdapter());
        viewPager.addOnPageChangeListener(this);

        LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(rootView, rootParams);
    }

    /**
     * Serves the prebuilt grids instead of creating views. destroyItem detaches a grid but the
     * SparseArray keeps it, so instantiateItem re-adds the same instance. Because instantiateItem
     * returns the view itself, isViewFromObject can compare by identity.
     */
    private class GridPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

    }

    /**
     * 每页展示个数
     */
    public void setPageCount(int pageCount) {
        // Takes effect only on the next setAdapterDatas call.
        this.pageCount = pageCount;
    }

    /**
     * 列数
     */
    public void setNumColumns(int columns) {
        // Takes effect only on the next setAdapterDatas call.
        this.numColumns = columns;
    }

    /**
     * 监听回调
     */
    public void setOnGridPageSelectedListener(OnGridPageSelectedListener gridPageListener) {
        this.gridPageListener = gridPageListener;
    }

    public interface OnGridPageSelectedListener<T> {

        /**
         * datas is the page's slice of the list given to setAdapterDatas, and page counts from 1.
         */
        void onPageSelected(GridView view, List<T> datas, int page);

    }

}
