/*
 * Binds news items in a load-more list: onCreateItemViewHolder inflates the news row, each holder
 * looks up its three text views once, and onBindViewHolder passes each NewsEntity to the holder's
 * bind.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.solart.turbo.BaseViewHolder;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.NewsEntity;

import java.util.Locale;

public class NewsAdapter extends LoadMoreAdapter<NewsEntity, NewsAdapter.NewsViewHolder> {

    public NewsAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new NewsViewHolder(inflateItemView(R.layout.activity_news_item, parent));
    }

    @Override
    protected void onBindViewHolder(NewsViewHolder viewHolder, NewsEntity entity) {
        viewHolder.bind(entity);
    }


    class NewsViewHolder extends BaseViewHolder {

        private TextView titleView;
        private TextView columnView;
        private TextView authorView;

        public NewsViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.news_title);
            columnView = (TextView) itemView.findViewById(R.id.news_column);
            authorView = (TextView) itemView.findViewById(R.id.news_author);
        }

        private void bind(NewsEntity entity) {
            titleView.setText(entity.title);
            // The channel is wrapped in brackets, e.g. channel "Campus" shows as [Campus], and a
            // null channel prints as [null].
            columnView.setText(String.format(Locale.getDefault(), "[%s]", entity.channel));
            // The byline puts 发布于 between author and time, e.g. addUsername "name" and addTime "t"
            // give "name 发布于 t".
            authorView.setText(String.format(Locale.getDefault(), "%s 发布于 %s", entity.addUsername, entity.addTime));
        }
    }
}
