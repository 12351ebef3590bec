/*
 * Adapts homework entries to a vertical timeline in a load-more RecyclerView. Each row shows the
 * content, the date and time from sendTime, and a disc icon. The timeline type is chosen from the
 * row's data position relative to getItemCount.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alorma.timeline.RoundTimelineView;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.HomeworkEntity;
import com.dorrevex.dc.teacher.util.ParseText;

public class TimelineHomeworkAdapter extends LoadMoreAdapter<HomeworkEntity, TimelineHomeworkAdapter.TimelineViewHolder> {

    public TimelineHomeworkAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    protected cc.solart.turbo.BaseViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        return new TimelineViewHolder(inflateItemView(R.layout.fragment_sprinthomework_item_layout, viewGroup));
    }

    @Override
    protected void onBindViewHolder(TimelineViewHolder timelineViewHolder, HomeworkEntity entity) {
        // The header count is subtracted so that the first data row gets position 0 whatever
        // number of header views come before it.
        timelineViewHolder.bind(entity, timelineViewHolder.getLayoutPosition() - getHeaderViewCount());
    }

    class TimelineViewHolder extends cc.solart.turbo.BaseViewHolder{
        private TextView contentView;
        private RoundTimelineView timelineView;
        private TextView dateView;
        private TextView timeView;

        public TimelineViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.homework_item_content);
            timelineView = (RoundTimelineView) itemView.findViewById(R.id.homework_item_timeline);
            dateView = (TextView) itemView.findViewById(R.id.homework_item_date);
            timeView = (TextView) itemView.findViewById(R.id.homework_item_time);
        }

        private void bind(HomeworkEntity entity, int position) {
            contentView.setText(entity.content);
            dateView.setText(ParseText.parseTimeFormt("MM月dd日", entity.sendTime));
            timeView.setText(ParseText.parseTimeFormt("HH:mm", entity.sendTime));

            // 根据位置设置时间线类型
            int viewType = -1;
            // itemCount is read on every bind, so the types follow the current adapter size.
            final int itemCount = getItemCount();
            // Position 0 starts as -1, the position equal to itemCount minus 1 takes 3, and every
            // other position takes 1. With itemCount 3, positions 0, 1 and 2 end up as 0, 1 and 3.
            if (position == 0) {
                viewType = -1;
            } else if (position == itemCount - 1) {
                viewType = 3;
            } else {
                viewType = 1;
            }
            // Only the first row is adjusted again: it becomes 0 when more than one item exists
            // and stays -1 when itemCount is 1.
            if (viewType == -1) {
                if (itemCount > 1 && position == 0) {
                    viewType = 0;
                }
                timelineView.setTimelineType(viewType);
            } else {
                timelineView.setTimelineType(viewType);
            }

            // 设置图标
            Drawable discIcon = TimelineHomeworkAdapter.this.mContext.getResources().getDrawable(R.drawable.ic_action_content_disc);
            // The same disc drawable is loaded from resources and set on every bind.
            timelineView.setImageDrawable(discIcon);
        }
    }
}
