/*
 * Backs list views with a caller-supplied list: getView passes the recycled view, parent, layoutId
 * and position to ViewHolder.get, hands the holder and the item to the subclass's getViewByVH,
 * then returns the holder's view. The list reference itself is kept, so addNewData and
 * onResetDatas change or replace it and then call notifyDataSetChanged.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorrevex.dc.teacher.adapter.base.ViewHolder;

import java.util.List;

public abstract class BaseListAdapter2<T> extends BaseAdapter {
	protected final Context context;
	private List<T> data;
	protected int layoutId;

	public BaseListAdapter2(Context context, List<T> data, int layoutId) {
		this.context = context;
		this.data = data;
		this.layoutId = layoutId;
	}

	/**
	 * Does nothing when the list is null, so no item can be added until onResetDatas supplies a
	 * list.
	 */
	public void addNewData(T entity) {
		if (this.data != null) {
            this.data.add(entity);
            notifyDataSetChanged();
        }
	}
	
	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<T> getObjs() {
		return data;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId, pos);
        getViewByVH(holder, getItem(pos), pos);
        return holder.getConvertView();
	}

	public abstract void getViewByVH(ViewHolder holder, T obj, int position);

	public void onResetDatas(List<T> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}
}
