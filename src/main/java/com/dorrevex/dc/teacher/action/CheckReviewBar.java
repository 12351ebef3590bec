/*
 * Wires the two decision buttons of the review layout, shows them only for requests still waiting,
 * and after a confirm dialog sends the request id with the chosen status. The hosting activity
 * owns the progress dialog and is finished once the server took the decision. The screen calls
 * cancel to drop the call when it closes. show must run before a click has any effect, since it
 * sets the id.
 */
package com.dorrevex.dc.teacher.action;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.CheckEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.CheckService;
import com.dorrevex.dc.teacher.service.message.RequestMessage;

import java.util.HashMap;

/**
 * The approve / reject bar of the review screens (UnCheckLeaveShowActivity,
 * UnCheckOfficialShowActivity), in layout mycheck_leave_show_layout: sends the decision with
 * CheckService.submitCheck (mobile/kqgc/sh.json) and closes the screen once the server took it.
 */
class CheckReviewBar implements View.OnClickListener {
    /**
     * kqgcStatus sent for an approval and for a rejection, as the detail fragments read the status:
     * 1 approved, 2 not approved (0 and 3 are pending).
     */
    static final String STATUS_PASS = "1";
    static final String STATUS_REJECT = "2";

    private final String reviewTag = "teacher.tag.network.TAG_CHECK_REVIEW";
    private final BaseActivity activity;
    private final View bar;
    private final CheckService service;
    private String checkId;

    /**
     * Both callbacks ignore other tags; on success the bar toasts and finishes the hosting screen.
     */
    private final BaseService.SimpleResponseListener responseListener = new BaseService.SimpleResponseListener() {
        @Override
        public void onResponseComplete(Object tag, RequestMessage message) {
            if (!reviewTag.equals(tag)) {
                return;
            }
            activity.dismissProgress();
            ToastUtils.showToast(activity, R.string.check_review_done);
            activity.finish();
        }

        @Override
        public void onResponseError(Object tag, VolleyError error) {
            if (!reviewTag.equals(tag)) {
                return;
            }
            activity.dismissProgress();
            ToastUtils.showToast(activity, error.getMessage());
            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                activity.onSessionTimeout();
            }
        }
    };

    CheckReviewBar(BaseActivity activity) {
        this.activity = activity;
        bar = activity.findViewById(R.id.mycheck_review_bar);
        activity.findViewById(R.id.mycheck_review_pass).setOnClickListener(this);
        activity.findViewById(R.id.mycheck_review_reject).setOnClickListener(this);
        service = new CheckService(activity);
        service.setOnResponseResultListener(responseListener);
    }

    /**
     * Shows the bar for a request still waiting for review (status 0 or 3) and hides it otherwise.
     */
    void show(CheckEntity check) {
        // For example status "3" shows the bar and keeps the request's id, while "1" or a null
        // check hides it and clears the id.
        boolean pending = check != null && ("0".equals(check.kqgcStatus) || "3".equals(check.kqgcStatus));
        checkId = pending ? check.kqgcId : null;
        bar.setVisibility(pending ? View.VISIBLE : View.GONE);
    }

    /**
     * Drops a decision still being sent (the screen is going away).
     */
    void cancel() {
        service.cancelRequest(reviewTag);
    }

    @Override
    public void onClick(View v) {
        // No click acts without a pending id, and a second decision is ignored while the first is
        // still being sent.
        if (checkId == null || !service.isFinishedRequest(reviewTag)) {
            return;
        }
        // Any click not on the pass button counts as a rejection; only the pass and reject buttons
        // are given this listener.
        final boolean pass = v.getId() == R.id.mycheck_review_pass;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.check_review_title)
                .setMessage(pass ? R.string.check_review_pass_message : R.string.check_review_reject_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submit(pass ? STATUS_PASS : STATUS_REJECT);
                    }
                })
                .show();
    }

    private void submit(String status) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The id is the one show saved for the request on screen.
        params.put("kqgcId", checkId);
        params.put("kqgcStatus", status);
        // The progress cannot be cancelled by the user, so the reviewer cannot dismiss it while
        // the decision is being sent.
        activity.setProgressCancelable(false);
        activity.showProgress(activity.getString(R.string.check_review_progress));
        service.submitCheck(reviewTag, params);
    }
}
