/*
 * Lists classes by their bjmc name, each with a checkbox that binding always ticks.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.SingleDelegateAdapter;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.StudentGrowUpClassesEntity;

public class ClassCheckAdapter extends SingleDelegateAdapter {

    public ClassCheckAdapter(Context context, int type) {
        super(context, type);
    }

    @Override
    protected void convert(ViewHolder viewHolder, Object data, int position) {
        StudentGrowUpClassesEntity.DataBean bean = (StudentGrowUpClassesEntity.DataBean) data;
        viewHolder.setText(R.id.name, bean.bjmc);

        CheckBox checkBox = (CheckBox) viewHolder.getView(R.id.checkbox);
        // The adapter keeps no selection state, so every bind, including the rebind of a recycled
        // row, resets the box to checked.
        checkBox.setChecked(true);
    }
}
