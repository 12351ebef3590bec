package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;

/**
 * Holder (and tag) of a class row of the class picker, giving the row's check box to the list's
 * item click.
 */
public class ClassSelectHolder extends ViewHolder {

    public final CheckBox checkBox;

    public ClassSelectHolder(Context context, View itemView, int layoutId) {
        super(context, itemView, layoutId);
        checkBox = (CheckBox) itemView.findViewById(R.id.students_item_box);
    }

    /**
     * The holder of convertView when it is a class row, otherwise a new row inflated from layoutId
     * into parent.
     */
    public static ClassSelectHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof ClassSelectHolder) {
            return (ClassSelectHolder) convertView.getTag();
        }
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ClassSelectHolder(context, itemView, layoutId);
    }
}
