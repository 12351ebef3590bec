/*
 * Pages through students filtered by class and keyword in a TurboRecyclerView, with
 * pull-to-refresh and loading of further pages on scroll. Every reload goes through
 * refreshListener, which resets to page 1; this covers onCreate, a pull, a search and a class
 * picked in the dialog. The adapter's load-more callback advances pageIndex unless a request is
 * already outstanding. The class list starts with a local "all classes" entry and is extended when
 * the classes reply arrives. One listener routes replies by tag, replaces or appends rows
 * according to the page, and switches further-page loading off after a short page.
 */
package com.dorrevex.dc.teacher.action;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.ClassListAdapter;
import com.dorrevex.dc.teacher.adapter.StudentGrowUpAdapter;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.StudentGrowUpClassesEntity;
import com.dorrevex.dc.teacher.entity.StudentGrowUpStudentInfoEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.StudentGrowUpService;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import cc.solart.turbo.OnLoadingMoreListener;
import cc.solart.turbo.TurboRecyclerView;

/**
 * 学生成长：按班级与关键字分页列出学生，点击学生打开其成长档案网页(StudentGrowUpAdapter)。
 */
public class StudentGrowUpActivity extends BaseActivity implements View.OnClickListener {

    /** Rows per page; StudentGrowUpService asks for 15. */
    private static final int PAGE_SIZE = 15;

    /**
     * The classes tag and the students tag route the two kinds of reply in responseListener and
     * are both cancelled in onDestroy.
     */
    private final String classesTag = "teacher.tag.network.TAG_GROWUP_CLASSES";
    private final String studentsTag = "teacher.tag.network.TAG_GROWUP_STUDENTS";

    private StudentGrowUpService service;
    private PullToRefreshView refreshLayout;
    private StudentGrowUpAdapter adapter;
    private TextView classText;
    private EditText keywordEdit;
    private ClassListAdapter classAdapter;

