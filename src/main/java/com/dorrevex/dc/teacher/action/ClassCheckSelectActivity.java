/*
 * Fetches the selectable dates, grades and time slots when the screen opens, defaults to the first
 * of each, and lets the user change date and grade through dialogs and the slot through a grid.
 * Query sends the chosen slot, grade code and date; the classes that come back are listed for
 * grading, and the submit button appears when there is at least one. Submit sends every listed
 * class with its grade as a JSON array, together with the week number and the date and slot the
 * list was loaded for. One listener serves all three requests, told apart by tag.
 */
package com.dorrevex.dc.teacher.action;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.ClassCheckListAdapter;
import com.dorrevex.dc.teacher.adapter.ClassCheckSelectAdapter;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.ClassCheckListEntity;
import com.dorrevex.dc.teacher.entity.ClassCheckSelectEntity;
import com.dorrevex.dc.teacher.entity.ClassCheckUpdateEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.NewBuildService;
import com.dorrevex.dc.teacher.view.MyGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生到校情况(晨读检查)：选日期、年级、时段，载入该年级各班，逐班评 A–D 后提交。
 */
public class ClassCheckSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tags route each answer in the shared listener and are cancelled in onDestroy.
     */
    private final String optionsTag = "teacher.tag.network.TAG_CLASS_CHECK_OPTIONS";
    private final String listTag = "teacher.tag.network.TAG_CLASS_CHECK_LIST";
    private final String saveTag = "teacher.tag.network.TAG_CLASS_CHECK_SAVE";

    private NewBuildService service;
    private TextView dateText, gradeText, emptyText;
    private View submitButton;
    private ClassCheckSelectAdapter timeAdapter;
    private ClassCheckListAdapter listAdapter;

    /**
     * Options from the server; null until they arrive. Before that the dialogs return early and
     * the query only shows a toast.
     */
    private ClassCheckSelectEntity.Data options;
    /**
     * Indexes into options.dateArray and options.njList; both go back to 0 when options arrive.
     */
    private int dateIndex = 0;
    private int gradeIndex = 0;
    /** Query the current list was loaded for; the grades are saved under it. */
    private String listDate, listSdcode, listSdname;
    /** Query sent and not yet answered; it becomes the list query once its list arrives. */
    private String pendingDate, pendingSdcode, pendingSdname;
    /**
     * Classes of the list being graded; submit reads from this list, not from the adapter's copy.
     */
    private final List<ClassCheckListEntity.Result> results = new ArrayList<ClassCheckListEntity.Result>();

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.class_check_select_layout);
        service = new NewBuildService(this);
        service.setOnResponseResultListener(responseListener);
        showProgress();
        service.ClassCheckSelectActivity(optionsTag);
    }

    @Override
    protected void setupViews() {
        dateText = (TextView) findViewById(R.id.class_check_date);
        gradeText = (TextView) findViewById(R.id.class_check_grade);
        emptyText = (TextView) findViewById(R.id.class_check_empty);
        submitButton = findViewById(R.id.class_check_submit);
        dateText.setOnClickListener(this);
        gradeText.setOnClickListener(this);
        findViewById(R.id.class_check_query).setOnClickListener(this);
        submitButton.setOnClickListener(this);

        MyGridView timeGrid = (MyGridView) findViewById(R.id.class_check_times);
        timeAdapter = new ClassCheckSelectAdapter(this, R.layout.item_class_check_grid_layout);
        timeGrid.setAdapter(timeAdapter);

        ListView listView = (ListView) findViewById(R.id.class_check_list);
        listAdapter = new ClassCheckListAdapter(this, R.layout.item_class_check_list_layout);
        listView.setAdapter(listAdapter);
        listView.setEmptyView(emptyText);
    }

    @Override
    protected void onDestroy() {
        service.cancelRequest(optionsTag);
        service.cancelRequest(listTag);
        service.cancelRequest(saveTag);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.class_check_date) {
            showDateDialog();
        } else if (id == R.id.class_check_grade) {
            showGradeDialog();
        } else if (id == R.id.class_check_query) {
            queryList();
        } else if (id == R.id.class_check_submit) {
            submit();
        }
    }

    private void showDateDialog() {
        // No options or no dates: the dialog is not opened at all.
        if (options == null || options.dateArray == null || options.dateArray.length == 0) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.class_check_select_date)
                .setSingleChoiceItems(options.dateArray, dateIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the index changes here; a list already loaded keeps its own date in
                        // listDate until the next query answers.
                        dateIndex = which;
                        dateText.setText(options.dateArray[which]);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void showGradeDialog() {
        if (options == null || options.njList == null || options.njList.isEmpty()) {
            return;
        }
        String[] names = new String[options.njList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = options.njList.get(i).njmc;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.class_check_select_grade)
                .setSingleChoiceItems(names, gradeIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectGrade(which);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void selectGrade(int index) {
        gradeIndex = index;
        // Marks exactly one grade as selected in the model list, so isSelect agrees with
        // gradeIndex.
        for (int i = 0; i < options.njList.size(); i++) {
            options.njList.get(i).isSelect = i == index;
        }
        gradeText.setText(options.njList.get(index).njmc);
    }

    private void showOptions(ClassCheckSelectEntity.Data data) {
        options = data;
        if (data.dateArray != null && data.dateArray.length > 0) {
            dateIndex = 0;
            dateText.setText(data.dateArray[0]);
        }
        if (data.njList != null && !data.njList.isEmpty()) {
            selectGrade(0);
        }
        // The slot grid restarts at its first entry for each options answer; if sdList is null an
        // empty list is shown and queryList refuses to run.
        timeAdapter.selectedIndex = 0;
        timeAdapter.setList(data.sdList != null ? data.sdList : new ArrayList<ClassCheckSelectEntity.SdList>());
    }

    private void queryList() {
        if (options == null || options.dateArray == null || options.dateArray.length == 0
                || options.njList == null || options.njList.isEmpty()
                || options.sdList == null || options.sdList.isEmpty()) {
            ToastUtils.showToast(this, R.string.class_check_options_missing);
            return;
        }
        // The slot comes from the grid adapter's selected index, while date and grade come from
        // this screen's own indexes.
        ClassCheckSelectEntity.SdList time = options.sdList.get(timeAdapter.selectedIndex);
        pendingDate = options.dateArray[dateIndex];
        pendingSdcode = time.code;
        pendingSdname = time.name;
        // Any list query still outstanding is cancelled, so the pending fields belong to the one
        // just sent.
        service.cancelRequest(listTag);
        showProgress();
        service.ClassCheckFindList(listTag, pendingSdcode, options.njList.get(gradeIndex).njdm, pendingDate);
    }

    private void showList(ClassCheckListEntity entity) {
        results.clear();
        // The query becomes the saved query only now. For example, querying day A and then picking
        // day B without querying again still saves the grades under day A.
        listDate = pendingDate;
        listSdcode = pendingSdcode;
        listSdname = pendingSdname;
        if (entity.data != null && entity.data.result != null) {
            for (ClassCheckListEntity.Result result : entity.data.result) {
                // The grade grid cannot show a missing grade; an unrated class starts at A.
                if (TextUtils.isEmpty(result.result)) {
                    result.result = "A";
                }
                results.add(result);
            }
        }
        // The adapter gets its own list holding the same Result objects, so clearing results later
        // does not empty it, while changes made on those objects are what submit reads.
        listAdapter.setList(new ArrayList<ClassCheckListEntity.Result>(results));
        submitButton.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void submit() {
        // Nothing to send before a list has loaded, or when the loaded list was empty.
        if (results.isEmpty() || listDate == null) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            // Each class becomes one object, so two classes give an array of two objects, each
            // with its id, class number and name, teacher and grade letter. A JSONException drops
            // the whole submit.
            for (ClassCheckListEntity.Result result : results) {
                JSONObject json = new JSONObject();
                json.put("id", result.id);
                json.put("bh", result.bh);
                json.put("bjmc", result.bjmc);
                json.put("teacherId", result.teacherId);
                json.put("teacherName", result.teacherName);
                json.put("result", result.result);
                array.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        showProgress(getString(R.string.class_check_submit_progress));
        // weekNum comes from the options, while date, slot code and slot name come from the loaded
        // list.
        service.ClassCheckUpdate(saveTag, String.valueOf(options.weekNum), listDate, listSdcode, listSdname,
                array.toString());
    }

    private final BaseService.ResponseListener responseListener = new BaseService.SimpleResponseListener() {
        @Override
        public void onResponseResult(Object tag, Object result) {
            // Progress is dismissed for every tag before the answer is routed.
            dismissProgress();
            if (optionsTag.equals(tag)) {
                ClassCheckSelectEntity entity = (ClassCheckSelectEntity) result;
                if (entity != null && entity.data != null) {
                    showOptions(entity.data);
                }
            } else if (listTag.equals(tag)) {
                // A null list answer keeps the previous list and its saved query.
                if (result != null) {
                    showList((ClassCheckListEntity) result);
                }
            } else if (saveTag.equals(tag)) {
                ClassCheckUpdateEntity entity = (ClassCheckUpdateEntity) result;
                // Shows the server's message when it has one, otherwise a generic success text.
                if (entity != null && !TextUtils.isEmpty(entity.message)) {
                    ToastUtils.showToast(ClassCheckSelectActivity.this, entity.message);
                } else {
                    ToastUtils.showToast(ClassCheckSelectActivity.this, R.string.form_submit_success);
                }
            }
        }

        @Override
        public void onResponseError(Object tag, VolleyError error) {
            dismissProgress();
            ToastUtils.showToast(ClassCheckSelectActivity.this, error.getMessage());
            // After the toast, a session timeout also goes to the shared handling.
            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                onSessionTimeout();
            }
        }
    };
}
