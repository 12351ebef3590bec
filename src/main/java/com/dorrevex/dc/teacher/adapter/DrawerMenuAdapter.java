/*
 * Builds drawer menu rows from resource-id items and keeps one row highlighted. A flag per
 * position starts with the first row selected. setSelectedPosition moves the flag and refreshes
 * the list. Each bind uses the flag to choose the text colour, the left icon and the background.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseBooleanArray;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;

import java.util.List;

public class DrawerMenuAdapter extends BaseListAdapter2<DrawerMenuAdapter.DrawerMenuItem> {

    /**
     * One flag per position. Positions never written read as false, so rows beyond the initial
     * list show unselected.
     */
    private final SparseBooleanArray selectedFlags = new SparseBooleanArray();
    private final Resources resources;

    public DrawerMenuAdapter(Context context, List<DrawerMenuItem> list) {
        super(context, list, R.layout.drawer_menu_item_layout);
        // An empty list writes no flags, so no row starts selected.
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
    public void getViewByVH(ViewHolder viewHolder, DrawerMenuItem item, int position) {
        TextView nameView = (TextView) viewHolder.getView(R.id.drawer_menu_item_name);
        // titleResId is passed as a string resource id, not as literal text.
        nameView.setText(item.titleResId);
        boolean selected = selectedFlags.get(position);
        int colorResId = selected ? R.color.drawer_menu_selected_color : R.color.grey21;
        nameView.setTextColor(resources.getColor(colorResId));
        int iconId = selected ? item.selectedIconResId : item.normalIconResId;
        // The icon goes on the left only. The zeros leave the top, right and bottom without
        // drawables.
        nameView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        int backgroundResId = selected ? R.drawable.actionsheet_middle_pressed : R.drawable.actionsheet_middle;
        viewHolder.getConvertView().setBackgroundResource(backgroundResId);
    }

    /**
     * Selects only the given position. A position outside the current count clears the highlight
     * on every row.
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

    /**
     * The caller fills in resource ids for the title and for the icons used when unselected and
     * when selected.
     */
    public static class DrawerMenuItem {
        public int titleResId;
        public int normalIconResId;
        public int selectedIconResId;
    }
}
