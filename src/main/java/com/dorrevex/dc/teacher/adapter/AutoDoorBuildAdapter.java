/*
 * Binds each building row to its name and a nested list of its floors. Each floor shows its layer
 * value and device count inside fixed Chinese text. Tapping a floor starts AutoDoorFloorActivity
 * with that floor object and the building name as extras. The inner adapter and the click listener
 * are rebuilt on every convert call, so a recycled row always points at the building it currently
 * shows.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.AutoDoorFloorActivity;
import com.dorrevex.dc.teacher.adapter.base.SingleDelegateAdapter;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.AutoDoorInfoEntity.DataBean.BuildsBean;
import com.dorrevex.dc.teacher.view.MyListView;

import java.util.List;

public class AutoDoorBuildAdapter extends SingleDelegateAdapter {

    public AutoDoorBuildAdapter(Context context, int layoutId, List list) {
        super(context, layoutId, list);
    }

    @Override
    protected void convert(ViewHolder holder, Object item, int position) {
        // build is final so that the click listener below reads the building bound in this call.
        final BuildsBean build = (BuildsBean) item;
        holder.setText(R.id.item_auto_door_build, build.buildingName);

        MyListView layerListView = (MyListView) holder.getView(R.id.item_auto_door_listview);
        layerListView.setAdapter(new SingleDelegateAdapter(mContext, R.layout.item_text, build.layers) {
            protected void bindLayer(ViewHolder viewHolder, BuildsBean.LayersBean layer, int position) {
                // The label is layer, then deviceNum_layer, wrapped in the fixed characters around
                // them.
                viewHolder.setText(R.id.name, layer.layer + "层（" + layer.deviceNum_layer + "把）");
            }

            @Override
            protected void convert(ViewHolder viewHolder, Object item, int position) {
                bindLayer(viewHolder, (BuildsBean.LayersBean) item, position);
            }
        });
        layerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The NBS trace calls bracket the handler body, with enter first and exit last.
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                Intent intent = new Intent(mContext, AutoDoorFloorActivity.class);
                // position indexes build.layers directly, because the inner list has no header
                // rows.
                intent.putExtra("auto_door_locks", build.layers.get(position));
                intent.putExtra("build_name", build.buildingName);
                mContext.startActivity(intent);
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }
}
