/*
 * Renders a class list as drawer menu rows and highlights exactly one chosen row. A per-position
 * flag array starts with the first row selected. setSelectedPosition moves the highlight and
 * redraws the list. Each bind reads the flag to pick the text colour and background.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseBooleanArray;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.ClassEntity;

import java.util.List;

public class ClassDrawerAdapter extends BaseListAdapter2<ClassEntity> {

    /**
     * Keyed by adapter position, not by class. Positions never written read as false, so rows
     * added after construction show unselected until setSelectedPosition runs.
     */
    private final SparseBooleanArray selectedFlags = new SparseBooleanArray();
    private final Resources resources;

    public ClassDrawerAdapter(Context context, List<ClassEntity> list) {
        super(context, list, R.layout.drawer_menu_item_layout);
        // For an empty list the loop writes nothing and no row is selected.
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                selectedFlags.put(i, true);
            } else {
                selectedFlags.put(i, false);
            }
        }
        resources = context.getResources();
    }

    @Override
    public void getViewByVH(ViewHolder viewHolder, ClassEntity item, int position) {
        TextView nameView = (TextView) viewHolder.getView(R.id.drawer_menu_item_name);
        nameView.setText(item.name);
        boolean selected = selectedFlags.get(position);
        int colorResId = selected ? R.color.drawer_menu_selected_color : R.color.grey21;
        nameView.setTextColor(resources.getColor(colorResId));
        int backgroundResId = selected ? R.drawable.actionsheet_middle_pressed : R.drawable.actionsheet_middle;
        viewHolder.getConvertView().setBackgroundResource(backgroundResId);
    }

    /**
     * Marks only the given position as selected and clears every other one. A position outside 0
     * to getCount()-1 leaves all rows unselected.
     */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < getCount(); i++) {
            if (i == position) {
                selectedFlags.put(i, true);
            } else {
                selectedFlags.put(i, false);
            }
        }
        notifyDataSetChanged();
    }
}
