/*
 * Lists department plans using the same two-row scheme as the personal plan list. Items of type
 * 1017 become search rows whose view gets the click listener when created; all other items become
 * attention rows. An attention row shows the title, an author-and-time line and the unit name,
 * each filled into a format string resource.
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

/**
 * 部门计划适配器
 */
public class PlanSummaryAdapter extends LoadMoreAdapter<PlanSummaryEntity, cc.solart.turbo.BaseViewHolder> {
    /**
     * Captured by search holders when they are constructed, so set it before the adapter creates
     * rows.
     */
    private View.OnClickListener clickListener;
    private final Resources resources;

    public PlanSummaryAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
        this.resources = context.getResources();
    }

    @Override
    protected int getItemType(int position) {
        // The item's type field serves as the view type that onCreateItemViewHolder switches on.
        return ((PlanSummaryEntity) getItem(position)).type;
    }

    @Override
    protected cc.solart.turbo.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return viewType == 1017 ?
                new PlanSearchViewHolder(inflateItemView(R.layout.fragment_plan_item_search, parent)) :
                new AttentionViewHolder(inflateItemView(R.layout.fragment_myattention_item, parent));
    }

    @Override
    protected void onBindViewHolder(cc.solart.turbo.BaseViewHolder holder, PlanSummaryEntity planSummaryEntity) {
        // Search rows are left unbound; only attention rows receive data.
        if (holder instanceof AttentionViewHolder) {
            ((AttentionViewHolder) holder).bind(planSummaryEntity);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    class AttentionViewHolder extends cc.solart.turbo.BaseViewHolder {
        private TextView titleView;
        private TextView addInfoView;
        private TextView planView;

        public AttentionViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.myattention_item_title);
            addInfoView = (TextView) v.findViewById(R.id.myattention_item_addinfo);
            planView = (TextView) v.findViewById(R.id.myattention_item_plan);
        }

        private void bind(PlanSummaryEntity entity) {
            titleView.setText(entity.title);
            // addUser and addTime fill the arguments of format_addinfo in that order.
            String addInfo = resources.getString(R.string.format_addinfo, entity.addUser, entity.addTime);
            addInfoView.setText(addInfo);
            planView.setText(resources.getString(R.string.format_department_plan, entity.addUnitName));
        }
    }

    class PlanSearchViewHolder extends cc.solart.turbo.BaseViewHolder {
        private TextView searchView;

        public PlanSearchViewHolder(View v) {
            super(v);

            searchView = (TextView) v.findViewById(R.id.plan_item_search);
            searchView.setOnClickListener(clickListener);
        }
    }
}
