/*
 * Shows each class's bjmc name together with its xszs count in a single-layout list.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.SingleDelegateAdapter;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.StudentGrowUpClassesEntity;

public class ClassListAdapter extends SingleDelegateAdapter {

    public ClassListAdapter(Context context, int type) {
        super(context, type);
    }

    @Override
    protected void convert(ViewHolder viewHolder, Object data, int position) {
        StudentGrowUpClassesEntity.DataBean bean = (StudentGrowUpClassesEntity.DataBean) data;
        viewHolder.setText(R.id.name, bean.bjmc);
        // String.valueOf turns the numeric xszs count into display text, so 32 shows as "32".
        viewHolder.setText(R.id.peoplenum, String.valueOf(bean.xszs));
    }
}
