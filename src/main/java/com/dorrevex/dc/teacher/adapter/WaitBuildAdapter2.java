/*
 * Renders pending approval items through SingleDelegateAdapter's convert hook. Each
 * WaitBuildEntity fills the module name, creation time, applicant, status label and description.
 * It also loads the appIcon into the row image and wires a button that opens the item's detailUrl
 * in a hybrid web page titled with a fixed detail label.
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

public class WaitBuildAdapter2 extends SingleDelegateAdapter{

    public WaitBuildAdapter2(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public WaitBuildAdapter2(Context context, int layoutResId, List mDatas) {
        super(context, layoutResId, mDatas);
    }

    @Override
    protected void convert(ViewHolder vh, Object item, int position) {
        final WaitBuildEntity entity = (WaitBuildEntity) item;
        // Concatenating with "" makes a null moduleName show as the text "null" instead of passing
        // null to setText.
        vh.setText(R.id.item_wait_build_type,entity.moduleName + "");
        vh.setText(R.id.item_wait_build_time,"申请时间：" + entity.createTime);
        vh.setText(R.id.item_wait_build_person,"申请人：" + entity.createBy);
        // Only status "SUCCESS_END" shows the approval-completed label. Any other value, null
        // included, shows the in-approval label.
        vh.setText(R.id.item_wait_build_status,"SUCCESS_END".equals(entity.status)?"状态：审批完成":"状态：审批中");
        vh.setText(R.id.item_wait_build_desc, entity.description);
        // Any exception from the icon load is printed and swallowed, so the click listener below
        // is still attached.
        try{
            AppUtils.Glide(mContext, entity.appIcon, (ImageView) vh.getView(R.id.item_wait_build_img), R.drawable.wait_build_default);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The listener captures this bind's entity, so after recycling the button opens the
        // detailUrl of the row now shown.
        vh.setOnClickListener(R.id.item_wait_build_look_bl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                AppUtils.startWebViewHybridNewActivity(mContext,"详情",entity.detailUrl);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }
}
