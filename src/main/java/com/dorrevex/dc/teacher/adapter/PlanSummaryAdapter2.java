/*
 * Shows plan summaries in a load-more list that can include a search bar: each entity's type picks
 * the holder. Type 1017 gives a search row whose click goes to a listener set on the adapter, and
 * every other type gives a summary row with title, author line and department line.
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

public class PlanSummaryAdapter2 extends LoadMoreAdapter<PlanSummaryEntity, BaseViewHolder> {

    /**
     * Fetched once from the constructor's context and reused for the format strings in every bind.
     */
    private final Resources resources;
    private View.OnClickListener clickListener;

    public PlanSummaryAdapter2(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);

        resources = context.getResources();
    }

    @Override
    protected int getItemType(int position) {
        // The entity's type is returned unchanged as the view type, so it must use the same codes
        // that onCreateItemViewHolder checks.
        PlanSummaryEntity entity = getItem(position);
        return entity.type;
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // 1017 为搜索栏条目
        if (viewType == 1017) {
            return new SearchViewHolder(inflateItemView(R.layout.fragment_plan_item_search, parent));
        } else {
            return new SummaryViewHolder(inflateItemView(R.layout.fragment_others_item, parent));
        }
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder viewHolder, PlanSummaryEntity entity) {
        if (viewHolder instanceof SummaryViewHolder) {
            ((SummaryViewHolder) viewHolder).bind(entity);
        }
    }


    class SummaryViewHolder extends BaseViewHolder {

        private TextView titleView;
        private TextView addInfoView;
        private TextView planView;

        public SummaryViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.othersplan_item_title);
            addInfoView = (TextView) itemView.findViewById(R.id.othersplan_item_addinfo);
            planView = (TextView) itemView.findViewById(R.id.othersplan_item_plan);


        }

        private void bind(PlanSummaryEntity entity) {

            titleView.setText(entity.title);
            // format_addinfo takes addUser then addTime as its two arguments, and
            // format_department_plan takes addUnitName; the argument order here must match those
            // string resources.
            CharSequence addInfo = resources.getString(R.string.format_addinfo, entity.addUser, entity.addTime);
            addInfoView.setText(addInfo);
            planView.setText(resources.getString(R.string.format_department_plan, entity.addUnitName));

        }
    }

    class SearchViewHolder extends BaseViewHolder {

        private TextView searchView;

        public SearchViewHolder(View itemView) {
            super(itemView);

            searchView = (TextView) itemView.findViewById(R.id.plan_item_search);
            // The listener is read once when the holder is built, so setOnClickListener must be
            // called before the search row is created; later calls do not reach existing holders.
            searchView.setOnClickListener(clickListener);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }
}
