/*
 * Lists nearby Baidu map places so one can be picked in chat. Each LocationItem pairs a PoiInfo
 * with a selected flag. Binding a row shows the place's name and address, and shows a radio-button
 * image only on the selected item. The caller decides selection by setting the flags;
 * getSelectedPoiInfo scans the list for the first flagged item, and onRefreshDatas swaps the list
 * contents in place and redraws.
 */
package com.dorrevex.library.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.dorrevex.library.chat.ChatResourceIds;

import java.util.List;

import cc.solart.turbo.BaseTurboAdapter;
import cc.solart.turbo.BaseViewHolder;

public class LocationAdapter extends BaseTurboAdapter<LocationAdapter.LocationItem, LocationAdapter.LocationViewHolder> {

    /**
     * Written during binding each time a selected row is bound, so it holds the place of the last
     * selected row drawn.
     */
    private PoiInfo selectedPoiInfo;

    public LocationAdapter(Context context, List<LocationItem> data) {
        super(context, data);
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new LocationViewHolder(inflateItemView(ChatResourceIds.ChatLayouts.activity_chat_location_item, parent));
    }

    @Override
    protected void onBindViewHolder(LocationViewHolder viewHolder, LocationItem item) {
        viewHolder.setViewDatas(item);
    }


    class LocationViewHolder extends BaseViewHolder {


        private TextView nameView;
        private TextView addressView;
        private ImageView checkView;


        private LocationViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(ChatResourceIds.ChatViewIds.chat_location_name);
            addressView = (TextView) itemView.findViewById(ChatResourceIds.ChatViewIds.chat_location_address);
            checkView = (ImageView) itemView.findViewById(ChatResourceIds.ChatViewIds.chat_location_check_state);
        }

        public void setViewDatas(LocationItem item) {
            // An item without a PoiInfo leaves the row's views untouched, so a recycled row keeps
            // showing the place it showed before.
            if (item.poiInfo != null) {
                nameView.setText(item.poiInfo.name);
                addressView.setText(item.poiInfo.address);
                if (item.selected) {
                    selectedPoiInfo = item.poiInfo;
                }
                // Unselected rows are given a transparent image rather than left alone, so a
                // recycled row that was once selected loses its check mark.
                int checkDrawable = item.selected ? ChatResourceIds.ChatDrawables.radiobutton_on_normal
                        : ChatResourceIds.ChatDrawables.transparent;
                checkView.setImageResource(checkDrawable);
            }
        }
    }

    public static class LocationItem {

        public PoiInfo poiInfo;
        public boolean selected;
    }


    /**
     * Returns the place of the currently selected item, or null when no item is selected.
     */
    public PoiInfo getSelectedPoiInfo() {
        // When several items are flagged the first in list order wins; a selected item with no
        // PoiInfo returns null, the same as having no selection.
        for (LocationItem item : getData()) {
            if (item.selected) {
                return item.poiInfo;
            }
        }
        return null;
    }

    public void onRefreshDatas(List<LocationItem> items) {
        // Clears and refills the adapter's own list instead of replacing it, so the list object
        // returned by getData stays the same.
        getData().clear();
        getData().addAll(items);
        notifyDataSetChanged();
    }
}