    /**
     * A 1-based page index, reset by refreshListener, advanced by loadMoreListener and moved back
     * after a failed later page.
     */
    private int pageIndex = 1;
    /** A page request is under way; the scroll listener may ask again meanwhile. */
    private boolean loading;
    /** Whether the adapter's scroll listener for more pages is installed. */
    private boolean loadMoreOn = true;
    /** Selected class; the first entry ("all classes") has an empty bh and njdm. */
    private StudentGrowUpClassesEntity.DataBean selectedClass;
    /**
     * The keyword changes only when the search button is pressed, so typing alone does not filter
     * the list.
     */
    private String keyword = "";

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.student_grow_up_layout);
        service = new StudentGrowUpService(this);
        service.setOnResponseResultListener(responseListener);

        // The dialog adapter is filled with the local "all classes" entry at once, so the picker
        // works before the classes reply arrives.
        classAdapter = new ClassListAdapter(this, R.layout.item_student_grow_up_class);
        selectedClass = new StudentGrowUpClassesEntity.DataBean();
        selectedClass.bjmc = getString(R.string.student_grow_up_all_classes);
        selectedClass.bh = "";
        selectedClass.njdm = "";
        List<StudentGrowUpClassesEntity.DataBean> classes = new ArrayList<StudentGrowUpClassesEntity.DataBean>();
        classes.add(selectedClass);
        classAdapter.setList(classes);
        classText.setText(selectedClass.bjmc);

        // Classes and the first page of students are requested side by side; neither waits for the
        // other.
        service.getClassesList(classesTag);
        // setRefreshing(true) shows the indicator because onRefresh is called directly here rather
        // than by a pull gesture.
        refreshLayout.setRefreshing(true);
        refreshListener.onRefresh();
    }

    @Override
    protected void setupViews() {
        classText = (TextView) findViewById(R.id.student_grow_up_class);
        keywordEdit = (EditText) findViewById(R.id.student_grow_up_keyword);
        findViewById(R.id.student_grow_up_search).setOnClickListener(this);
        classText.setOnClickListener(this);

        refreshLayout = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        TurboRecyclerView recyclerView = (TurboRecyclerView) findViewById(R.id.turbo_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The view's own load-more is turned off; further pages are driven by the adapter's
        // gesture loader and loadMoreListener.
        recyclerView.setLoadMoreEnabled(false);

        // The empty view is inflated against the list's parent for layout params but not attached,
        // since the adapter places it.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.student_empty_layout,
                (ViewGroup) recyclerView.getParent(), false);
        ((TextView) emptyView.findViewById(R.id.textview)).setText(R.string.student_grow_up_empty);

        adapter = new StudentGrowUpAdapter(this, recyclerView);
        adapter.setGestureSlideingLoaderMore(true);
        adapter.setOnLoadMoreListener(loadMoreListener);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    @Override
    protected void onDestroy() {
        service.cancelRequest(classesTag);
        service.cancelRequest(studentsTag);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.student_grow_up_class) {
            showClassDialog();
        } else if (id == R.id.student_grow_up_search) {
            keyword = keywordEdit.getText().toString().trim();
            refreshLayout.setRefreshing(true);
            refreshListener.onRefresh();
        }
    }

    private void showClassDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.student_grow_up_select_class)
                .setAdapter(classAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The picked class replaces the filter, and a reload from page 1 follows
                        // at once with the current keyword.
                        selectedClass = (StudentGrowUpClassesEntity.DataBean) classAdapter.getItem(which);
                        classText.setText(selectedClass.bjmc);
                        refreshLayout.setRefreshing(true);
                        refreshListener.onRefresh();
                    }
                })
                .show();
    }

    private void loadStudents() {
        // The loading flag is set before the request and cleared in both the result and the error
        // branch for the students tag.
        loading = true;
        service.getStudentsList(studentsTag, pageIndex, selectedClass.bh, selectedClass.njdm, keyword);
    }

    private final PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            pageIndex = 1;
            loadStudents();
        }
    };

    private final OnLoadingMoreListener loadMoreListener = new OnLoadingMoreListener() {
        @Override
        public void onLoadingMore() {
            // Example: a scroll fires twice while page 2 is out; the second call returns here, so
            // page 3 is not requested.
            if (loading) {
                return;
            }
            pageIndex++;
            loadStudents();
        }
    };

    private final BaseService.ResponseListener responseListener = new BaseService.SimpleResponseListener() {
        @Override
        public void onResponseResult(Object tag, Object result) {
            if (classesTag.equals(tag)) {
                StudentGrowUpClassesEntity entity = (StudentGrowUpClassesEntity) result;
                List<StudentGrowUpClassesEntity.DataBean> classes = new ArrayList<StudentGrowUpClassesEntity.DataBean>();
                // The list is rebuilt with the local entry kept at index 0, so a repeated classes
                // reply does not duplicate it. A reply with no data leaves only that entry.
                classes.add((StudentGrowUpClassesEntity.DataBean) classAdapter.getItem(0));
                if (entity.data != null) {
                    classes.addAll(entity.data);
                }
                classAdapter.setList(classes);
            } else if (studentsTag.equals(tag)) {
                // Clearing loading here lets the next scroll ask for another page.
                loading = false;
                refreshLayout.setRefreshing(false);
                StudentGrowUpStudentInfoEntity entity = (StudentGrowUpStudentInfoEntity) result;
                List<StudentGrowUpStudentInfoEntity.DataBean> students = entity.data != null ? entity.data
                        : new ArrayList<StudentGrowUpStudentInfoEntity.DataBean>();
                // Page 1 replaces the rows after a refresh, search or class change; later pages
                // are appended.
                if (pageIndex <= 1) {
                    adapter.updateDatas(students);
                } else {
                    adapter.addData(students);
                }
                // A short page is the last one.
                boolean hasMore = students.size() >= PAGE_SIZE;
                // The adapter setting is changed only when the answer differs from the current
                // state.
                if (hasMore != loadMoreOn) {
                    adapter.setGestureSlideingLoaderMore(hasMore);
                    loadMoreOn = hasMore;
                }
                // With 0 rows the footer is hidden instead, for example when a third page comes
                // back empty after two full pages.
                if (!hasMore && students.size() > 0) {
                    adapter.showEmptyMoreView(R.string.message_empty_student_askleave);
                } else {
                    adapter.hideEmptyMoreView();
                }
            }
        }

        @Override
        public void onResponseError(Object tag, VolleyError error) {
            if (studentsTag.equals(tag)) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // Moving the page back lets the next scroll retry the page that failed.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
            // Errors for both tags are shown; only the session-timeout code goes on to
            // onSessionTimeout.
            ToastUtils.showToast(StudentGrowUpActivity.this, error.getMessage());
            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                onSessionTimeout();
            }
        }
    };
}
