package com.dorrevex.dc.teacher.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter whose rows are drawn by delegates: each item is drawn by the first delegate that
 * claims it (isForViewType), with that delegate's layout. Add the delegates before the adapter is
 * set on its list.
 */
public class MultiTypeAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<ItemViewDelegate<T>>();

    public MultiTypeAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public MultiTypeAdapter(Context context, List<T> datas) {
        this.mContext = context;
        this.mDatas = datas != null ? datas : new ArrayList<T>();
    }

    public MultiTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    /**
     * Replaces the items (the list itself is kept, not copied) and redraws.
     */
    public void setList(List<T> datas) {
        this.mDatas = datas != null ? datas : new ArrayList<T>();
        notifyDataSetChanged();
    }

    private int delegateIndex(T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate for the item at position " + position);
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, delegates.size());
    }

    @Override
    public int getItemViewType(int position) {
        return delegateIndex(mDatas.get(position), position);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = mDatas.get(position);
        ItemViewDelegate<T> delegate = delegates.get(delegateIndex(item, position));
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, delegate.getItemViewLayoutId(), position);
        convert(holder, item, position);
        return holder.getConvertView();
    }

    /**
     * Draws the item with the delegate that claims it.
     */
    protected void convert(ViewHolder holder, T t, int position) {
        delegates.get(delegateIndex(t, position)).convert(holder, t, position);
    }
}
