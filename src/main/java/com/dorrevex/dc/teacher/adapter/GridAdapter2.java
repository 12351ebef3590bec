package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.AppEntity;
import com.dorrevex.dc.teacher.util.AppUtils;
import com.dorrevex.dc.teacher.util.Preferences;

import java.util.List;

/**
 * Fills a grid of app tiles. Each tile gets a name, an icon loaded by Glide and an optional
 * unread-count badge, and its height is scaled from the screen width. The badge follows a default
 * SharedPreferences flag. A Preferences value serves as the Glide cache signature, so icons reload
 * when that value changes.
 */
public class GridAdapter2 extends BaseListAdapter2 {
    /**
     * Default shared preferences, read on every bind to decide whether badges show.
     */
    private SharedPreferences prefs;
    public GridAdapter2(Context context, List dataList) {
        super(context, dataList, R.layout.activity_new_build_gridview_item);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void getViewByVH(ViewHolder viewHolder, Object data, int position) {
        ImageView image = (ImageView) viewHolder.getView(R.id.img);
        LinearLayout linearLayout = (LinearLayout) viewHolder.getView(R.id.linearLayout);
        TextView badgeView = (TextView) viewHolder.getView(R.id.wait_build_gv_number);
        AppEntity entity = (AppEntity) data;

        // The badge shows only when SETTINGS_UnRead_Apps is on (it defaults to true) and dbCount
        // is non-zero. For example, a dbCount of 5 shows "5".
        if (!prefs.getBoolean("SETTINGS_UnRead_Apps", true)) {
            badgeView.setVisibility(View.GONE);
        } else if (entity.dbCount != 0) {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(""+entity.dbCount);
        } else {
            badgeView.setVisibility(View.GONE);
        }

        // The height is the screen width times 4/18, using integer division; a 1080-pixel width
        // gives 240.
        int width = AppUtils.getScreenWidth(context);
        int height = width*4/18;
        linearLayout.getLayoutParams().height = height;
        // A name of "-1" marks the customize tile, which shows a fixed label and the add_channel
        // icon instead of a remote icon.
        if ("-1".equals(entity.name)) { //  编辑
            viewHolder.setText(R.id.name, "我的定制");
            image.setImageResource(R.drawable.add_channel);
        } else {
            viewHolder.setText(R.id.name, entity.name);

            // The img_change_sign preference becomes part of Glide's cache key, so changing that
            // number makes cached icons count as stale and load again.
            Glide.with(context)
                    .load(AppUtils.changeAddBaseUrl(context, entity.webIcon))
                    .signature(new StringSignature(Preferences.get(context, "img_change_sign", 0) + ""))
                    .placeholder(R.drawable.fwng)
                    .dontAnimate()
                    .into(image);

            // For this one entry, a second load is sent to the same ImageView. Glide replaces the
            // earlier request on that view with this one.
            if (entity.name.equals("学生评价")){
                AppUtils.Glide(context, entity.webIcon, image, R.drawable.fwng);
            }
        }

    }
}
