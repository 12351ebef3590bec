/*
 * Shows wage records in a paged RecyclerView, one group row per WageEntity with its name and a
 * nested MyListView of its items. Each bind creates a new SingleDelegateAdapter over data.value,
 * whose rows show an item's key and amount. As a result, a recycled holder always lists the
 * entries of the entity it currently shows.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.SingleDelegateAdapter;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.WageEntity;
import com.dorrevex.dc.teacher.view.MyListView;

import cc.solart.turbo.BaseViewHolder;

public class WageQueryAdapter extends LoadMoreAdapter<WageEntity, WageQueryAdapter.WageGroupHolder>{

    public WageQueryAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new WageGroupHolder(inflateItemView(R.layout.item_wagequery_group_item, parent));
    }

    @Override
    protected void onBindViewHolder(WageGroupHolder holder, WageEntity data) {
        holder.bind(data);
    }

    class WageGroupHolder extends BaseViewHolder {
        TextView nameText;
        MyListView itemList;

        public WageGroupHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.item_wagequery_group);
            itemList = (MyListView) itemView.findViewById(R.id.item_wagequery_listview);
        }

        private void bind(WageEntity data) {
            nameText.setText(data.name);

            // A new inner adapter is set on each bind, replacing whatever the recycled row showed
            // before.
            itemList.setAdapter(new SingleDelegateAdapter(WageQueryAdapter.this.mContext, R.layout.activity_wagequery_item_layout, data.value) {

                protected void bindValue(ViewHolder viewHolder, WageEntity.ValueBean item, int position) {
                    viewHolder.setText(R.id.wage_item_project, item.key);
                    // value is cast to String, so each amount must arrive as a string or the cast
                    // throws.
                    viewHolder.setText(R.id.wage_item_money, (String) item.value);
                }

                @Override
                protected void convert(ViewHolder viewHolder, Object item, int position) {
                    // convert receives untyped items from the base adapter, and bindValue gives
                    // them their ValueBean type.
                    bindValue(viewHolder, (WageEntity.ValueBean) item, position);
                }
            });
        }
    }
}
