package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.PersonEntity;

import java.util.List;

/**
 * Lists message recipients by receiver name, each with a checkbox. Whether a row is checked comes
 * from a position-keyed SparseBooleanArray that callers read and change through getSelecteds.
 */
public class MessageSelectAdapter extends BaseListAdapter2 {

    // 选中的条目
    private SparseBooleanArray selecteds = new SparseBooleanArray();

    public MessageSelectAdapter(Context context, List dataList) {
        super(context, dataList, R.layout.send_message_selector_item_layout);
        // One false entry is seeded for each initial item. Positions added later have no entry,
        // and SparseBooleanArray.get returns false for them.
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            selecteds.put(i, false);
        }
    }

    /**
     * The live array is returned, so a caller's changes show up at the next bind.
     */
    public SparseBooleanArray getSelecteds() {
        return selecteds;
    }

    @Override
    public void getViewByVH(ViewHolder viewHolder, Object data, int position) {
        PersonEntity student = (PersonEntity) data;
        viewHolder.setText(R.id.selector_item_name, student.getReceivername());
        // The checked state is looked up by list position, not by person, so reordering the data
        // without updating the array moves the checks to other people.
        viewHolder.setChecked(R.id.selector_item_check, getSelecteds().get(position));
    }
}
