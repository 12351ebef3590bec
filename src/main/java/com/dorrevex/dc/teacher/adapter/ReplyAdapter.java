/*
 * Binds typed ReplyEntity rows for a news comment list: the content text, plus an author line with
 * a source icon.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.ReplyEntity;

import java.util.List;
import java.util.Locale;

public class ReplyAdapter extends BaseListAdapter2<ReplyEntity> {

    public ReplyAdapter(Context context, List<ReplyEntity> list) {
        super(context, list, R.layout.activity_news_comment_item);
    }

    @Override
    public void getViewByVH(ViewHolder holder, ReplyEntity entity, int position) {

        TextView authView;

        authView = (TextView) holder.getView(R.id.news_comment_auther);

        holder.setText(R.id.news_comment_content, entity.content);
        // The author line puts 回复于 between truename and time, e.g. "name 回复于 t".
        authView.setText(String.format(Locale.getDefault(), "%s 回复于 %s", entity.truename, entity.time));
        // A fromType missing from the map gives 0, which shows no left drawable.
        authView.setCompoundDrawablesWithIntrinsicBounds(ToastUtils.FROM_TYPE_ICONS.containsKey(entity.fromType) ? ToastUtils.FROM_TYPE_ICONS.get(entity.fromType) : 0, 0, 0, 0);
    }
}
