/*
 * Splits a flat list into pages shown in a ViewPager, one GridView per page. setAdapterDatas cuts
 * the list into slices of pageCount items and builds a GridView with numColumns columns for each
 * slice. It stores the grids and slices in two SparseArrays indexed by page, and the inner adapter
 * serves those grids to the pager. This class sets no adapter on the grids; the registered
 * listener gets each selected page's GridView, items and 1-based number. Indicator dots are built
 * only when more than one page is needed. pageCount and numColumns come from XML or setters and
 * take effect on the next setAdapterDatas call.
 */
package com.dorrevex.dc.teacher.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.Styleable;
import com.dorrevex.dc.teacher.utils.CommonUtils;

import java.util.List;

public class HorizontalGridView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    public HorizontalGridView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public HorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public HorizontalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private int pageCount = 9;
    private int numColumns = 3;

    final SparseArray<GridView> gridViews = new SparseArray<>(); //每页的GridView
    private GridPageListener pageListener; //显示页数接口的


    private LinearLayout indicatorLayout; //点状导航容器,用于保存点

    private final SparseArray<List<? extends Object>> pageItems = new SparseArray<>();


    /**
     * Field initializers run before this, so XML values override the 9 and 3 defaults; attribute
     * indexes 0 and 1 of Styleable.HorizontalGrid are the page size and the column count.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, Styleable.HorizontalGrid);
            pageCount = attributes.getInt(0, 9);
            numColumns = attributes.getInt(1, 3);
            attributes.recycle();
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * arg0 is the 0-based page index; with no dots built the loop does nothing, and the listener
     * receives arg0 + 1 as the page number.
     */
    @Override
    public void onPageSelected(int arg0) {

        if (null != indicatorLayout) {
            int childCount = indicatorLayout.getChildCount(); //获取到总的视图数量(相当于导航图)
            for (int i = 0; i < childCount; i++) {
                ImageView view = (ImageView) indicatorLayout.getChildAt(i); //获取解析出来的图片
                if (i == arg0) {
                    view.setImageResource(R.drawable.product_indicator_img_selected);
                } else {
                    view.setImageResource(R.drawable.product_indicator_img_normal);
                }
            }
        }
        if (pageListener != null) {
            pageListener.onPageSelected(gridViews.get(arg0), pageItems.get(arg0), arg0 + 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    private class GridPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return gridViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }


        /**
         * POSITION_NONE makes the pager drop and re-create every page when the adapter is
         * notified, so no stale grid survives.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }


        /**
         * The GridView itself is returned as the page key, which is why isViewFromObject compares
         * by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(gridViews.get(position), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); //通过key来获取在指定的位置的view
            return gridViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }


    @SuppressLint({"NewApi", "InlinedApi"})
    public void setAdapterDatas(List<? extends Object> allData) {
        // Each call rebuilds everything: the old grids, the slices and the previous pager
        // container are discarded.
        gridViews.clear();
        pageItems.clear();
        removeAllViews();

        // Page count rounds up: 20 items with pageCount 9 give 20/9 = 2 plus 1 for the remainder,
        // so 3 pages of 9, 9 and 2 items; an empty list gives 0 pages and no dots.
        int size = allData.size();
        // Dots only appear when the items exceed one page, so 9 items with pageCount 9 make one
        // page without dots.
        boolean hasIndicatorLayout = size > pageCount;
        //多出来的余数 > 0 +1
        int countPage = size / pageCount + (size % pageCount == 0 ? 0 : 1);//总页数

        LayoutInflater inflater = LayoutInflater.from(getContext());

        //对gridView容器进行控制
        View container = inflater.inflate(R.layout.viewpager, null);

        ViewPager viewPager = (ViewPager) container.findViewById(R.id.viewpager);

        indicatorLayout = (LinearLayout) container.findViewById(R.id.linearlayout);
        if (indicatorLayout.getChildCount() > 0)
            indicatorLayout.removeAllViews();

        //一些参数的设置
        LinearLayout.LayoutParams surroundParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        surroundParams.width = 0;
        surroundParams.weight = 1;



        Resources resources = getResources();

        LinearLayout.LayoutParams indiParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indiParams.leftMargin = CommonUtils.dp2px(getContext(), 6);
        //开始数据处理,装入GridView容器
        for (int i = 0; i < countPage; i++) {


            //开始将数据进行分页处理
            int stopPosition = pageCount * (i + 1);
            int startPosition = pageCount * i;
            // Clamping keeps the last slice inside the list, so page 3 of 20 items spans indexes
            // 18 to 20.
            stopPosition = stopPosition > size ? size : stopPosition; //当结尾  大于总数时候 放置到尾部


            // subList is a view backed by allData, so that list must not be structurally changed
            // while these pages are in use.
            List<? extends Object> pageObjects = allData.subList(startPosition, stopPosition);

            //设置一页的GridView
            GridView gridView = (GridView) inflater.inflate(R.layout.gridview, null); //转化容器
            gridView.setNumColumns(numColumns);
            gridView.setCacheColorHint(resources.getColor(R.color.transparent));
            gridView.setOverScrollMode(OVER_SCROLL_NEVER);
            gridViews.put(i, gridView);


            pageItems.put(i, pageObjects);

            // The first page is reported while it is built, since no page change occurs for the
            // pager's initial page; this only happens if the listener was set before this call.
            if (i == 0 && pageListener != null) {
                pageListener.onPageSelected(gridView, pageObjects, i + 1);
            }


            //点状指示图片的设置
            if (hasIndicatorLayout) {   //只有在数量大于每页数量的时候才能显示
                ImageView imageView = new ImageView(getContext());
                if (i == 0) {
                    imageView.setImageResource(R.drawable.product_indicator_img_selected);
                } else {
                    imageView.setImageResource(R.drawable.product_indicator_img_normal);
                }
                indicatorLayout.addView(imageView, indiParams);
            }


        }


        //真正的设置adapter
        viewPager.setAdapter(new GridPagerAdapter()); //设置适配器,一页一页


        //设置监听器
        viewPager.setOnPageChangeListener(this);

        // -1 is MATCH_PARENT, so the pager container fills this layout in both directions.
        addView(container, new RelativeLayout.LayoutParams(-1, -1));
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }


    public void setOnGridPageSelectedListener(GridPageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
