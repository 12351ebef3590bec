/*
 * Binds pending workflow items from WaitBuildEntity into list rows, each with four actions. The
 * attachments button asks NewBuildService for the item's files, then toasts if there are none or
 * opens an attachment preview dialog. The two process buttons open a URL in a web view dialog, or
 * toast when the URL is empty. The handle button starts a hybrid web view activity. Both dialog
 * helpers cast the adapter's context to AppCompatActivity, so the adapter must be built with such
 * an activity.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.adapter.base.SingleDelegateAdapter;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.WaitBuildEntity;
import com.dorrevex.dc.teacher.entity.WaitBuildFuJianEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.NewBuildService;
import com.dorrevex.dc.teacher.util.AppUtils;
import com.dorrevex.dc.teacher.view.AttachmentDialogFragment;
import com.dorrevex.dc.teacher.view.WebViewDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办事项Adapter
 */
public class WaitBuildAdapter extends SingleDelegateAdapter {

    /**
     * Both constructors pass the row layout id, and the optional initial list, straight to the
     * base adapter.
     */
    public WaitBuildAdapter(Context context, int resourceId) {
        super(context, resourceId);
    }

    public WaitBuildAdapter(Context context, int resourceId, List dropDataBeen) {
        super(context, resourceId, dropDataBeen);
    }

    public static int dp2px(Context c, double dp) {
        float scale = c.getResources().getDisplayMetrics().density;
        // Converts dp to pixels using the display density and rounds half away from zero. At
        // density 1.5, 3 dp gives 4.5 + 0.5 = 5 px, and -3 dp gives -5 px.
        return dp >= 0 ? (int) (dp * scale + 0.5f) : -(int) (-dp * scale + 0.5f);
    }

    /**
     * 跳转WebView
     */
    private void showDialog(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // mContext must be an AppCompatActivity; any other context throws ClassCastException here.
        FragmentManager manager = ((AppCompatActivity) mContext).getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag("yewu.dialog");
        // A dialog already shown under the same tag is removed in the same transaction, so a
        // second tap replaces it instead of stacking another copy.
        if (prev != null) {
            ft.remove(prev);
        }
        WebViewDialogFragment fragment = WebViewDialogFragment.newInstance(mContext, bundle);
        fragment.setCancelable(true);
        fragment.show(ft, "yewu.dialog");
    }

    /**
     * 弹出附件预览
     */
    private void showDialog(List<WaitBuildFuJianEntity> data) {
        //将附件数据传到Dialog中
        Bundle bundle = new Bundle();
        bundle.putString("title", "附件预览");
        // The raw cast needs the list to really be an ArrayList; the results handed over by the
        // service listener are declared as ArrayList.
        bundle.putParcelableArrayList("data", (ArrayList) data);
        FragmentManager manager = ((AppCompatActivity) mContext).getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // This dialog uses its own tag, so replacing it does not touch the web view dialog kept
        // under the other tag.
        Fragment prev = manager.findFragmentByTag("fujian.dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        AttachmentDialogFragment fragment = AttachmentDialogFragment.newInstance(mContext, bundle);
        fragment.setCancelable(true);
        fragment.show(ft, "fujian.dialog");
    }

    @Override
    protected void convert(ViewHolder holder, Object item, int position) {
        final WaitBuildEntity entity = (WaitBuildEntity) item;
        holder.setText(R.id.item_wait_build_type, entity.moduleName);
        holder.setText(R.id.item_wait_build_time, entity.createTime);
        holder.setText(R.id.item_wait_build_desc, entity.description);
        // Icon load errors are swallowed silently so binding carries on to the click handlers.
        try {
            AppUtils.Glide(mContext, entity.appIcon, (ImageView) holder.getView(R.id.item_wait_build_img), R.drawable.wait_build_default);
        } catch (Exception e) {

        }
        holder.setOnClickListener(R.id.item_wait_build_look_ywfj, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Each tap builds a new service and requests the attachments using the package
                // name and the item's attachment list URL.
                NewBuildService build = new NewBuildService(mContext);
                build.getMyWaitBuildFuJian(mContext.getPackageName(), entity.appLcFilesUrl);
                build.setOnResponseResultListener(new BaseService.SimpleResponseListener<WaitBuildFuJianEntity>() {
                    @Override
                    public void onResponseResultArray(Object jsonResultObj, ArrayList<WaitBuildFuJianEntity> results) {
                        super.onResponseResultArray(jsonResultObj, results);
                        // An empty result shows the toast "没有附件" (no attachments); otherwise the
                        // whole list goes to the preview dialog.
                        if (results.size() == 0) {
                            ToastUtils.showToast(mContext, "没有附件");
                        } else {
                            showDialog(results);
                        }
                    }
                });
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        holder.setOnClickListener(R.id.item_wait_build_look_ywlc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // TextUtils.isEmpty covers both null and "". Either case shows "该项目无业务流程" (this
                // item has no business process) instead of opening the dialog.
                if (TextUtils.isEmpty(entity.appYwlcUrl)) {
                    ToastUtils.showToast(mContext, "该项目无业务流程");
                } else {
                    showDialog(entity.appYwlcUrl);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        holder.setOnClickListener(R.id.item_wait_build_look_cklc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Same check and toast text as the business process button, applied to the item's
                // other process URL.
                if (TextUtils.isEmpty(entity.appCklcUrl)) {
                    ToastUtils.showToast(mContext, "该项目无业务流程");
                } else {
                    showDialog(entity.appCklcUrl);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        holder.setOnClickListener(R.id.item_wait_build_look_bl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Opens the handling page titled "办理" (handle) with the item's handling URL.
                AppUtils.startWebViewHybridNewActivity(mContext, "办理", entity.appBlUrl);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }
}
