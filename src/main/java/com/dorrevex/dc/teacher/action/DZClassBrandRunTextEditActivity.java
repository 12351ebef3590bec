package com.dorrevex.dc.teacher.action;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.ClassService2;
import com.dorrevex.dc.teacher.util.ParseText;

import java.util.Calendar;

import butterknife.ButterKnife;

/**
 * 新增班牌跑马灯：标题、开始与结束时间、滚动内容，提交到本班的班牌(saveTask)。
 */
public class DZClassBrandRunTextEditActivity extends BaseActivity {

    private final String saveTag = "teacher.tag.network.TAG_DZCLASS_RUNTEXT_SAVE";

    EditText etEditTitle;
    TextView tvBegintime;
    TextView tvEndtime;
    EditText etContent;

    private ClassService2 service;
    private final Calendar beginTime = Calendar.getInstance();
    private final Calendar endTime = Calendar.getInstance();
    private boolean beginSet, endSet;

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.dzclass_run_text_edit_layout);
        ButterKnife.bind(this);
        service = new ClassService2(this);
        service.setOnResponseResultListener(new BaseService.SimpleResponseListener() {
            @Override
            public void onResponseResult(Object tag, Object result) {
                dismissProgress();
                ToastUtils.showToast(DZClassBrandRunTextEditActivity.this, R.string.form_submit_success);
                finish();
            }

            @Override
            public void onResponseError(Object tag, VolleyError error) {
                dismissProgress();
                ToastUtils.showToast(DZClassBrandRunTextEditActivity.this, error.getMessage());
                if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                    onSessionTimeout();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        service.cancelRequest(saveTag);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dzclass_commit_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.dzclass_item_commit) {
            commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Called by DZClassBrandRunTextEditActivity$$ViewBinder for the two time fields. */
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_begintime:
                pickTime(true);
                break;
            case R.id.tv_endtime:
                pickTime(false);
                break;
        }
    }

    /** Date first, then time of day. */
    private void pickTime(final boolean begin) {
        final Calendar calendar = begin ? beginTime : endTime;
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                new TimePickerDialog(DZClassBrandRunTextEditActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.SECOND, 0);
                        if (begin) {
                            beginSet = true;
                            tvBegintime.setText(format(calendar));
                        } else {
                            endSet = true;
                            tvEndtime.setText(format(calendar));
                        }
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private static String format(Calendar calendar) {
        return ParseText.parseTimeFormt("yyyy-MM-dd HH:mm:ss", calendar.getTimeInMillis());
    }

    private void commit() {
        String title = etEditTitle.getText().toString().trim();
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showToast(this, R.string.dzclass_run_text_title_empty);
            return;
        }
        if (!beginSet || !endSet) {
            ToastUtils.showToast(this, R.string.dzclass_run_text_time_empty);
            return;
        }
        if (!endTime.after(beginTime)) {
            ToastUtils.showToast(this, R.string.official_form_validate_error5_1);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(this, R.string.dzclass_run_text_content_empty);
            return;
        }
        showProgress(getString(R.string.dzclass_submit_progress));
        // The text goes to the board of the class chosen on the class-board home screen.
        service.addRunText(saveTag, title, format(beginTime), format(endTime), content, ClassService2.classCode);
    }
}
