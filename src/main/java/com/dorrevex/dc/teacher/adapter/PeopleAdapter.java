/*
 * Lists people with header rows mixed in, in a load-more list: getItemType reports each entity's
 * type, onCreateItemViewHolder turns that into a person or header holder, and onBindViewHolder
 * fills only person rows with subject, name and duty.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.solart.turbo.BaseViewHolder;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.PeopleEntity;

public class PeopleAdapter extends LoadMoreAdapter<PeopleEntity, BaseViewHolder> {

    public PeopleAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    protected int getItemType(int position) {
        // entity.type is used directly as the view type and must match the check in
        // onCreateItemViewHolder.
        PeopleEntity entity = getItem(position);
        return entity.type;
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is a person row, and every other value inflates the header layout, e.g. types 1
        // and 5 both become headers.
        return (viewType == 0) ? new PeopleViewHolder(inflateItemView(R.layout.activity_check_peoples_item, parent))
                : new HeaderViewHolder(inflateItemView(R.layout.activity_check_peoples_headerview, parent));
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder viewHolder, PeopleEntity entity) {
        // Header holders get no binding, so a header shows its inflated layout unchanged whatever
        // the entity holds.
        if (viewHolder instanceof PeopleViewHolder) {
            ((PeopleViewHolder) viewHolder).bind(entity);
        }
    }

    class PeopleViewHolder extends BaseViewHolder {

        private TextView subjectView;
        private TextView nameView;
        private TextView dutyView;

        public PeopleViewHolder(View itemView) {
            super(itemView);

            subjectView = (TextView) itemView.findViewById(R.id.noticepeople_item_subject);
            nameView = (TextView) itemView.findViewById(R.id.noticepeople_item_name);
            dutyView = (TextView) itemView.findViewById(R.id.noticepeople_item_duty);
        }

        private void bind(PeopleEntity entity) {
            subjectView.setText(entity.subject);
            nameView.setText(entity.name);
            dutyView.setText(entity.duty);
        }
    }

    /**
     * Only wraps the inflated header view and holds no fields.
     */
    class HeaderViewHolder extends BaseViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
