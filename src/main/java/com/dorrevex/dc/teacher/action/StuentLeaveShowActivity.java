/*
 * Shows one student's leave request and lets the teacher approve or reject it while it is still
 * pending. onCreate reads the id from the intent, builds an AskLeaveService with this activity as
 * its listener, and calls loadDetail. With no id, UncheckedAskLeaveFragment takes over the content
 * instead. The detail reply comes back in onResponseResult under detailTag and is drawn by
 * showLeave. A submitted check comes back in onResponseComplete under checkTag, which reloads the
 * detail.
 */
package com.dorrevex.dc.teacher.action;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.fragments.UncheckedAskLeaveFragment;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.StudentLeaveEntity;
import com.dorrevex.dc.teacher.service.AskLeaveService;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.message.RequestMessage;
import com.dorrevex.dc.teacher.util.ParseText;

import java.util.ArrayList;

/**
 * 学生假条详情：按 Extras.ID 载入假条，待审核(status 0)的假条可由老师同意或不同意；没有 ID 时列出待审核的假条。
 */
public class StuentLeaveShowActivity extends BaseActivity implements View.OnClickListener,
        BaseService.ResponseListener<StudentLeaveEntity> {

    /** 审核通过 */
    public static final int STATUS_AGREE = 1;
    /** 审核未通过 */
    public static final int STATUS_DISAGREE = 2;

    /**
     * The two tags tell the shared listener callbacks apart, and onDestroy cancels requests by
     * these same tags.
     */
    private final String detailTag = "teacher.tag.network.TAG_STUDENT_ASKLEAVE_DETAIL";
    private final String checkTag = "teacher.tag.network.TAG_STUDENT_ASKLEAVE_CHECK";

    private AskLeaveService service;
    /**
     * A null or empty id switches loadDetail into list mode.
     */
    private String leaveId;

    private View contentView;
    private TextView nameText, typeText, timeText, reasonText, parentText, createText, statusText;
    private View checkLayout;
    private EditText opinionEdit;

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loadDetail runs last in onCreate because it uses both contentView and the service set up
        // before it.
        super.initContentView(savedInstanceState, R.layout.stuent_leave_show_layout);
        leaveId = getIntent().getStringExtra(ToastUtils.Extras.ID);
        service = new AskLeaveService(this);
        // The listener is registered before the first request is sent, so the first detail reply
        // has somewhere to go.
        service.setOnResponseResultListener(this);
        loadDetail();
    }

    @Override
    protected void setupViews() {
        contentView = findViewById(R.id.student_leave_content);
        nameText = (TextView) findViewById(R.id.student_leave_name);
        typeText = (TextView) findViewById(R.id.student_leave_type);
        timeText = (TextView) findViewById(R.id.student_leave_time);
        reasonText = (TextView) findViewById(R.id.student_leave_reason);
        parentText = (TextView) findViewById(R.id.student_leave_parent);
        createText = (TextView) findViewById(R.id.student_leave_createAt);
        statusText = (TextView) findViewById(R.id.student_leave_status);
        checkLayout = findViewById(R.id.student_leave_check_layout);
        opinionEdit = (EditText) findViewById(R.id.student_leave_opinion);
        Button agreeButton = (Button) findViewById(R.id.student_leave_agree);
        Button disagreeButton = (Button) findViewById(R.id.student_leave_disagree);
        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.only_refresh_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh goes through loadDetail, so in list mode it replaces the fragment again rather
        // than fetching a detail.
        if (item.getItemId() == R.id.actionbar_item_refresh) {
            loadDetail();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Each tag this screen sends is cancelled here, so a new request tag must be added to this
        // list too.
        service.cancelRequest(detailTag);
        service.cancelRequest(checkTag);
        super.onDestroy();
    }

    private void loadDetail() {
        // Opened from the module grid there is no id: the pending leaves of my classes are listed
        // instead, and a tapped one opens this screen again with its id.
        if (TextUtils.isEmpty(leaveId)) {
            // replace only swaps fragments in the content container, so the plain detail views are
            // hidden by hand to keep the empty form from showing beside the list.
            contentView.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new UncheckedAskLeaveFragment()).commit();
            return;
        }
        // This progress is dismissed in onResponseResult for detailTag or in onResponseError.
        showProgress();
        service.getAskLeaveDetail(detailTag, leaveId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.student_leave_agree) {
            submitCheck(STATUS_AGREE);
        } else if (id == R.id.student_leave_disagree) {
            submitCheck(STATUS_DISAGREE);
        }
    }

    private void submitCheck(int status) {
        // The text is trimmed, so an opinion of spaces only counts as empty.
        CharSequence opinion = opinionEdit.getText().toString().trim();
        // Approving may go without an opinion, but a rejection needs one and is stopped here with
        // a toast.
        if (status == STATUS_DISAGREE && TextUtils.isEmpty(opinion)) {
            ToastUtils.showToast(this, R.string.student_leave_opinion_empty);
            return;
        }
        showProgress(getString(R.string.student_leave_check_progress));
        service.onSubmitCheck(checkTag, leaveId, status, opinion);
    }

    /**
     * Null time slots, duration, parent name and phone become empty strings, so the format strings
     * never show "null". A slot is appended to its date with no space between them.
     */
    private void showLeave(StudentLeaveEntity entity) {
        contentView.setVisibility(View.VISIBLE);
        nameText.setText(entity.studentName);
        typeText.setText(entity.qjlb);
        String beginTime = ParseText.parseTimeFormt("yyyy-MM-dd", entity.beginTime);
        String endTime = ParseText.parseTimeFormt("yyyy-MM-dd", entity.endTime);
        timeText.setText(getString(R.string.student_leave_format_time,
                beginTime + (entity.beginTimeSlot == null ? "" : entity.beginTimeSlot),
                endTime + (entity.endTimeSlot == null ? "" : entity.endTimeSlot),
                entity.sc == null ? "" : entity.sc));
        reasonText.setText(entity.reason);
        parentText.setText(getString(R.string.student_leave_format_parent,
                entity.parentXm == null ? "" : entity.parentXm,
                entity.parentTel == null ? "" : entity.parentTel));
        createText.setText(getString(R.string.student_leave_format_create,
                ParseText.parseTimeFormt("yyyy-MM-dd HH:mm", entity.addtime)));

        String statusLabel;
        // Status 0 is pending, 1 and 2 are the review results and 3 is revoked. Any other value
        // leaves the label empty.
        switch (entity.status) {
            case 0:
                statusLabel = getString(R.string.label_result_notcheck);
                break;
            case STATUS_AGREE:
                statusLabel = getString(R.string.label_result_checkok);
                break;
            case STATUS_DISAGREE:
                statusLabel = getString(R.string.label_result_check_fail);
                break;
            case 3:
                statusLabel = getString(R.string.student_leave_status_revoked);
                break;
            default:
                statusLabel = "";
                break;
        }
        // The review time follows a non-pending label after two spaces. For example, status 1 with
        // spTime set shows the approved label, two spaces, then spTime.
        if (!TextUtils.isEmpty(entity.spTime) && entity.status != 0) {
            statusLabel = statusLabel + "  " + entity.spTime;
        }
        statusText.setText(statusLabel);
        // Only a request still waiting for review can be approved or rejected.
        checkLayout.setVisibility(entity.status == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResponseComplete(Object tag, RequestMessage message) {
        // Only the check reply is handled here. setResult(RESULT_OK) tells the caller that a
        // review was made, and loadDetail shows progress again while the new status is fetched.
        if (checkTag.equals(tag)) {
            dismissProgress();
            ToastUtils.showToast(this, R.string.check_succesful_alert);
            opinionEdit.setText("");
            setResult(RESULT_OK);
            loadDetail();
        }
    }

    @Override
    public void onResponseError(Object tag, VolleyError error) {
        // Errors from either tag end up here, so the progress is dismissed whichever request
        // failed.
        dismissProgress();
        ToastUtils.showToast(this, error.getMessage());
        if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
            onSessionTimeout();
        }
    }

    @Override
    public void onResponseResult(Object tag, StudentLeaveEntity entity) {
        // A null entity only dismisses the progress and leaves the screen as it was.
        if (detailTag.equals(tag)) {
            dismissProgress();
            if (entity != null) {
                showLeave(entity);
            }
        }
    }

    @Override
    public void onResponseResultArray(Object tag, ArrayList<StudentLeaveEntity> list) {
    }
}
