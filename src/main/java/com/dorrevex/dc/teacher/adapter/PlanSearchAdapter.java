/*
 * Adapts plan summary search results to a list. Each row shows the title, the range and the add
 * time, the last two styled through ParseText, plus a state label and color chosen by the plan's
 * state number.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.util.SparseIntArray;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.PlanSummaryEntity;
import com.dorrevex.dc.teacher.util.ParseText;

import java.util.List;

/**
 * 计划总结搜索列表适配器
 */
public class PlanSearchAdapter extends BaseListAdapter2 {
    /**
     * Maps state numbers 0 to 4 to label resource ids. A state outside that range has no entry,
     * and SparseIntArray.get returns 0 for it, which is not a valid string id; so entity.state
     * must stay within 0 to 4.
     */
    private final SparseIntArray stateNames;

    private final ParseText parser = new ParseText();
    private final Resources resources;

    public PlanSearchAdapter(Context context, List dataList) {
        super(context, dataList, R.layout.plan_search_list_item_layout);
        resources = context.getResources();

        stateNames = new SparseIntArray();
        stateNames.put(0, R.string.plan_state_draft);
        stateNames.put(1, R.string.plan_state_done);
        stateNames.put(2, R.string.plan_state_staycheck);
        stateNames.put(3, R.string.plan_state_checkdone);
        stateNames.put(4, R.string.plan_state_checkfail);
    }

    @Override
    public void getViewByVH(ViewHolder viewHolder, Object data, int position) {
        TextView stateView = (TextView) viewHolder.getView(R.id.plan_search_item_state);
        PlanSummaryEntity entity = (PlanSummaryEntity) data;
        viewHolder.setText(R.id.plan_search_item_title, entity.title);

        // ParseText is given the range text, the size 12 and the steelblue color, and returns a
        // styled SpannableString.
        SpannableString rangeInfo = parser.setDigitalContentStyle(entity.range, 12, resources.getColor(R.color.steelblue));
        viewHolder.setText(R.id.plan_search_item_range, rangeInfo);

        // The add time goes into the format_addtime string first, and that whole sentence is
        // styled the same way as the range.
        String addTime = resources.getString(R.string.format_addtime, entity.addTime);
        SpannableString addtimeInfo = parser.setDigitalContentStyle(addTime, 12, resources.getColor(R.color.steelblue));
        viewHolder.setText(R.id.plan_search_item_addtime, addtimeInfo);

        stateView.setText(stateNames.get(entity.state));
        // States 1 and 3 keep the turquoise4 default. State 0 turns grey41, 2 darkslategray and 4
        // orangered.
        int colorId = R.color.turquoise4;
        switch (entity.state) {
            case 0:
                colorId = R.color.grey41;
                break;
            case 2:
                colorId = R.color.darkslategray;
                break;
            case 4:
                colorId = R.color.orangered;
                break;
        }
        stateView.setTextColor(resources.getColor(colorId));

    }

}
