/*
 * Supplies smiley icons to an AdapterView, with each SmileyItem holding a drawable resource id
 * shown in the ImageView of activity_chat_smiley_item. Rows are recycled by storing that ImageView
 * as the row's tag. onResetDatas swaps in a new list and redraws.
 */
package com.dorrevex.library.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorrevex.library.chat.ChatResourceIds;

import java.util.List;

public class SmileyAdapter extends BaseAdapter {

    private List<SmileyItem> items;
    private final Context context;

    public SmileyAdapter(Context context, List<SmileyItem> items) {
        this.context = context;
        this.items = items;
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
        // Positions double as ids, so an id names a different smiley after onResetDatas changes
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageView imageView;

        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(ChatResourceIds.ChatLayouts.activity_chat_smiley_item, null);
            imageView = (ImageView) convertView.findViewById(ChatResourceIds.ChatViewIds.chat_smiley_item_icon);
            // Caching the ImageView in the tag skips findViewById for recycled rows; the else
            // branch relies on every convertView having been built here.
            convertView.setTag(imageView);
        } else {

            imageView = (ImageView) convertView.getTag();
        }

        imageView.setImageResource(items.get(position).resId);

        return convertView;
    }

    public void onResetDatas(List<SmileyItem> items) {
        // Keeps the caller's list by reference rather than copying it into the old one.
        this.items = items;
        notifyDataSetChanged();
    }

    public static class SmileyItem {

        public int resId;

    }
}
