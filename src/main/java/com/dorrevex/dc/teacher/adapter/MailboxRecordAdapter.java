/*
 * Feeds mailbox record rows into a load-more RecyclerView. onCreateItemViewHolder inflates the
 * same item layout for every view type. onBindViewHolder passes each JlBean to its holder, which
 * writes three of the bean's text fields into the title, date and type views.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.MailboxlRecordsEntity;

public class MailboxRecordAdapter extends LoadMoreAdapter<MailboxlRecordsEntity.DataBean.JlBean, MailboxRecordAdapter.MailboxRecordViewHolder> {
    public MailboxRecordAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    protected MailboxRecordViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses this one layout.
        return new MailboxRecordViewHolder(inflateItemView(R.layout.item_mailbox_record, parent));
    }

    @Override
    protected void onBindViewHolder(MailboxRecordViewHolder holder, MailboxlRecordsEntity.DataBean.JlBean jlBean) {
        holder.bind(jlBean);
    }

    class MailboxRecordViewHolder extends cc.solart.turbo.BaseViewHolder {
        private TextView titleView;
        private TextView dateView;
        private TextView typeView;
        private ImageView headImageView;

        public MailboxRecordViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.item_title);
            dateView = (TextView) v.findViewById(R.id.item_date);
            typeView = (TextView) v.findViewById(R.id.item_type);
            headImageView = (ImageView) v.findViewById(R.id.item_head_img);
        }

        private void bind(MailboxlRecordsEntity.DataBean.JlBean jlBean) {
            // The rtype value goes to the title view, opentime to the date view and opentype to
            // the type view.
            titleView.setText(jlBean.rtype);
            dateView.setText(jlBean.opentime);
            typeView.setText(jlBean.opentype);
        }
    }
}
