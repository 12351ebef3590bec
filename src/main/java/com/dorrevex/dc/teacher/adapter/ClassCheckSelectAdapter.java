/*
 * Shows a single-choice list of class check options, each a checked text view labelled with the
 * item's name. Only selectedIndex is tracked: a click stores the clicked position and redraws
 * every row, so only the matching row ends up checked.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.SingleDelegateAdapter;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.ClassCheckSelectEntity;

public class ClassCheckSelectAdapter extends SingleDelegateAdapter {

    /**
     * Starts at 0, so the first row is checked before any click. It holds a list position, not an
     * item id, and outside code can read or set it.
     */
    public int selectedIndex;//选中项

    public ClassCheckSelectAdapter(Context context, int layoutId) {
        super(context, layoutId);
        selectedIndex = 0;
    }

    @Override
    protected void convert(ViewHolder holder, Object data, final int position) {
        ClassCheckSelectEntity.SdList item = (ClassCheckSelectEntity.SdList) data;
        CheckedTextView textView = (CheckedTextView) holder.getView(R.id.textview);
        textView.setText(item.name);
        if (selectedIndex == position) {
            textView.setChecked(true);
        } else {
            textView.setChecked(false);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // position is captured per bind, and the full redraw unchecks the row that was
                // checked before.
                selectedIndex = position;
                notifyDataSetChanged();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }
}
