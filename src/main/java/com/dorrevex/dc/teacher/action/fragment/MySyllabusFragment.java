package com.dorrevex.dc.teacher.action.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.fragments.BaseFragment;

/**
 * 我的课表 tab of SyllabusManagerActivity. The school server offers no timetable
 * data to the app, so the page says there is none.
 */
public class MySyllabusFragment extends BaseFragment {

    public static MySyllabusFragment newInstance(Bundle args) {
        MySyllabusFragment fragment = new MySyllabusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_syllabus_layout, container, false);
    }

    @Override
    protected void initViews(View view) {
        TextView messageView = (TextView) view.findViewById(R.id.syllabus_message);
        messageView.setText(R.string.my_syllabus_empty);
    }
}
