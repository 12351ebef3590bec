/*
 * Shows the replies on one plan and lets the user post a new one. The initial replies arrive in
 * the arguments under "C" and are shown through CommentAdapter. The plan id is read from the
 * arguments under ToastUtils.Extras.KEY_PARAM. One WeekPlanService carries two tags, keeping the
 * reply-list fetch from onStart apart from the reply post sent by onClick, and responseListener
 * handles each answer by its tag. A successful post is appended to the shown list locally.
 */
package com.dorrevex.dc.teacher.action.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.adapter.CommentAdapter;
import com.dorrevex.dc.teacher.entity.MyPlanEntity;
import com.dorrevex.dc.teacher.entity.ReplyEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.service.BaseService.SimpleResponseListener;
import com.dorrevex.dc.teacher.service.WeekPlanService;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * 回复信息
 */
@NBSInstrumented
public class PlanCommentsFragment extends BaseFragment implements View.OnClickListener {
    private WeekPlanService commentService;
    private CommentAdapter commentAdapter;
    /**
     * initViews replaces this with the list from the arguments, and successful posts are appended
     * to it.
     */
    private List<MyPlanEntity.ReplayList> comments = new ArrayList<>();
    private EditText commentInput;

    private final String requestTag = "teacher.tag.network.TAG";
    /**
     * Reply-list fetches use this tag and posts use requestTag, so the callbacks can tell them
     * apart and the send button waits only on a pending post.
     */
    private final String listRequestTag = requestTag + "_LIST";

    public static Fragment newInstance(Bundle args) {
        PlanCommentsFragment instance = new PlanCommentsFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plan_comments_layout, container, false);
    }

    @Override
    protected void initViews(View view) {
        comments = (List<MyPlanEntity.ReplayList>) getArguments().getSerializable("C");
        ListView listView = (ListView) view.findViewById(R.id.plan_comments_list);
        TextView emptyView = (TextView) view.findViewById(R.id.textview);
        emptyView.setText(R.string.empty_comment_message);
        commentAdapter = new CommentAdapter(context, comments);
        listView.setAdapter(commentAdapter);
        // The list view shows emptyView while the adapter has no rows.
        listView.setEmptyView(emptyView);

        commentInput = (EditText) view.findViewById(R.id.plan_comment_input);
        FancyButton sendComment = (FancyButton) view.findViewById(R.id.plan_comment_send);
        sendComment.setOnClickListener(this);

        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        commentService = new WeekPlanService(context);
        commentService.setOnResponseResultListener(responseListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        String planId = getArguments().getString(ToastUtils.Extras.KEY_PARAM);
        // Requests the reply list under listRequestTag each time the fragment starts.
        commentService.getPlanReplyList(listRequestTag, planId);
    }

    private SimpleResponseListener<ReplyEntity> responseListener = new SimpleResponseListener<ReplyEntity>() {
        @Override
        public void onResponseError(Object tag, VolleyError error) {
            // Only a failed post has a progress dialog to dismiss; the session-timeout broadcast
            // below applies to failures under either tag.
            if(tag.equals(requestTag)) {
                dismissProgress();
            }

            if(error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                context.sendBroadcast(new Intent(AppBroadcastReceiver.ActionNames.againLoginAction));
            }
        }

        @Override
        public void onResponseResultArray(Object tag, ArrayList<ReplyEntity> results) {
            if(tag.equals(listRequestTag)) {

            }
        }

        @Override
        public void onResponseResult(Object tag, ReplyEntity result) {
            if(tag.equals(requestTag)) {
                dismissProgress();

                if (result != null) {
                    // The returned reply is copied field by field into the list's entry type, so
                    // it can sit alongside the existing replies.
                    MyPlanEntity.ReplayList replay = new MyPlanEntity.ReplayList();
                    replay.content = result.content;
                    replay.truename = result.truename;
                    replay.time = result.time;
                    replay.fromType = result.fromType;

                    // The input is cleared only after a successful post, so a failed post keeps
                    // the typed text.
                    commentInput.setText("");
                    ToastUtils.showToast(context, R.string.reply_success_message);
                    comments.add(replay);
                    commentAdapter.notifyDataSetChanged();
                }else{
                    // A null result under requestTag counts as a failed post.
                    ToastUtils.showToast(context, R.string.reply_fail_message);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.plan_comment_send:
                CharSequence charSequence = commentInput.getText();
                // Nothing is sent for empty input or while an earlier post under requestTag is
                // still pending, which blocks duplicate replies from repeated taps.
                if(TextUtils.isEmpty(charSequence) ||
                        !commentService.isFinishedRequest(requestTag))
                    break;

                KeyboardUtil.hideKeyboard(commentInput);
                setProgressMessage(getString(R.string.reply_progress));
                // This progress is dismissed by either responseListener callback for requestTag.
                showProgress();

                String planId = getArguments().getString(ToastUtils.Extras.KEY_PARAM);
                // The plan id is read again from the arguments and the typed text is sent as the
                // reply body.
                commentService.replyPlan(requestTag, planId, charSequence.toString());
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
