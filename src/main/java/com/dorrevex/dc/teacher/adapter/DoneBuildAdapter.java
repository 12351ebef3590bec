/*
 * Fills each row of a list of completed workflow items from a WaitBuildEntity: module name,
 * application time, applicant, description and app icon. The row's one button opens the item's
 * detail page in a hybrid web view activity titled "completed detail".
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.SingleDelegateAdapter;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.WaitBuildEntity;
import com.dorrevex.dc.teacher.util.AppUtils;

import java.util.List;

public class DoneBuildAdapter extends SingleDelegateAdapter {

    public DoneBuildAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public DoneBuildAdapter(Context context, int layoutId, List object) {
        super(context, layoutId, object);
    }

    @Override
    protected void convert(ViewHolder holder, Object item, int position) {
        final WaitBuildEntity entity = (WaitBuildEntity) item;
        // Concatenating "" turns a null module name into the text "null" instead of passing null
        // to setText.
        holder.setText(R.id.item_wait_build_type, entity.moduleName + "");
        holder.setText(R.id.item_wait_build_time, "申请时间：" + entity.createTime);
        holder.setText(R.id.item_wait_build_person, "申请人：" + entity.createBy);
        holder.setText(R.id.item_wait_build_desc, entity.description);
        // If loading the icon fails, the stack trace is printed and the rest of the row is still
        // bound.
        try {
            AppUtils.Glide(mContext, entity.appIcon, (ImageView) holder.getView(R.id.item_wait_build_img), R.drawable.wait_build_default);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.setOnClickListener(R.id.item_wait_build_look_bl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trace engine's enter and exit calls bracket the click body for the click
                // instrumentation library.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                AppUtils.startWebViewHybridNewActivity(mContext, "已办详情", entity.detailUrl);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

}
