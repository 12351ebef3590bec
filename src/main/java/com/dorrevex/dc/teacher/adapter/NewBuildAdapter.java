/*
 * Renders load-more rows, each a named group of modules: the row holder shows zdbnrName above a
 * grid whose tiles come from a fresh GridAdapter over the group's bmblist. Tapping a tile opens
 * the hybrid web view activity with that module's name and handleUrl.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.solart.turbo.BaseViewHolder;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.NewBuildEntity;
import com.dorrevex.dc.teacher.util.AppUtils;
import com.dorrevex.dc.teacher.view.MyGridView;

public class NewBuildAdapter extends LoadMoreAdapter<NewBuildEntity.Data, NewBuildAdapter.NewBuildViewHolder> {

    public NewBuildAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new NewBuildViewHolder(inflateItemView(R.layout.activity_new_build_item, parent));
    }

    @Override
    protected void onBindViewHolder(NewBuildViewHolder viewHolder, NewBuildEntity.Data data) {
        viewHolder.bind(data);
    }


    class NewBuildViewHolder extends BaseViewHolder {

        private TextView nameView;
        private MyGridView gridView;
        private LinearLayout contentLayout;

        private NewBuildViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) findViewById(R.id.name);
            gridView = (MyGridView) findViewById(R.id.gridview);
            contentLayout = (LinearLayout) findViewById(R.id.linearLayout);
        }

        private void bind(final NewBuildEntity.Data data) {

            // A null or empty module list hides the whole row, and both branches set all three
            // visibilities, so a recycled holder never keeps the previous row's state.
            if(data.bmblist==null||data.bmblist.size()<1)
            {
                contentLayout.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                nameView.setVisibility(View.GONE);
            }else {
                contentLayout.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(data.zdbnrName);

                // The grid gets a new adapter on every bind, replacing whatever the reused holder
                // showed before.
                GridAdapter gridAdapter = new GridAdapter(mContext, data.bmblist);
                gridView.setAdapter(gridAdapter);

                // The listener captures this row's data, so position indexes into the same bmblist
                // the grid adapter was built from.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // The trace engine enter and exit calls bracket the handler body.
                        NBSEventTraceEngine.onItemClickEnter(v, position, this);
                        AppUtils.startWebViewHybridNewActivity(mContext, data.bmblist.get(position).moduleName, data.bmblist.get(position).handleUrl);
                        NBSEventTraceEngine.onItemClickExit();
                    }
                });
            }

        }
    }
}
