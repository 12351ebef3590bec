package com.dorrevex.dc.teacher.adapter;

import android.content.Context;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.model.NoticePeopleModel;

import java.util.List;

/**
 * Rows of the people who can be picked as reviewer (department, name and duty) for a ListView.
 */
public class NoticePeopleAdapter extends BaseListAdapter2<NoticePeopleModel> {

    public NoticePeopleAdapter(Context context, List<NoticePeopleModel> peoples) {
        super(context, peoples, R.layout.activity_check_peoples_item);
    }

    @Override
    public void getViewByVH(ViewHolder holder, NoticePeopleModel people, int position) {
        holder.setText(R.id.noticepeople_item_subject, people.subject);
        holder.setText(R.id.noticepeople_item_name, people.name);
        holder.setText(R.id.noticepeople_item_duty, people.duty);
    }
}
