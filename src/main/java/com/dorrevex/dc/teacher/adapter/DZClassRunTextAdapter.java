/*
 * Lists the class scrolling-text tasks. Each row shows the task content in a MarqueeView, plus its
 * title, execution status and time range. The delete control opens a confirmation dialog, and
 * confirming sends a delete request for the task id through ClassService2. Only a successful
 * response removes the item from the list and redraws; an error shows its message as a toast and
 * leaves the list unchanged.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.SingleDelegateAdapter;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.DZClassRunTextEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.ClassService2;
import com.dorrevex.dc.teacher.view.MarqueeView;

public class DZClassRunTextAdapter extends SingleDelegateAdapter {
    public DZClassRunTextAdapter(Context context) {
        super(context, R.layout.item_dzclass_run_text_list);
    }

    protected void bindRunTextItem(ViewHolder holder, final DZClassRunTextEntity.DataBean.ListBean item, int position) {
        // Setting the text, init and startScroll run in this order on every bind, including when a
        // row view is reused.
        MarqueeView marqueeView = (MarqueeView) holder.getView(R.id.item_run_content);
        marqueeView.setText(item.taskContents);
        marqueeView.init(mContext);
        marqueeView.startScroll();

        holder.setText(R.id.item_run_title, item.taskName);
        holder.setText(R.id.item_run_state, "执行状态:" + item.status);
        // The time range reads as start, then 到, then end; a start of X and an end of Y show as
        // X到Y.
        holder.setText(R.id.item_run_time, item.taskStartTime + "到" + item.taskEndTime);

        holder.setOnClickListener(R.id.item_run_del, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
                ab.setTitle("删除跑马灯");
                ab.setMessage("是否删除");
                // The cancel button has a null listener, so it only dismisses the dialog.
                ab.setNegativeButton(R.string.cancel, null);
                ab.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each confirmation uses a new service. Its listener captures item, so the
                        // same object is removed when the reply arrives.
                        ClassService2 classService2 = new ClassService2(mContext);
                        classService2.setOnResponseResultListener(new BaseService.SimpleResponseListener() {
                            @Override
                            public void onResponseError(Object what, VolleyError error) {
                                // The super call runs first so the base listener's own error
                                // handling is kept.
                                super.onResponseError(what, error);
                                ToastUtils.showToast(mContext, error.getMessage());
                            }

                            @Override
                            public void onResponseResult(Object what, Object responseResult) {
                                super.onResponseResult(what, responseResult);
                                ToastUtils.showToast(mContext, "删除成功");
                                // The item is removed by object, not by position, and only after
                                // the server confirms the delete.
                                mDatas.remove(item);
                                notifyDataSetChanged();
                            }
                        });
                        // The request is sent only after the listener is attached, so its reply
                        // reaches the handlers above.
                        classService2.delRunText(mContext, item.taskID);
                    }
                });
                ab.create().show();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    protected void convert(ViewHolder holder, Object data, int i) {
        bindRunTextItem(holder, (DZClassRunTextEntity.DataBean.ListBean) data, i);
    }
}
