/*
 * Lists replies as notifications through BaseListAdapter2: each ReplyEntity row gets its content,
 * the replier's truename, the time with a source icon, and an avatar.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.ReplyEntity;
import com.dorrevex.dc.teacher.util.AppUtils;

import java.util.List;

public class NotifyAdapter extends BaseListAdapter2 {

    private final Resources resources;

    public NotifyAdapter(Context context, List list) {
        super(context, list, R.layout.notify_show_item_layout);
        resources = context.getResources();
    }

    @Override
    public void getViewByVH(ViewHolder holder, Object obj, int position) {

        TextView timeView;
        ImageView imgImageView;
        timeView = (TextView) holder.getView(R.id.notify_show_comment_publishinfo);
        // Items of any other type are skipped, which leaves the row as the holder last showed it.
        if (obj instanceof ReplyEntity) {

            ReplyEntity replyEntity = (ReplyEntity) obj;

            holder.setText(R.id.notify_show_comment_content, replyEntity.content);
            String realname = replyEntity.truename;
            String time = replyEntity.time;
            holder.setText(R.id.notify_show_name, realname);
            timeView.setText(time);
            // The left icon is looked up by fromType in ToastUtils.FROM_TYPE_ICONS and drawn at
            // its intrinsic size.
            timeView.setCompoundDrawablesWithIntrinsicBounds(ToastUtils.FROM_TYPE_ICONS.get(replyEntity.fromType), 0, 0, 0);

            imgImageView = (ImageView) holder.getView(R.id.notify_show_img);
            // The avatar path zp goes through changeAddBaseUrl before loading, and the small
            // default avatar drawable is passed as well.
            AppUtils.Glide(context, AppUtils.changeAddBaseUrl(context, replyEntity.zp), imgImageView, R.drawable.widget_default_avatar_small);

        }
    }
}
