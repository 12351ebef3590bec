/*
 * Describes one row kind for a multi-type list: its layout id, a test for whether an item belongs
 * to it, and the binding of an item into a holder.
 */
package com.dorrevex.dc.teacher.adapter.base;

public interface ItemViewDelegate<T> {

    /**
     * Item View Layout Id
     */
    int getItemViewLayoutId();

    /**
     * 判断此Item是否为该ViewType
     */
    boolean isForViewType(T item, int position);

    /**
     * Convert
     */
    void convert(ViewHolder holder, T t, int position);
}
