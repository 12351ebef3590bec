/*
 * Shows one leave record, a CheckEntity taken from the fragment arguments under
 * ToastUtils.Extras.CHECK_ENTITY. newInstance stores the Bundle as arguments, initViews looks up
 * the text views and each onResume fills them. Start and end combine a date formatted as
 * yyyy-MM-dd with the half-day text after a tab. The result line is always the fixed approved
 * label.
 */
package com.dorrevex.dc.teacher.action.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.CheckEntity;
import com.dorrevex.dc.teacher.util.ParseText;

import java.util.Locale;

public class LeaveDetailFragment extends BaseFragment {
    private TextView proposerView, beginTimeView, endTimeView, applyTimeView,
            descriptionView,checkResultView,checkTimeView;

    /**
     * The Bundle must hold the CheckEntity under ToastUtils.Extras.CHECK_ENTITY, since onResume
     * reads it from the arguments.
     */
    public static Fragment newInstance(Bundle args){
        LeaveDetailFragment fragment = new LeaveDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View rootView) {
        proposerView = (TextView) rootView.findViewById(R.id.mycheck_leave_proposer);
        beginTimeView = (TextView) rootView.findViewById(R.id.mycheck_leave_begin_time);
        endTimeView = (TextView) rootView.findViewById(R.id.mycheck_leave_end_time);
        applyTimeView = (TextView) rootView.findViewById(R.id.mycheck_leave_apply_time);
        descriptionView = (TextView) rootView.findViewById(R.id.mycheck_leave_description);
        checkResultView =  (TextView) rootView.findViewById(R.id.mycheck_leave_check_result);
        checkTimeView = (TextView) rootView.findViewById(R.id.mycheck_leave_check_time);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_leave_comshow_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read again on every resume; if it is missing, the views keep their layout text.
        CheckEntity entity = getArguments().getParcelable(ToastUtils.Extras.CHECK_ENTITY);
        if(entity != null){
            // For a name A, type B and length 2, the line reads "A（B2天）", with type and length
            // joined with no space.
            proposerView.setText(String.format(Locale.getDefault(),
                    "%s（%s%s天）",
                    entity.kqgcAddUsername,
                    entity.kqgcType, entity.kqgcLength));

            long sTimestamp = entity.kqgcStarttime;
            String sSD = entity.kqgcStartsd;
            // A start timestamp with half-day text AM gives the date, a tab, then AM.
            beginTimeView.setText(ParseText.parseTimeFormt("yyyy-MM-dd", sTimestamp).
                    concat("\t".concat(sSD)));

            long eTimestamp = entity.kqgcEndtime;
            String eSD = entity.kqgcEndsd;
            endTimeView.setText(ParseText.parseTimeFormt("yyyy-MM-dd", eTimestamp).
                    concat("\t".concat(eSD)));
            // The apply time and the reviewer's name are put into one sentence, with both values
            // inserted as given.
            applyTimeView.setText(String.format(Locale.getDefault(),
                    "%s申请 由%s审核",
                    entity.kqgcSqsj,
                    entity.kqgcShUsername));
            descriptionView.setText(entity.kqgcDirection);
            // The result label is fixed here and does not come from any entity field.
            checkResultView.setText(R.string.label_result_checkok);
            checkTimeView.setText(entity.kqgcShsj);
        }
    }
}
