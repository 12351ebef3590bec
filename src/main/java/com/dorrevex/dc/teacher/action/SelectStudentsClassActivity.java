/*
 * Lists the user's own classes and passes a tapped class on to the student list. onCreate lays out
 * the screen, points a ClassService at a ClassesListener and sends one tagged getClasses request
 * while a progress indicator shows. The listener drops null entries, fills ClassListAdapter and
 * only then attaches the empty-text view, so the empty message stays hidden while the request is
 * out. Row taps go to a separate ClassItemClickListener, which reads the package-visible adapter
 * field. onDestroy cancels the request under the same tag it was sent with.
 */
package com.dorrevex.dc.teacher.action;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.BaseListAdapter;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.ClassEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.ClassService;

import java.util.ArrayList;

/**
 * 选择班级：列出本人的班级(ClassService)，点一个班由 ClassItemClickListener 打开该班的学生。
 * (ClassItemClickListener is its own package-level class, not an anonymous one.)
 */
public class SelectStudentsClassActivity extends BaseActivity {

    /**
     * One string serves both getClasses and cancelRequest; the cancel in onDestroy matches the
     * request only because both use this value.
     */
    private final String classesTag = "teacher.tag.network.TAG_SELECT_STUDENTS_CLASSES";

    private ClassService service;
    private ListView listView;
    /** Read by ClassItemClickListener: the tapped row's ClassEntity goes out as "class". */
    ClassListAdapter adapter;

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initContentView comes first because the listView and adapter fields used by the listener
        // are the ones setupViews assigns.
        super.initContentView(savedInstanceState, R.layout.select_students_list_layout);
        setTitle(R.string.select_students_class_title);
        service = new ClassService(this);
        // The listener is attached before getClasses is sent, so a reply cannot arrive with no one
        // to receive it.
        service.setOnResponseResultListener(new ClassesListener());
        showProgress();
        service.getClasses(classesTag);
    }

    @Override
    protected void setupViews() {
        listView = (ListView) findViewById(R.id.select_students_list);
        adapter = new ClassListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ClassItemClickListener(this));
    }

    @Override
    protected void onDestroy() {
        service.cancelRequest(classesTag);
        super.onDestroy();
    }

    /** Shows the classes; a class that failed to parse comes back as null and is left out. */
    class ClassesListener extends BaseService.SimpleResponseListener<ClassEntity> {
        @Override
        public void onResponseResultArray(Object tag, ArrayList<ClassEntity> list) {
            dismissProgress();
            // Builds a fresh list rather than removing from the service's list; for example, [A,
            // null, B] gives two rows, A then B.
            ArrayList<ClassEntity> classes = new ArrayList<ClassEntity>();
            for (ClassEntity entity : list) {
                if (entity != null) {
                    classes.add(entity);
                }
            }
            adapter.setList(classes);
            TextView empty = (TextView) findViewById(R.id.select_students_empty);
            empty.setText(R.string.select_students_class_empty);
            // The empty view is attached only after the reply, so "no classes" can only appear
            // once the answer is known.
            listView.setEmptyView(empty);
        }

        @Override
        public void onResponseError(Object tag, VolleyError error) {
            dismissProgress();
            ToastUtils.showToast(SelectStudentsClassActivity.this, error.getMessage());
            // The toast shows for every error; only the session-timeout code also leads to
            // onSessionTimeout.
            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                onSessionTimeout();
            }
        }
    }

    /** One row per class: its name. */
    static class ClassListAdapter extends BaseListAdapter<ClassEntity> {
        ClassListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new row is inflated only when the list has no recycled view to reuse; recycled
                // rows just get their text replaced.
                convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(getList().get(position).name);
            return convertView;
        }
    }
}
