/*
 * Feeds discipline plan summaries into a RecyclerView through LoadMoreAdapter. Each item's type
 * field picks its row. Type 1017 builds a search row whose clicks go to the listener set here.
 * Every other type builds a discipline row with title, author and time, and unit name filled in
 * from string resources.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.solart.turbo.BaseViewHolder;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.PlanSummaryEntity;

public class DisciplinePlanAdapter extends LoadMoreAdapter<PlanSummaryEntity, BaseViewHolder> {

    private final Resources resources;
    /**
     * Captured only when a SearchHolder is constructed. Set it before the search row is created,
     * since existing holders keep the earlier value, which may be null.
     */
    private View.OnClickListener clickListener;

    public DisciplinePlanAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
        resources = context.getResources();
    }

    @Override
    protected int getItemType(int position) {
        // The entity's type is returned as the view type, so the data decides which holder
        // onCreateItemViewHolder builds.
        return getItem(position).type;
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

        // 1017 is the view type of the search item
        if (viewType == 1017) {
            return new SearchHolder(inflateItemView(R.layout.activity_plan_search_layout, parent));
        }
        // Every type except 1017 gets the discipline row layout.
        return new DisciplineItemHolder(inflateItemView(R.layout.fragment_discipline_item, parent));
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, PlanSummaryEntity item) {
        // Search rows receive no per-item binding.
        if (holder instanceof DisciplineItemHolder) {
            ((DisciplineItemHolder) holder).bind(item);
        }
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class SearchHolder extends BaseViewHolder {

        private TextView searchView;

        public SearchHolder(View itemView) {
            super(itemView);
            searchView = (TextView) itemView.findViewById(R.id.plan_item_search);
            searchView.setOnClickListener(clickListener);
        }
    }

    class DisciplineItemHolder extends BaseViewHolder {

        private TextView titleView;
        private TextView addInfoView;
        private TextView planView;

        public DisciplineItemHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.discipline_item_title);
            addInfoView = (TextView) itemView.findViewById(R.id.discipline_item_addinfo);
            planView = (TextView) itemView.findViewById(R.id.discipline_item_plan);
        }

        private void bind(PlanSummaryEntity item) {
            titleView.setText(item.title);
            // addUser and addTime fill the format string's first and second arguments.
            String addinfo = resources.getString(R.string.format_addinfo, item.addUser, item.addTime);
            addInfoView.setText(addinfo);
            // The unit line uses the same format resource as the department list.
            planView.setText(resources.getString(R.string.format_department_plan, item.addUnitName));
        }
    }
}
