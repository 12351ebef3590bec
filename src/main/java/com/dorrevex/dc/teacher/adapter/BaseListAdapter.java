/*
 * Backs a ListView adapter with a list of T that starts out null and is created or adopted by add,
 * addAll or setList. getCount and getItem treat a null list as empty. Subclasses supply getView
 * and may use the stored context and inflater. The list edits call notifyDataSetChanged so the
 * view redraws. The static helper measures every row an adapter builds and sets the ListView's
 * height to fit them all, so the list can sit unscrolled inside another scrolling parent.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * baseAdapter适配器。带有常用操作
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * Stays null until the first add, addAll or setList. addAll on a null list and setList keep
     * the caller's own list object as this field.
     */
    protected List<T> list;
    protected Context context;
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * 在ScrollView中显示Listview的适配器
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Each row is built fresh with a null convertView and measured with unspecified specs, so
        // each row reports its natural height.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n-1 dividers. For example, three 40px rows with 2px dividers give 120 + 2*2
        // = 124. With an empty adapter, max(0, -1) keeps the divider part at 0.
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度

        listView.setLayoutParams(params);
    }

    public void add(int location, T object) {
        // On a null list the location is ignored and the object becomes the only element.
        if (list == null) {
            list = new ArrayList<T>();
            list.add(object);
            notifyDataSetChanged();
        } else if (location >= 0 && location <= list.size()) {
            list.add(location, object);
            notifyDataSetChanged();
        }
    }

    public void addAll(int location, List<T> collection) {
        if (this.list == null) {
            // The caller's list itself becomes the backing list, and the location is ignored.
            this.list = collection;
        } else {
            this.list.addAll(location, collection);
        }
        notifyDataSetChanged();
    }

    public void addAll(List<T> collection) {
        if (this.list == null) {
            this.list = collection;
        } else {
            this.list.addAll(collection);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        if (list != null) {
            list.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    /**
     * 获得集合
     */
    public List<T> getList() {
        return list;
    }

    public void remove(int position) {
        if (list != null) {
            if (position >= 0 && position < list.size()) {
                list.remove(position);
                notifyDataSetChanged();
            }
        }
    }

    public void remove(T object) {
        // Removes the first equal element and notifies even when nothing matched.
        if (list != null && object != null) {
            list.remove(object);
            notifyDataSetChanged();
        }
    }

    public void romveOne(int location) {
        if (list != null) {
            // No range check here, so the List's own remove decides what an invalid location does.
            list.remove(location);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置集合
     */
    public void setList(List<T> list) {
        // A null argument is ignored, so this cannot reset the list to null; use clear to empty
        // it.
        if (list != null) {
            this.list = list;
            notifyDataSetChanged();
        }
    }
}
