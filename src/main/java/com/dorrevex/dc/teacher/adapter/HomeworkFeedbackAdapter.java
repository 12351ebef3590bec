/*
 * Binds one row per HomeworkPeoplesEntity in mData for a load-more RecyclerView. Each row shows
 * the person's name and class, plus a state label picked by state code 0–2. Only state 2 rows show
 * the rating panel and checkbox. Each row's data index (adapter position minus one) is stored as
 * the tag of its rating bar and checkbox, so the shared listeners set from outside can tell which
 * person changed. selectedMap tracks the recommend flag by that same index. Set the listeners
 * before rows bind, since bind reads the current fields.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.HomeworkPeoplesEntity;
import com.dorrevex.dc.teacher.util.DisplayUtils;

/**
 * 作业反馈列表适配器
 */
public class HomeworkFeedbackAdapter extends LoadMoreAdapter<HomeworkPeoplesEntity, HomeworkFeedbackAdapter.HomeworkFeedbackViewHolder> {
    private final DisplayUtils viewUtil;
    private final Resources resources;
    /**
     * Keyed by data index. Bind fills it from each person's recommendState, and it is read back to
     * set the checkbox.
     */
    private final SparseBooleanArray selectedMap = new SparseBooleanArray();
    /**
     * Maps state codes 0, 1 and 2 to string resources. SparseIntArray.get returns 0 for any other
     * code, and 0 is not a resource id.
     */
    private final SparseIntArray stateTexts = new SparseIntArray();
    private RatingBar.OnRatingBarChangeListener ratingChangeListener;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public HomeworkFeedbackAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
        int totalSize = mData.size();
        // Seeds false for whatever mData holds at construction. Bind overwrites these entries per
        // row.
        for (int item = 0; item < totalSize; item++) {
            selectedMap.put(item, false);
        }

        stateTexts.put(0, R.string.homework_state_unread);
        stateTexts.put(1, R.string.homework_state_unsubmit);
        stateTexts.put(2, R.string.homework_state_submited);

        this.resources = context.getResources();
        this.viewUtil = new DisplayUtils(context);
    }

    @Override
    protected HomeworkFeedbackViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new HomeworkFeedbackViewHolder(inflateItemView(R.layout.fragment_homework_feedback_item, parent));
    }

    @Override
    protected void onBindViewHolder(HomeworkFeedbackViewHolder holder, HomeworkPeoplesEntity homeworkPeoplesEntity) {
        holder.bind(homeworkPeoplesEntity);
    }

    public SparseBooleanArray getSelecteds() {
        return selectedMap;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    public void setOnRatingBarChangeListener(RatingBar.OnRatingBarChangeListener listener) {
        ratingChangeListener = listener;
    }

    public void setSelectedPeople(int index, HomeworkPeoplesEntity people) {
        mData.set(index, people);
        // Adapter positions run one past data indexes, which matches the minus one in bind.
        notifyItemChanged(index + 1);
    }

    class HomeworkFeedbackViewHolder extends cc.solart.turbo.BaseViewHolder {
        private TextView nameView;
        private TextView clsNameView;
        private TextView stateView;
        private LinearLayout levelPanel;
        private RatingBar ratingView;
        private CheckBox checkBox;

        public HomeworkFeedbackViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.feedback_item_name);
            clsNameView = (TextView) v.findViewById(R.id.feedback_item_clsname);
            stateView = (TextView) v.findViewById(R.id.feedback_item_state);
            levelPanel = (LinearLayout) v.findViewById(R.id.level_panel);
            ratingView = (RatingBar) v.findViewById(R.id.feedback_item_level);
            checkBox = (CheckBox) v.findViewById(R.id.feedback_item_box);
        }

        private void bind(final HomeworkPeoplesEntity people) {
            nameView.setText(people.name);

            clsNameView.setText(people.clsname);
            stateView.setText(String.format("状态：%s", resources.getString(stateTexts.get(people.state))));

            // Only submitted-state rows (code 2) can be rated or recommended. Other rows pass
            // false to hideView.
            if (people.state == 2) {
                viewUtil.showView(levelPanel);
                viewUtil.showView(checkBox);
            } else {
                viewUtil.hideView(levelPanel, false);
                viewUtil.hideView(checkBox, false);
            }

            // For example, adapter position 3 gives data index 2, which becomes the tag on both
            // controls.
            int index = getAdapterPosition() - 1;
            ratingView.setRating(people.evaluate);
            ratingView.setTag(index);
            ratingView.setOnRatingBarChangeListener(ratingChangeListener);

            // 设置推荐状态
            selectedMap.put(index, people.recommendState == 1 ? true : false);
            checkBox.setTag(index);
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
            // The listener is attached before setChecked, so restoring the state from selectedMap
            // also reports to checkedChangeListener whenever the checked value changes.
            checkBox.setChecked(getSelecteds().get(index));
        }
    }
}
