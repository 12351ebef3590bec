/*
 * Opens the student-selection screen for a tapped class. The row's object from the activity
 * adapter's list goes into the intent under the "class" extra, and SelectStudentsStudentActivity
 * is started through IntentUtils, between the trace engine's enter and exit calls.
 */
package com.dorrevex.dc.teacher.action;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

import java.io.Serializable;
import java.util.List;

@NBSInstrumented
class ClassItemClickListener implements AdapterView.OnItemClickListener {

    final SelectStudentsClassActivity activity;

    ClassItemClickListener(SelectStudentsClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        Intent intent = new Intent(activity, SelectStudentsStudentActivity.class);
        // The element at position is cast to Serializable, so a list item that is not serializable
        // throws ClassCastException here.
        intent.putExtra("class", (Serializable) ((List) activity.adapter.getList()).get(position));
        IntentUtils.getInstance().startActivity(activity, intent);
        NBSEventTraceEngine.onItemClickExit();
    }
}
