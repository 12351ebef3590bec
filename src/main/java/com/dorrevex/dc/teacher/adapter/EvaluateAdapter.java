/*
 * Shows evaluation tasks in a RecyclerView through LoadMoreAdapter, using one row layout for every
 * item. Each row shows the title, start and end dates formatted as year-month-day, the days
 * remaining, and the summary, each behind a fixed Chinese label. EvaluateHolder reads the
 * adapter's shared date formatter while binding.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.solart.turbo.BaseViewHolder;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.EvaluateEntity;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class EvaluateAdapter extends LoadMoreAdapter<EvaluateEntity, EvaluateAdapter.EvaluateHolder> {

    /**
     * One formatter serves every holder because EvaluateHolder is an inner class. It uses the
     * pattern year-month-day, so dates render like 2000-01-31.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public EvaluateAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because only one row kind exists.
        return new EvaluateHolder(inflateItemView(R.layout.activity_evaluate_item, parent));
    }

    @Override
    protected void onBindViewHolder(EvaluateHolder holder, EvaluateEntity item) {
        holder.bind(item);
    }

    class EvaluateHolder extends BaseViewHolder {

        private TextView titleView;
        private TextView startDateView;
        private TextView endDateView;
        private TextView residueDaysView;
        private TextView summaryView;

        public EvaluateHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.evaluate_item_title);
            startDateView = (TextView) itemView.findViewById(R.id.evaluate_item_startDate);
            endDateView = (TextView) itemView.findViewById(R.id.evaluate_item_endDate);
            residueDaysView = (TextView) itemView.findViewById(R.id.evaluate_item_residuedays);
            summaryView = (TextView) itemView.findViewById(R.id.evaluate_item_summary);
        }

        private void bind(EvaluateEntity evaluateEntity) {

            titleView.setText(evaluateEntity.title);
            // These labels use String.format without a locale argument, so the default locale
            // applies, as in the day count below.
            String startDate = String.format("开始时间：%s", dateFormat.format(evaluateEntity.startDate));
            startDateView.setText(startDate);
            String endDate = String.format("结束时间：%s", dateFormat.format(evaluateEntity.endDate));
            endDateView.setText(endDate);
            // %d needs an integer. surplusDays of 3 gives "剩余3天".
            String residueDays = String.format(Locale.getDefault(), "剩余%d天", evaluateEntity.surplusDays);
            residueDaysView.setText(residueDays);
            String summary = String.format("评价说明：%s", evaluateEntity.summary);
            summaryView.setText(summary);
        }
    }
}
