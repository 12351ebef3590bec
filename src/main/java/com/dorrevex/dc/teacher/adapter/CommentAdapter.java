/*
 * Lists a plan's replies as numbered floors. Each row shows the reply content, a floor label based
 * on position, and a publisher-and-time line with an icon chosen by the reply's fromType.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.MyPlanEntity;

import java.util.List;

public class CommentAdapter extends BaseListAdapter2 {
    /**
     * Cached once in the constructor so the format string can be resolved on every bind.
     */
    private final Resources resources;

    public CommentAdapter(Context context, List dataList) {
        super(context, dataList, R.layout.plan_summary_show_item_layout);
        resources = context.getResources();
    }

    @Override
    public void getViewByVH(ViewHolder viewHolder, Object data, int position) {
        // Items of any other type are not bound at all, so the row keeps whatever a recycled view
        // last showed.
        if (data instanceof MyPlanEntity.ReplayList) {
            MyPlanEntity.ReplayList comment = (MyPlanEntity.ReplayList) data;

            TextView publishInfoView = (TextView) viewHolder.getView(R.id.plan_show_comment_publishinfo);
            String contentInfo = comment.content;
            viewHolder.setText(R.id.plan_show_comment_content, contentInfo);

            // Floor numbers are one-based: position 0 shows "1楼" and position 4 shows "5楼".
            String floorInfo = String.format("%d楼", position + 1);
            viewHolder.setText(R.id.plan_show_comment_floors, floorInfo);

            String publisher = comment.truename;
            String publishTime = comment.time;
            String publishInfo = resources.getString(R.string.format_comment_pubinfo, publisher, publishTime);
            publishInfoView.setText(publishInfo);
            // Only a left drawable is set, taken from the icon mapped to the reply's fromType; the
            // top, right and bottom slots stay empty.
            publishInfoView.setCompoundDrawablesWithIntrinsicBounds(ToastUtils.fromTypeIcons.get(comment.fromType), 0, 0, 0);
        }
    }
}
