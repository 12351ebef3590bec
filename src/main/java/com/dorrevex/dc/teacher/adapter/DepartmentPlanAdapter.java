/*
 * Feeds department plan summaries into a RecyclerView through LoadMoreAdapter. Each item's own
 * type field chooses its row kind. Type 1017 builds a search row that hands clicks to the listener
 * set here. Every other type builds a department row filled with title, author and time, and unit
 * name from string resources.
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

public class DepartmentPlanAdapter extends LoadMoreAdapter<PlanSummaryEntity, BaseViewHolder> {

    private final Resources resources;
    /**
     * Read only when a SearchHolder is built. Call setOnClickListener before the search row is
     * created, because holders that already exist keep the listener they captured, which may be
     * null.
     */
    private View.OnClickListener clickListener;

    public DepartmentPlanAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
        resources = context.getResources();
    }

    @Override
    protected int getItemType(int position) {
        // The entity's type is passed through unchanged as the RecyclerView view type that
        // onCreateItemViewHolder switches on.
        return getItem(position).type;
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // 1017 is the view type of the search item
        if (viewType == 1017) {
            return new SearchHolder(inflateItemView(R.layout.fragment_plan_item_search, parent));
        }
        // Any type other than 1017 falls through to the department row.
        return new DepartmentItemHolder(inflateItemView(R.layout.fragment_department_item, parent));
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, PlanSummaryEntity item) {
        // Search rows are skipped here, so their text comes only from the layout.
        if (holder instanceof DepartmentItemHolder) {
            ((DepartmentItemHolder) holder).bind(item);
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

    class DepartmentItemHolder extends BaseViewHolder {

        private TextView titleView;
        private TextView addInfoView;
        private TextView planView;

        public DepartmentItemHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.department_item_title);
            addInfoView = (TextView) itemView.findViewById(R.id.department_item_addinfo);
            planView = (TextView) itemView.findViewById(R.id.department_item_plan);
        }

        private void bind(PlanSummaryEntity item) {
            titleView.setText(item.title);
            // The format string gets addUser as its first argument and addTime as its second.
            String addinfo = resources.getString(R.string.format_addinfo, item.addUser, item.addTime);
            addInfoView.setText(addinfo);
            planView.setText(resources.getString(R.string.format_department_plan, item.addUnitName));
        }
    }
}
