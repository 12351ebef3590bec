/*
 * Shows evaluation targets in a RecyclerView with a single row type. Each row is one text line
 * whose content depends on the item's show type, and its left icon marks whether the vote is done.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.solart.turbo.BaseViewHolder;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.EvaluateObjEntity;

public class EvaluateObjAdapter extends LoadMoreAdapter<EvaluateObjEntity, EvaluateObjAdapter.EvaluateViewHolder> {

    public EvaluateObjAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        EvaluateViewHolder viewHolder = new EvaluateViewHolder(inflateItemView(R.layout.fragment_evaluate_item_layout, parent));
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(EvaluateViewHolder holder, EvaluateObjEntity evaluateObjEntity) {
        holder.bind(evaluateObjEntity);
    }

    class EvaluateViewHolder extends BaseViewHolder {

        private TextView subjectView;

        public EvaluateViewHolder(View itemView) {
            super(itemView);
            subjectView = (TextView) itemView.findViewById(R.id.evaluate_subject);
        }

        private void bind(EvaluateObjEntity item) {
            String subject = "";

            // Show type 1 gives "name(subject)", so name "Wang" and subject "Math" give
            // "Wang(Math)". Type 2 gives only the name and type 3 only the subject. Any other
            // value leaves the text empty.
            switch (item.evaluateshowtype) {
                case 1:
                    subject = String.format("%1$s(%2$s)", item.name, item.subject);
                    break;
                case 2:
                    subject = item.name;
                    break;
                case 3:
                    subject = item.subject;
                    break;
            }
            subjectView.setText(subject);
            // The done icon appears when the vote status is null or equals "已评价" (evaluated); any
            // other status gets the undone icon.
            int iconId = item.votestatus == null || (item.votestatus.equals("已评价"))
                    ? R.drawable.ic_action_content_done : R.drawable.ic_action_content_undone;
            // The icon is drawn to the left of the text at its intrinsic size, with no other
            // drawables.
            subjectView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        }
    }
}
