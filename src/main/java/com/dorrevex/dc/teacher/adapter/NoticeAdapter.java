/*
 * Shows notices in a load-more list: the adapter inflates the notice row layout, and each holder
 * fills source, title and publish date from a NoticeEntity and marks unread ones.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.solart.turbo.BaseViewHolder;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.NoticeEntity;

public class NoticeAdapter extends LoadMoreAdapter<NoticeEntity, NoticeAdapter.NoticeViewHolder> {

    public NoticeAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new NoticeViewHolder(inflateItemView(R.layout.notice_list_item_layout, parent));
    }

    @Override
    protected void onBindViewHolder(NoticeViewHolder viewHolder, NoticeEntity entity) {
        viewHolder.bind(entity);
    }


    class NoticeViewHolder extends BaseViewHolder {

        private TextView sourceView;
        private TextView titleView;
        private TextView dateView;
        private TextView unreadView;

        public NoticeViewHolder(View itemView) {
            super(itemView);

            sourceView = (TextView) itemView.findViewById(R.id.notice_item_source);
            titleView = (TextView) itemView.findViewById(R.id.notice_item_title);
            dateView = (TextView) itemView.findViewById(R.id.notice_item_publish_date);
            // The unread marker is a TextView whose only bound property is its visibility.
            unreadView = (TextView) itemView.findViewById(R.id.weidured);
        }

        private void bind(NoticeEntity entity) {
            sourceView.setText(entity.source);
            dateView.setText(entity.publishDate);
            titleView.setText(entity.title);
            // Only readState 0 counts as unread, and any other value hides the marker. Both
            // branches set visibility because holders are reused; otherwise a read notice bound
            // after an unread one would keep the marker.
            if(entity.readState==0){unreadView.setVisibility(View.VISIBLE);}
            else{unreadView.setVisibility(View.GONE);}
        }
    }
}
