/*
 * Lists plans as PlanSummaryEntity items, where each item's type field is its view type. Type 1017
 * builds a search row; any other value builds a plan row. A search row is not bound to data; its
 * only view gets the listener from setOnClickListener when the holder is created. A plan row shows
 * the title, plus range and add time passed through setDigitalContentStyle. It also shows a state
 * label and colour chosen from state codes 0–4. Set the click listener before rows are created,
 * because the search holder reads it only once.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.PlanSummaryEntity;
import com.dorrevex.dc.teacher.util.ParseText;

/**
 * 我的计划适配器
 */
public class PlanAdapter extends LoadMoreAdapter<PlanSummaryEntity, cc.solart.turbo.BaseViewHolder> {
    private final Resources resources;
    /**
     * State codes 0 through 4 map to label resources. Any other code returns 0 from
     * SparseIntArray.get.
     */
    private final SparseIntArray stateTexts = new SparseIntArray();
    private final ParseText parser = new ParseText();
    private View.OnClickListener clickListener;

    public PlanAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);

        this.resources = context.getResources();
        stateTexts.put(0, R.string.plan_state_draft);
        stateTexts.put(1, R.string.plan_state_done);
        stateTexts.put(2, R.string.plan_state_staycheck);
        stateTexts.put(3, R.string.plan_state_checkdone);
        stateTexts.put(4, R.string.plan_state_checkfail);
    }

    @Override
    protected int getItemType(int position) {
        // getItem's result is cast, so every item, including the search placeholder, must be a
        // PlanSummaryEntity.
        return ((PlanSummaryEntity) getItem(position)).type;
    }

    @Override
    protected cc.solart.turbo.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Only 1017 picks the search layout; every other type falls back to the plan row.
        return viewType == 1017 ?
                new PlanSearchViewHolder(inflateItemView(R.layout.fragment_plan_item_search, parent)) :
                new PlanViewHolder(inflateItemView(R.layout.fragment_myplan_item, parent));
    }

    @Override
    protected void onBindViewHolder(cc.solart.turbo.BaseViewHolder holder, PlanSummaryEntity planSummaryEntity) {
        // Search holders get no data binding; their view is fixed when created.
        if (holder instanceof PlanViewHolder) {
            ((PlanViewHolder) holder).bind(planSummaryEntity);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    class PlanViewHolder extends cc.solart.turbo.BaseViewHolder {
        private TextView titleView;
        private TextView rangeView;
        private TextView addTimeView;
        private TextView stateView;

        public PlanViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.myplan_item_title);
            rangeView = (TextView) v.findViewById(R.id.myplan_item_range);
            addTimeView = (TextView) v.findViewById(R.id.myplan_item_addtime);
            stateView = (TextView) v.findViewById(R.id.myplan_item_state);
        }

        private void bind(PlanSummaryEntity entity) {
            titleView.setText(entity.title);

            // Both range and add time go through setDigitalContentStyle with 12 and the steelblue
            // colour. The add time is first placed into format_addtime.
            SpannableString ss = parser.setDigitalContentStyle(entity.range, 12, resources.getColor(R.color.steelblue));
            rangeView.setText(ss);
            SpannableString addtimeSS = parser.setDigitalContentStyle(resources.getString(R.string.format_addtime, entity.addTime), 12, resources.getColor(R.color.steelblue));
            addTimeView.setText(addtimeSS);
            stateView.setText(stateTexts.get(entity.state));
            // turquoise4 is the default for states 1 and 3 and any unlisted code. For example,
            // state 4 shows the checkfail label in orangered.
            int color = R.color.turquoise4;
            switch (entity.state) {
                case 0:
                    color = R.color.grey41;
                    break;
                case 2:
                    color = R.color.darkslategray;
                    break;
                case 4:
                    color = R.color.orangered;
                    break;
            }
            stateView.setTextColor(resources.getColor(color));
        }
    }

    class PlanSearchViewHolder extends cc.solart.turbo.BaseViewHolder {
        private TextView searchView;

        public PlanSearchViewHolder(View v) {
            super(v);

            searchView = (TextView) v.findViewById(R.id.plan_item_search);
            // Read once here, so a listener set later does not reach search holders that already
            // exist.
            searchView.setOnClickListener(clickListener);
        }
    }
}
