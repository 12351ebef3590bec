/*
 * Adapts homework entries to a load-more RecyclerView. Each row shows the content, the send time
 * and two buttons. Both buttons share one click listener, which is set through setOnClickListener.
 * Each button carries the row's position as its tag, so the listener can find the item, and tells
 * the buttons apart by view id.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.HomeworkEntity;

import java.text.SimpleDateFormat;
import java.util.Locale;

import mehdi.sakout.fancybuttons.FancyButton;

public class HomeworkAdapter extends LoadMoreAdapter<HomeworkEntity, HomeworkAdapter.HomeworkViewHolder> {
    /**
     * The pattern gives year-month-day followed by hour:minute in the device's default locale. The
     * formatter is shared by every row.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private View.OnClickListener clickListener;
    public HomeworkAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    protected cc.solart.turbo.BaseViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        // The same item layout is used whatever the view type.
        return new HomeworkViewHolder(inflateItemView(R.layout.fragment_preparehomework_item_layout, viewGroup));
    }

    @Override
    protected void onBindViewHolder(HomeworkViewHolder holder, HomeworkEntity homeworkEntity) {
        // The position is read from the holder when the row is bound and then stored as each
        // button's tag.
        holder.bind(homeworkEntity, holder.getPosition());
    }

    /**
     * The listener is read only during bind, so rows bound before this call keep the old listener
     * until they are bound again.
     */
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class HomeworkViewHolder extends cc.solart.turbo.BaseViewHolder {
        private TextView contentView;
        private TextView datetimeView;
        private FancyButton modifyButton;
        private FancyButton lookButton;

        public HomeworkViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView)itemView.findViewById(R.id.homework_item_content);
            datetimeView = (TextView)itemView.findViewById(R.id.homework_item_datetime);
            modifyButton = (FancyButton) itemView.findViewById(R.id.homework_item_modify);
            lookButton = (FancyButton) itemView.findViewById(R.id.homework_item_look);
        }

        private void bind(HomeworkEntity entity, int position){
            contentView.setText(entity.content);
            datetimeView.setText(dateFormat.format(entity.sendTime));

            // Both buttons receive the same Integer tag and the same listener, so the listener
            // must read the clicked view's id to know which action was chosen.
            modifyButton.setTag(position);
            modifyButton.setOnClickListener(clickListener);

            lookButton.setTag(position);
            lookButton.setOnClickListener(clickListener);

        }
    }
}
