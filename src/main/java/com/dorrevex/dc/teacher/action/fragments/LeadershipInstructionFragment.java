/*
 * Displays a list that arrives ready-made in the fragment arguments under key "I" and makes no
 * network calls itself. newInstance attaches the bundle, initViews binds the list and the
 * empty-state text, and onStart either fills the list through LeadershipInstructionAdapter or
 * shows the empty message.
 */
package com.dorrevex.dc.teacher.action.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.LeadershipInstructionAdapter;
import com.dorrevex.dc.teacher.util.DisplayUtils;

import java.util.List;

/**
 * 领导批示查询结果展示
 */
public class LeadershipInstructionFragment extends BaseFragment {

    public static Fragment newInstance(Bundle args) {
        LeadershipInstructionFragment instance = new LeadershipInstructionFragment();
        instance.setArguments(args);
        return instance;
    }

    private ListView listView;
    private TextView emptyText;
    @Override
    protected void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.leadership_instruction_listdatas);
        emptyText = (TextView) view.findViewById(R.id.textview);
        // The empty text is set once here, but it is only shown or hidden in onStart, depending on
        // whether data arrived.
        emptyText.setText(R.string.not_approveleader_empty_message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_leadership_instrucation_list_layout, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is read again on every start, so a new adapter is built each time; a missing
        // key gives null, which takes the empty branch.
        List datas = (List) getArguments().getSerializable("I");
        DisplayUtils displayUtils = new DisplayUtils(context);
        if(datas != null && !datas.isEmpty()) {
            if(emptyText != null) {
                // The view is hidden only when there is data, and the null check skips this if
                // emptyText has not been bound.
                displayUtils.hideAnimView(emptyText, false);
            }
            LeadershipInstructionAdapter adapter = new LeadershipInstructionAdapter(context, datas);
            listView.setAdapter(adapter);
        }else{
            displayUtils.showAnimView(emptyText);
        }
    }
}
