/*
 * Lists class honours, each with a title, a publish-time line and an image loaded through
 * AppUtils.Glide, with a default icon as fallback.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.SingleDelegateAdapter;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.DzClassHonorListEntity;
import com.dorrevex.dc.teacher.util.AppUtils;

public class ClassHonorAdapter extends SingleDelegateAdapter {
    public ClassHonorAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    protected void bindHonorItem(ViewHolder viewHolder, DzClassHonorListEntity.MyList data, int position) {
        viewHolder.setText(R.id.title, data.name);
        viewHolder.setText(R.id.time, "发布时间:" + data.addTime);
        ImageView imageView = (ImageView) viewHolder.getView(R.id.image);
        AppUtils.Glide(mContext, data.imagePath, imageView, R.drawable.icon_default);
        // The image height is a quarter of the screen width, for example 270 px on a 1080 px wide
        // screen. It is written into the view's existing layout params, so the row layout must
        // supply them.
        imageView.getLayoutParams().height = AppUtils.getScreenWidth(mContext)/4;
    }

    @Override
    protected void convert(ViewHolder holder, Object data, int i) {
        bindHonorItem(holder, (DzClassHonorListEntity.MyList) data, i);
    }
}
