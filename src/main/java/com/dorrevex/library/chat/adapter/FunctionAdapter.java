/*
 * Turns a list of function items into grid cells, each a TextView with the item's icon drawn above
 * its name. The constructor converts the fixed dp sizes to pixels once. getView reuses recycled
 * cells and sets only the text and icon for each position. onResetDatas swaps the whole list and
 * asks the view to redraw.
 */
package com.dorrevex.library.chat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Cells of a chat room's function panel (photo, location, call ...): each an icon above its name.
 */
public class FunctionAdapter extends BaseAdapter {

    private final Context context;
    private List<FunctionItem> items;
    private final int iconSize;
    private final int padding;

    public FunctionAdapter(Context context, List<FunctionItem> items) {
        this.context = context;
        this.items = items;
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds dp to pixels: at density 2.0, 48 * 2 + 0.5 = 96.5 gives 96 px.
        iconSize = (int) (48 * density + 0.5f);
        padding = (int) (8 * density + 0.5f);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because every cell this adapter creates is a TextView.
        TextView cell = (TextView) convertView;
        // Styling is applied only to new cells; recycled cells already carry it.
        if (cell == null) {
            cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(padding, padding, padding, padding);
            cell.setCompoundDrawablePadding(padding / 2);
            cell.setTextSize(12);
        }
        FunctionItem item = items.get(position);
        cell.setText(item.name);
        if (item.iconRes != 0) {
            Drawable icon = context.getResources().getDrawable(item.iconRes);
            // setCompoundDrawables draws by the drawable's own bounds, so a square of iconSize is
            // set here.
            icon.setBounds(0, 0, iconSize, iconSize);
            cell.setCompoundDrawables(null, icon, null, null);
        } else {
            // Clears any icon a recycled cell still shows from another item.
            cell.setCompoundDrawables(null, null, null, null);
        }
        return cell;
    }

    /** Shows another page's items in place of the current ones. */
    public void onResetDatas(List<FunctionItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /** One function: its position in the flavor's name array, icon and name. */
    public static class FunctionItem {
        public int index;
        public int iconRes;
        public String name;
    }
}
