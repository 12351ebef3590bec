/*
 * Turns the multi-type adapter into a one-layout adapter. Each constructor registers one delegate
 * that accepts every item, uses the given layout, and forwards binding to the subclass's convert.
 * A helper sizes a ListView so that all of its rows fit without scrolling.
 */
package com.dorrevex.dc.teacher.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

public abstract class SingleDelegateAdapter<T> extends MultiTypeAdapter<T> {

    public SingleDelegateAdapter(Context context, final int layoutId) {
        super(context);

        // isForViewType always returns true, so every position uses this delegate and layoutId.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                SingleDelegateAdapter.this.convert(holder, t, position);
            }
        });
    }

    public SingleDelegateAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);

        // Same delegate as the other constructor, registered after the initial data is passed to
        // the superclass.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                SingleDelegateAdapter.this.convert(holder, t, position);
            }
        });
    }

    @Override
    protected abstract void convert(ViewHolder holder, T t, int position);

    /**
     * Works with whatever adapter the ListView holds, not only this one. The view needs layout
     * params, which is usually the case once it sits in a parent.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // A null convertView makes the adapter build a fresh view for every row during
            // measuring.
            View listItem = listAdapter.getView(i, null, listView);
            // A measure spec of 0 means UNSPECIFIED, so each row reports its natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.invalidate();
    }
}
