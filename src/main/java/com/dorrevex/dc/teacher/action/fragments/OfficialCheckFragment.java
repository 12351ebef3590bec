/*
 * Shows a read-only detail page for one official-trip request whose result is always shown as
 * approved. newInstance stores the caller's Bundle as the fragment arguments. onCreateView
 * inflates the layout, and initViews looks up the TextView fields. bindData, run from
 * onActivityCreated, reads a CheckEntity from the arguments and writes its fields into those
 * views. bindData depends on initViews having already filled the view fields.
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
import com.dorrevex.dc.teacher.entity.OfficialPeopleEntity;
import com.dorrevex.dc.teacher.util.ParseText;

import java.util.ArrayList;
import java.util.Locale;

public class OfficialCheckFragment extends BaseFragment {

    /**
     * The Bundle passed here is what bindData later reads; it should carry a CheckEntity under
     * ToastUtils.Extras.EXTRA_CHECK, or no text is set.
     */
    public static Fragment newInstance(Bundle args) {
        OfficialCheckFragment fragment = new OfficialCheckFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private TextView proposer;//申请人

    private TextView type;//类型

    private TextView way;//方式

    private TextView peoples;//公差人员

    private TextView beginTime;//开始时间

    private TextView endTime;//结束时间

    private TextView description;//其他说明

    private TextView checkResult;//审核结果

    private TextView checkTime;//审核时间

    @Override
    protected void initViews(View rootView) {
        proposer = (TextView) rootView.findViewById(R.id.mycheck_official_proposer);
        type = (TextView) rootView.findViewById(R.id.mycheck_official_type);
        way = (TextView) rootView.findViewById(R.id.mycheck_official_way);
        peoples = (TextView) rootView.findViewById(R.id.mycheck_official_peoples);
        beginTime = (TextView) rootView.findViewById(R.id.mycheck_official_begin_time);
        endTime = (TextView) rootView.findViewById(R.id.mycheck_official_end_time);
        description = (TextView) rootView.findViewById(R.id.mycheck_official_description);
        checkResult = (TextView) rootView.findViewById(R.id.mycheck_official_check_result);
        checkTime = (TextView) rootView.findViewById(R.id.mycheck_official_check_time);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding waits until this point so the TextView fields found in initViews are available.
        bindData();
    }

    private void bindData(){
        CheckEntity secondEntity = getArguments().getParcelable(ToastUtils.Extras.EXTRA_CHECK);
        // With no entity in the arguments, every view keeps its layout default text.
        if(secondEntity != null) {
            // Combines applicant, application time, day count and reviewer, e.g. A, t, 3, B gives
            // "A（t申请3天）" then a new line and "由B审核".
            proposer.setText(String.format(Locale.getDefault(),"%s（%s申请%s天）\n由%s审核",
                    secondEntity.kqgcAddUsername,
                    secondEntity.kqgcSqsj,
                    secondEntity.kqgcLength,
                    secondEntity.kqgcShUsername));
            type.setText(secondEntity.kqgcType);
            way.setText(secondEntity.kqgcGcType);
            long startTimeL = secondEntity.kqgcStarttime;
            String startTimeSdL = secondEntity.kqgcStartsd;
            // The date part comes from ParseText with the pattern yyyy-MM-dd, followed by a tab
            // and the entity's kqgcStartsd string.
            beginTime.setText(ParseText.parseTimeFormt("yyyy-MM-dd", startTimeL).concat("\t".concat(startTimeSdL)));
            long endTimeL = secondEntity.kqgcEndtime;
            String endTimeSdL = secondEntity.kqgcEndsd;
            endTime.setText(ParseText.parseTimeFormt("yyyy-MM-dd", endTimeL).concat("\t".concat(endTimeSdL)));
            description.setText(secondEntity.kqgcDirection);
            // The result label is fixed to the approved string and is not read from the entity.
            checkResult.setText(R.string.label_result_checkok);
            checkTime.setText(secondEntity.kqgcShsj);
            StringBuilder users = new StringBuilder();
            ArrayList<OfficialPeopleEntity> entities = secondEntity.listSelectedUsers;
            int size = entities.size();
            // A comma goes between names but not after the last one, so names A, B, C give
            // "A,B,C".
            for(int i = 0; i < size; ++ i) {
                users.append(entities.get(i).getName());
                if(i < size - 1) {
                    users.append(",");
                }
            }
            // The count comes from the list size, so three people give "共3人公出：A,B,C", and an empty
            // list gives 0 with no names.
            peoples.setText(String.format(Locale.getDefault(),"共%d人公出：%s", size, users.toString()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment system.
        return inflater.inflate(R.layout.fragment_official_comshow_layout, container, false);
    }
}
