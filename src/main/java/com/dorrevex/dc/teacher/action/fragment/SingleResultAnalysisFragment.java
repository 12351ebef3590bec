package com.dorrevex.dc.teacher.action.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.fragments.BaseFragment;
import com.dorrevex.dc.teacher.model.ResultAnalysisModel;

import java.util.ArrayList;

/**
 * 单次成绩分析 tab of ScoreAnalyseActivity: one row per subject of the ResultAnalysisModel list in
 * the arguments ("common.data.content"). The school server offers no score data to the app, so
 * without such a list the page says there is none.
 */
public class SingleResultAnalysisFragment extends BaseFragment {
    private ListView listView;

    public static SingleResultAnalysisFragment newInstance(Bundle args) {
        SingleResultAnalysisFragment fragment = new SingleResultAnalysisFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_result_analysis_layout, container, false);
    }

    @Override
    protected void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.result_analysis_list);
        listView.setEmptyView(view.findViewById(R.id.result_analysis_empty));
        showResults();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The activity's refresh: the rows are shown again from the arguments.
        if (item.getItemId() == R.id.actionbar_item_refresh && listView != null) {
            showResults();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showResults() {
        ArrayList<String> rows = new ArrayList<String>();
        Bundle args = getArguments();
        ArrayList<ResultAnalysisModel> results = args == null ? null
                : args.<ResultAnalysisModel>getParcelableArrayList("common.data.content");
        if (results != null) {
            for (ResultAnalysisModel result : results) {
                rows.add(getString(R.string.format_result_analysis_item, result.subject, result.teacher,
                        result.classAverage, result.gradeAverage, result.highestScore, result.lowsetScore,
                        result.standardGap, result.totalPeople, result.actualPeoples, result.lackPeoples,
                        result.level));
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows));
    }
}
