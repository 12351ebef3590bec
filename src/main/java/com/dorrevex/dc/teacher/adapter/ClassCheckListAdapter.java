/*
 * Lists class check records, each showing the class name, the teacher and an A-to-D grade grid.
 * Every bind builds a fresh ClassCheckGridAdapter for that row's grid and seeds its selection from
 * the record's result. Picks in the grid write the chosen letter back into the record at that list
 * position, so the outer data always holds the current grades.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.SingleDelegateAdapter;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.ClassCheckListEntity;
import com.dorrevex.dc.teacher.view.MyGridView;

import java.util.Arrays;
import java.util.List;

public class ClassCheckListAdapter extends SingleDelegateAdapter {

    public ClassCheckListAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void convert(ViewHolder holder, Object data, final int position) {
        ClassCheckListEntity.Result item = (ClassCheckListEntity.Result) data;
        holder.setText(R.id.name1, item.bjmc);
        holder.setText(R.id.name2, item.teacherName);

        //gridView适配器
        final MyGridView gridView = (MyGridView) holder.getView(R.id.gridview);
        // The row position becomes the grid's parentPosition, so the listener updates mDatas at
        // that index rather than the captured item.
        final ClassCheckGridAdapter adapter = new ClassCheckGridAdapter(mContext, R.layout.item_class_check_grid_layout, position, new ClassCheckGridAdapter.ParentValueListener() {
            @Override
            public void setParentValue(int pPosition, String value) {
                ((ClassCheckListEntity.Result) mDatas.get(pPosition)).result = value;
            }
        });
        gridView.setAdapter(adapter);
        List<String> list = Arrays.asList("A", "B", "C", "D");
        adapter.setList(list);
        // Called after setList so the checked cell reflects the stored result. A result with no
        // A-D letter selects A, and result must not be null because returnIntNum calls contains on
        // it.
        adapter.setSelect(item.result);
    }
}
