package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RatingBar;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.model.HomeworkPeoplesModel;
import com.dorrevex.dc.teacher.util.DisplayUtils;

import java.util.List;

/**
 * Students of a homework on the feedback screen (the ListView twin of HomeworkFeedbackAdapter):
 * name, class and state; a submitted homework also shows its rating bar and recommend box, each
 * tagged with the row index for the shared listeners.
 */
public class HomeworkPeoplesAdapter extends BaseListAdapter2<HomeworkPeoplesModel> {
    private final DisplayUtils viewUtil;
    private final SparseIntArray stateTexts = new SparseIntArray();
    private RatingBar.OnRatingBarChangeListener ratingChangeListener;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public HomeworkPeoplesAdapter(Context context, List<HomeworkPeoplesModel> peoples) {
        super(context, peoples, R.layout.fragment_homework_feedback_item);
        stateTexts.put(HomeworkPeoplesModel.ReadState.STATE_UNREAD, R.string.homework_state_unread);
        stateTexts.put(HomeworkPeoplesModel.ReadState.STATE_UNSUBMIT, R.string.homework_state_unsubmit);
        stateTexts.put(HomeworkPeoplesModel.ReadState.STATE_SUBMITED, R.string.homework_state_submited);
        this.viewUtil = new DisplayUtils(context);
    }

    public void setOnRatingBarChangeListener(RatingBar.OnRatingBarChangeListener listener) {
        ratingChangeListener = listener;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    @Override
    public void getViewByVH(ViewHolder holder, HomeworkPeoplesModel people, int position) {
        holder.setText(R.id.feedback_item_name, people.name);
        holder.setText(R.id.feedback_item_clsname, people.clsname);
        int stateText = stateTexts.get(people.state);
        holder.setText(R.id.feedback_item_state, context.getString(R.string.format_homework_state,
                stateText != 0 ? context.getString(stateText) : ""));

        RatingBar ratingView = (RatingBar) holder.getView(R.id.feedback_item_level);
        CheckBox checkBox = (CheckBox) holder.getView(R.id.feedback_item_box);
        // Only a submitted homework can be rated or recommended.
        if (people.state == HomeworkPeoplesModel.ReadState.STATE_SUBMITED) {
            viewUtil.showView(holder.getView(R.id.level_panel));
            viewUtil.showView(checkBox);
        } else {
            viewUtil.hideView(holder.getView(R.id.level_panel), false);
            viewUtil.hideView(checkBox, false);
        }

        // The listeners are detached while the row's values are set, so only the teacher's own
        // changes reach them, and they find the row through the tag.
        ratingView.setOnRatingBarChangeListener(null);
        ratingView.setRating(people.evaluate);
        ratingView.setTag(position);
        ratingView.setOnRatingBarChangeListener(ratingChangeListener);

        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(people.recommendState == HomeworkPeoplesModel.RecommendState.STATE_RECOMMENDED);
        checkBox.setTag(position);
        checkBox.setOnCheckedChangeListener(checkedChangeListener);
    }
}
