/*
 * Shows the four grade choices A to D as single-choice checked cells for one row of an outer list.
 * Each cell's text comes from its position through returnZimum, not from the data item, and
 * selectedIndex marks the one checked cell. A click moves the selection, reports the letter to the
 * ParentValueListener together with the row index given at construction, and then redraws.
 * setSelect goes the other way, turning a stored letter into an index.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.SingleDelegateAdapter;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;

public class ClassCheckGridAdapter extends SingleDelegateAdapter {
    /**
     * Index 0 to 3 of the checked cell; it stays 0 (A) until setSelect or a click changes it.
     */
    public int selectedIndex;
    /**
     * Row index of this grid within the outer list. It is passed back unchanged to the listener so
     * the parent knows which record to update.
     */
    public int parentPosition;
    public ParentValueListener listener;

    public ClassCheckGridAdapter(Context context, int layoutId, int pItionInParent, ParentValueListener l) {
        super(context, layoutId);
        selectedIndex = 0;
        parentPosition = 0;
        this.listener = l;
        parentPosition = pItionInParent;
    }

    @Override
    protected void convert(ViewHolder holder, Object data, final int position) {
        String item = (String) data;
        final CheckedTextView ct = (CheckedTextView)  holder.getView(R.id.textview);
        // Text is derived from the position: 0 gives A and 2 gives C, while any position above 3
        // also shows A.
        ct.setText(returnZimum(position));
        if (selectedIndex == position) {
            ct.setChecked(true);
        } else {
            ct.setChecked(false);
        }
        ct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                selectedIndex = position;
                // The listener runs before the redraw, so the parent's data already holds the new
                // letter; listener must be non-null here.
                listener.setParentValue(parentPosition, returnZimum(position));
                notifyDataSetChanged();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * 转A/B/C/D为0/1/2/3
     */
    public int returnIntNum(String value) {
        // Checks run in the order A, B, C, D and use contains, so "BC" gives 1. A value with none
        // of the letters, such as "", gives 0, and a null value throws.
        int position = 0;
        if (value.contains("A")) {
            position = 0;
        } else if (value.contains("B")) {
            position = 1;
        } else if (value.contains("C")) {
            position = 2;
        } else if (value.contains("D")) {
            position = 3;
        }
        return position;
    }

    public String returnZimum(int position) {
        String value = "A";
        if (position == 0) {
            value = "A";
        } else if (position == 1) {
            value = "B";
        } else if (position == 2) {
            value = "C";
        } else if (position == 3) {
            value = "D";
        }
        return value;
    }

    public void setSelect(String value) {
        selectedIndex = returnIntNum(value);
        notifyDataSetChanged();
    }

    public interface ParentValueListener {
        void setParentValue(int pItionInParent, String value);
    }
}
