/*
 * Lists video meetings in a single-layout adapter, each row showing the name, start and end time,
 * creator and meeting number. Each row has a copy action for the number and, for the current
 * user's own meetings, a delete action. A delete goes through a confirmation dialog to
 * NewBuildService, whose response arrives in responseListener: the message is toasted and, when
 * the code is "1", the hosting VideoMettingActivity is told to reload its data. The adapter must
 * therefore be created with a VideoMettingActivity as its context.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.action.VideoMettingActivity;
import com.dorrevex.dc.teacher.adapter.base.SingleDelegateAdapter;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.VideoMettingDeleteEneity;
import com.dorrevex.dc.teacher.entity.VideoMettingEneity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.NewBuildService;
import com.dorrevex.library.hybrid.util.HostJsScope;

public class VideoMettingAdapter extends SingleDelegateAdapter {
    private NewBuildService service;

    public VideoMettingAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        service = new NewBuildService(mContext);
        // responseListener is a field initializer, which runs before this constructor body, so it
        // is already set when registered here.
        service.setOnResponseResultListener(responseListener);
    }

    public BaseService.SimpleResponseListener<VideoMettingDeleteEneity> responseListener = new BaseService.SimpleResponseListener<VideoMettingDeleteEneity>() {
        @Override
        public void onResponseError(Object tag, VolleyError error) {
            // The delete is tagged with mContext, so every error here is the delete's; the server's
            // reason is shown.
            ToastUtils.showToast(mContext, error.getMessage());
        }

        @Override
        public void onResponseResult(Object tag, VideoMettingDeleteEneity response) {
            ToastUtils.showToast(mContext,response.message);
            // Only code "1" triggers the reload, while the message is toasted whatever the code.
            if (response.code.equals("1")){
                ((VideoMettingActivity)mContext).getData();
            }
        }
    };

    @Override
    protected void convert(ViewHolder holder, Object item, int position) {
        final VideoMettingEneity.Data data = (VideoMettingEneity.Data) item;
        holder.setText(R.id.name, "会议名称：" + data.name);
        holder.setText(R.id.time_start, "开始时间：" + data.startTime);
        holder.setText(R.id.time_end, "结束时间：" + data.endTime);
        holder.setText(R.id.people, "发 起 人：" + data.addUsername);
        holder.setText(R.id.metting_id, "会 议 号：" + data.meetingNum);
        final Button deleteButton = (Button) holder.getView(R.id.delete);
        String userid = HostJsScope.getCurrentUserId(mContext);
        final String addUserid = data.addUserid;
        // The delete button shows only when the current user id equals the meeting's addUserid,
        // and a null addUserid never matches.
        if (userid.equals(addUserid)){
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("确定要删除这条会议吗？");
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Uses the data captured at this bind, so the id sent is that of the
                            // meeting the row showed when the button was tapped.
                            service.deteleVideoMetting(mContext,data.id);
                        }
                    });
                    // The dialog cannot be dismissed by back or outside taps, so it closes only
                    // through its two buttons.
                    builder.setCancelable(false);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }else {
            deleteButton.setVisibility(View.GONE);
        }
        TextView copy = (TextView) holder.getView(R.id.copy);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Prefixing an empty string turns the meeting number into text for the clipboard,
                // whatever its type.
                clip.setText("" + data.meetingNum);
                ToastUtils.showToast(mContext,"会议号已复制到剪贴板");
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }
}
