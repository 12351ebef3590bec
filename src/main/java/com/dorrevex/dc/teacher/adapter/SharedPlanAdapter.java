/*
 * Shows plan summaries shared with the user in a load-more RecyclerView. Each row holds the title,
 * the range, a share line built from the sharer and share time, and the share reason. The range
 * and the share line are styled by one ParseText instance.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.PlanSummaryEntity;
import com.dorrevex.dc.teacher.util.ParseText;

/**
 * 共享的计划总结适配器
 */
public class SharedPlanAdapter extends LoadMoreAdapter<PlanSummaryEntity, cc.solart.turbo.BaseViewHolder> {
    /**
     * Resolved once and used on every bind for colors and format strings.
     */
    private final Resources resources;
    /**
     * One parser is created per adapter and shared by all rows.
     */
    private final ParseText parser;

    public SharedPlanAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
        resources = context.getResources();
        parser = new ParseText();
    }

    @Override
    protected cc.solart.turbo.BaseViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        // Every view type inflates the same shared-plan layout.
        return new SharedPlanViewHolder(inflateItemView(R.layout.fragment_sharedplan_item, viewGroup));
    }

    @Override
    protected void onBindViewHolder(cc.solart.turbo.BaseViewHolder cViewHolder, PlanSummaryEntity planSummaryEntity) {
        // The holder parameter is typed as the base class, so this check guards the cast.
        if (cViewHolder instanceof SharedPlanViewHolder) {
            ((SharedPlanViewHolder)cViewHolder).bind(planSummaryEntity);
        }
    }

    class SharedPlanViewHolder extends cc.solart.turbo.BaseViewHolder {
        private TextView titleView;
        private TextView rangeView;
        private TextView stateView;
        private TextView reasonView;

        public SharedPlanViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.shareplan_item_title);
            rangeView = (TextView) itemView.findViewById(R.id.shareplan_item_range);
            stateView = (TextView) itemView.findViewById(R.id.shareplan_item_state);
            reasonView = (TextView) itemView.findViewById(R.id.shareplan_item_reason);
        }

        private void bind(PlanSummaryEntity entity) {
            titleView.setText(entity.title);

            // ParseText styles the range with size 12 and the steelblue color.
            SpannableString rangeInfo = parser.setDigitalContentStyle(entity.range, 12, resources.getColor(R.color.steelblue));
            rangeView.setText(rangeInfo);

            // The sharer and the share time fill format_shareinfo, and the result is styled the
            // same way as the range.
            String shareInfo = resources.getString(R.string.format_shareinfo, entity.shareUser, entity.shareTime);
            SpannableString  stateInfo = parser.setDigitalContentStyle(shareInfo, 12, resources.getColor(R.color.steelblue));
            stateView.setText(stateInfo);

            // With %s, a null shareReason prints as the text "null" after the prefix.
            reasonView.setText(String.format("理由：%s", entity.shareReason));
        }
    }
}
