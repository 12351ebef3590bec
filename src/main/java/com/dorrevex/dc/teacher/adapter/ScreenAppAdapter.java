/*
 * Shows app entries for the class screen, each built from a map with an image resource id under
 * "img" and a label under "name".
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.SingleDelegateAdapter;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;

import java.util.List;
import java.util.Map;

public class ScreenAppAdapter extends SingleDelegateAdapter {
    public ScreenAppAdapter(Context context, List<Map<String, Object>> datas) {
        super(context, R.layout.item_dz_class_brand_screen, datas);
    }

    protected void bindItem(ViewHolder viewHolder, Map<String, Object> data, int position) {
        //图片
        ImageView img = (ImageView) viewHolder.getView(R.id.screen_app_item_icon);
        // The "img" value must be an Integer resource id; a missing key gives null, and unboxing
        // it throws.
        img.setImageResource((Integer) data.get("img"));
        viewHolder.setText(R.id.screen_app_item_name, (String) data.get("name"));
    }

    @Override
    protected void convert(ViewHolder holder, Object data, int position) {
        // This is an unchecked cast. The constructor takes List<Map<String, Object>>, so items
        // from that list match it.
        bindItem(holder, (Map<String, Object>) data, position);
    }
}
