/*
 * Binds app entries to grid or list cells, each showing an icon and a name. The image size is
 * taken from the app_notify_icon drawable's intrinsic width and height. A cell shows a bundled
 * drawable when the module id maps to one. Otherwise it loads the entry's web icon, resolved
 * through AppUtils.changeAddBaseUrl.
 */
package com.dorrevex.dc.teacher.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.AppEntity;
import com.dorrevex.dc.teacher.util.AppUtils;

import java.util.List;

/**
 * 应用列表适配器
 */
public class AppAdapter extends ImageLoadAdapter {

    public AppAdapter(Context context, List dataList) {
        super(context, dataList, R.layout.screen_app_item_layout);
    }

    /**
     * The size follows the bundled drawable's density-specific intrinsic bounds rather than fixed
     * pixel numbers, so it changes with the device's screen density.
     */
    @Override
    protected ImageSize createImageSize() {
        Drawable drawable = resources.getDrawable(R.drawable.app_notify_icon);
        return new ImageSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    @Override
    @TargetApi(21)
    public void getViewByVH(ViewHolder viewHolder, Object data, int position) {
        ImageView icon = (ImageView) viewHolder.getView(R.id.screen_app_item_icon);
        AppEntity entity = (AppEntity) data;

        // A result of 0 means no bundled icon exists for this module id, and that is what selects
        // the remote-loading branch.
        int pic = AppEntity.ModuleIconMapper.getIcon(entity.moduleId);
        if (pic == 0) {
            // Remote icons skip both Glide's disk and memory caches, so every bind fetches the
            // image again. The fwng placeholder shows until it arrives, and dontAnimate stops any
            // fade-in.
            Glide.with(context)
                    .load(AppUtils.changeAddBaseUrl(context, entity.webIcon))
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .placeholder(R.drawable.fwng)
                    .dontAnimate()
                    .into(icon);
        } else {
            // Bundled icons are resized to the same intrinsic bounds used in createImageSize, so
            // local and remote icons come out at matching sizes.
            Drawable drawable = context.getResources().getDrawable(R.drawable.app_notify_icon);
            Glide.with(getContext())
                    .load(pic)
                    .override(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight())
                    .into(icon);
        }
        viewHolder.setText(R.id.screen_app_item_name, entity.name);
    }

}
