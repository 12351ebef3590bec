/*
 * Shows plan summaries reported to the user in a load-more RecyclerView. Each row holds a title,
 * an added-by line and a department line, both built from format strings. Binding goes through a
 * ReportViewHolder, which onCreateItemViewHolder always creates.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.PlanSummaryEntity;

public class PlanReportAdapter extends LoadMoreAdapter<PlanSummaryEntity, cc.solart.turbo.BaseViewHolder> {
    /**
     * Cached in the constructor so the format strings can be resolved on every bind.
     */
    private final Resources resources;

    public PlanReportAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
        resources = context.getResources();
    }

    @Override
    protected cc.solart.turbo.BaseViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        // Every view type inflates the same report layout.
        return new ReportViewHolder(inflateItemView(R.layout.fragment_reportme_item, viewGroup));
    }

    @Override
    protected void onBindViewHolder(cc.solart.turbo.BaseViewHolder cViewHolder, PlanSummaryEntity planSummaryEntity) {
        // The holder parameter is typed as the base class, so this check guards the cast to
        // ReportViewHolder.
        if (cViewHolder instanceof ReportViewHolder) {
            ((ReportViewHolder)cViewHolder).bind(planSummaryEntity);
        }
    }

    class ReportViewHolder extends cc.solart.turbo.BaseViewHolder {
        private TextView titleView;
        private TextView addInfoView;
        private TextView planView;

        public ReportViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.reportme_item_title);
            addInfoView = (TextView) itemView.findViewById(R.id.reportme_item_addinfo);
            planView = (TextView) itemView.findViewById(R.id.reportme_item_plan);
        }

        private void bind(PlanSummaryEntity entity) {
            titleView.setText(entity.title);

            // format_addinfo fills in the adding user first and the add time second.
            String addInfo = resources.getString(R.string.format_addinfo, entity.addUser, entity.addTime);
            addInfoView.setText(addInfo);

            // format_department_plan is filled with the name of the unit that added the plan.
            planView.setText(resources.getString(R.string.format_department_plan, entity.addUnitName));
        }
    }
}
