/*
 * Lists the students of the class passed in the "class" extra and sends a tapped student back to
 * the card screen. onCreate finishes at once when the extra is missing. Otherwise it asks
 * StudentGrowUpService for page 1 with the class number and two empty filters. The response
 * listener appends each page to the students list, which the adapter also holds, and keeps asking
 * for the next page while pages come back full. The whole class is therefore loaded before the
 * progress indicator is dismissed. A tap sends the student's id and name to
 * StudentCardInfosActivity and finishes this screen.
 */
package com.dorrevex.dc.teacher.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.BaseListAdapter;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.ClassEntity;
import com.dorrevex.dc.teacher.entity.StudentGrowUpStudentInfoEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.StudentGrowUpService;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择学生：列出所选班级(extra "class"，ClassEntity)的学生；点一个学生回到一卡通页看该生的卡。
 */
public class SelectStudentsStudentActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /** StudentGrowUpService.getStudentsList asks for pages of 15. */
    private static final int PAGE_SIZE = 15;

    /**
     * The same tag is used for every page request and for the cancel in onDestroy.
     */
    private final String studentsTag = "teacher.tag.network.TAG_SELECT_STUDENTS_STUDENTS";

    private StudentGrowUpService service;
    private ClassEntity classEntity;
    private ListView listView;
    private StudentListAdapter adapter;
    /**
     * setupViews hands this very list to the adapter, so rows appended here show after
     * notifyDataSetChanged, and onItemClick can index it by list position.
     */
    private final List<StudentGrowUpStudentInfoEntity.DataBean> students = new ArrayList<StudentGrowUpStudentInfoEntity.DataBean>();
    /**
     * The next page to request. It starts at 1 and only ever grows, because this screen has no
     * refresh that would reset it.
     */
    private int page = 1;

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.select_students_list_layout);
        // Without a class there is nothing to list; finish and return leave service null, which
        // onDestroy checks for.
        classEntity = (ClassEntity) getIntent().getSerializableExtra("class");
        if (classEntity == null) {
            finish();
            return;
        }
        // A class with no name falls back to the generic title string.
        setTitle(classEntity.name != null ? classEntity.name : getString(R.string.select_students_student_title));
        service = new StudentGrowUpService(this);
        service.setOnResponseResultListener(responseListener);
        showProgress();
        // The two empty strings sit where StudentGrowUpActivity passes njdm and the keyword, so
        // only the class number narrows the list.
        service.getStudentsList(studentsTag, page, classEntity.number, "", "");
    }

    @Override
    protected void setupViews() {
        listView = (ListView) findViewById(R.id.select_students_list);
        adapter = new StudentListAdapter(this);
        adapter.setList(students);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // service is null when onCreate returned early for a missing class, so there is no request
        // to cancel.
        if (service != null) {
            service.cancelRequest(studentsTag);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight onto students because the adapter's list is this same list
        // object.
        StudentGrowUpStudentInfoEntity.DataBean student = students.get(position);
        // Back to the card screen below (CLEAR_TOP closes this and the class screen), with the student.
        Intent intent = new Intent(this, StudentCardInfosActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The id is sent as a String because StudentCardInfosActivity reads it with
        // getStringExtra.
        intent.putExtra(StudentCardInfosActivity.EXTRA_STUDENT_ID, String.valueOf(student.id));
        intent.putExtra(StudentCardInfosActivity.EXTRA_STUDENT_NAME, student.xm);
        IntentUtils.getInstance().startActivity(this, intent);
        finish();
    }

    private final BaseService.ResponseListener responseListener = new BaseService.SimpleResponseListener() {
        @Override
        public void onResponseResult(Object tag, Object result) {
            StudentGrowUpStudentInfoEntity entity = (StudentGrowUpStudentInfoEntity) result;
            // A reply with null data counts as an empty page, which also ends the paging loop
            // below.
            List<StudentGrowUpStudentInfoEntity.DataBean> rows = entity.data != null ? entity.data
                    : new ArrayList<StudentGrowUpStudentInfoEntity.DataBean>();
            students.addAll(rows);
            adapter.notifyDataSetChanged();
            // Example: a class of 32 gives pages of 15, 15 and 2, so three requests, stopping on
            // the 2. A class of exactly 30 needs a third request, which returns 0 rows and ends
            // the loop.
            if (rows.size() >= PAGE_SIZE) {
                // A full page: the class may have more.
                page++;
                service.getStudentsList(studentsTag, page, classEntity.number, "", "");
                return;
            }
            // The progress indicator started in onCreate stays up through every chained page and
            // is dismissed only here, or on an error.
            dismissProgress();
            TextView empty = (TextView) findViewById(R.id.select_students_empty);
            empty.setText(R.string.select_students_student_empty);
            // As in the class screen, the empty view is attached only once the last page is in, so
            // the empty text cannot flash during loading.
            listView.setEmptyView(empty);
        }

        @Override
        public void onResponseError(Object tag, VolleyError error) {
            // An error on any page stops the chain; rows already appended stay in the list.
            dismissProgress();
            ToastUtils.showToast(SelectStudentsStudentActivity.this, error.getMessage());
            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                onSessionTimeout();
            }
        }
    };

    /** One row per student: the name. */
    static class StudentListAdapter extends BaseListAdapter<StudentGrowUpStudentInfoEntity.DataBean> {
        StudentListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(getList().get(position).xm);
            return convertView;
        }
    }
}
