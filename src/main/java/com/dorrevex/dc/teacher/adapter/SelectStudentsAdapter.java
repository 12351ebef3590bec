/*
 * Drives a pinned-section ListView for choosing students: position 0 is a pinned header row and
 * every later position is a student row with name, number and a checkbox. The checked state is not
 * taken from clicks here; each bind recomputes it from whether the student's number is in the list
 * passed to setSelectedNumbers. It then writes that state into the position-keyed selecteds array,
 * which callers read through getSelecteds. setSelectedNumbers must therefore be called before
 * student rows are drawn.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.model.ClassModel;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class SelectStudentsAdapter extends BaseListAdapter2 implements PinnedSectionListView.PinnedSectionListAdapter {

    private SparseBooleanArray selecteds = new SparseBooleanArray();
    private ArrayList<String> selectedNumbers;

    public SelectStudentsAdapter(Context context, List data) {
        super(context, data, R.layout.homework_selectstudents_headerview_layout);
        // Every position, the header included, starts as unselected until its row is bound.
        int size = data.size();
        for (int i = 0; i < size; i++)
            selecteds.put(i, false);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public SparseBooleanArray getSelecteds() {
        return selecteds;
    }

    public void setSelectedNumbers(ArrayList<String> selectedNumbers) {
        this.selectedNumbers = selectedNumbers;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean isSectionHeader = (getItemViewType(position) == 1);
        // Sets the base class's layoutId for this position before delegating to it; student rows
        // also take their convertView from ClassSelectHolder first.
        layoutId = isSectionHeader ? R.layout.homework_selectstudents_headerview_layout : R.layout.homework_selectstudents_item_layout;
        if (!isSectionHeader) convertView = ClassSelectHolder.get(context, convertView, parent, layoutId).getConvertView();
        return super.getView(position, convertView, parent);
    }

    @Override
    public void getViewByVH(ViewHolder vh, Object data, int position) {
        if (position > 0) {
            ClassModel students = (ClassModel) data;
            vh.setText(R.id.students_item_clsname, students.name);
            vh.setText(R.id.students_item_clsnumber, students.number);

            // With selected numbers ["S2"], a row whose number is "S2" is stored and shown as
            // checked, and any other row as unchecked.
            boolean bool = selectedNumbers.contains(students.number);
            selecteds.put(position, bool);
            vh.setChecked(R.id.students_item_box, getSelecteds().get(position));
        }
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Android's Observable rejects a null observer with an exception, so a null is ignored
        // here.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
