/*
 * Binds each MonitoringEntity row: receiving unit and person, status and reply-mark lines with a
 * styled tail, sources, and the receive and reply times. Times are parsed with the full pattern
 * and shown in the short month-day, hour-minute pattern. Both date fields are cleared first, so a
 * reused row whose time is blank or fails to parse shows nothing instead of an older value.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.MonitoringEntity;
import com.dorrevex.dc.teacher.util.ParseText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 督导监察适配器
 */
public class MonitoringAdapter extends BaseListAdapter2 {
    private final Resources resources;
    private final ParseText parser = new ParseText();
    private final SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private final SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    public MonitoringAdapter(Context context, List list) {
        super(context, list, R.layout.monitoring_show_list_item_layout);
        this.resources = context.getResources();
    }


    @Override
    public void getViewByVH(ViewHolder vh, Object item, int position) {
        MonitoringEntity monitoring = (MonitoringEntity) item;
        String people = monitoring.getReceivetruename();
        String receiver = monitoring.getReceiveunitname();
        vh.setText(R.id.monitoring_item_unitname, resources.getString(R.string.format_unitname, receiver, people));

        String state = resources.getString(R.string.format_state, monitoring.getReceivestatus());
        // The formatted status string goes to arrangeContentStyle with index 3 and its length, the
        // orangered colour, size 14 and the normal typeface. The styled result becomes the row
        // text.
        vh.setText(R.id.monitoring_item_restatus, parser.arrangeContentStyle(state, 3, state.length(),
                resources.getColor(R.color.orangered), 14, Typeface.NORMAL));
        vh.setText(R.id.monitoring_item_source, resources.getString(R.string.format_receive_source, monitoring.getReceivesource()));
        // Both times must be non-null, since trim is called on them. A blank time leaves its
        // field empty.
        vh.setText(R.id.monitoring_item_redate, "");
        // Clearing before the try blocks is what keeps a recycled row from showing a previous
        // item's dates.
        vh.setText(R.id.monitoring_item_reply_date, "");
        try {
            String received = monitoring.getReceivetime();
            if (!received.trim().equals("")) {
                // If this parse fails, the field stays empty; the reply date is parsed separately.
                Date date = fullDateFormat.parse(received);
                // The year and seconds of the parsed time are dropped; only month, day, hour and
                // minute are shown.
                vh.setText(R.id.monitoring_item_redate, shortDateFormat.format(date));
            }
        } catch (ParseException pe) {
        }
        try {
            String replyTime = monitoring.getReplytime();
            if (!replyTime.trim().equals("")) {
                Date date = fullDateFormat.parse(replyTime);
                // Unlike the receive time, the reply time is wrapped in the format_reply_date
                // string.
                vh.setText(R.id.monitoring_item_reply_date, resources.getString(R.string.format_reply_date, shortDateFormat.format(date)));
            }
        } catch (ParseException pe) {
        }
        String mark = resources.getString(R.string.format_reply_mark, monitoring.getReplytatus());
        // Same styling call as the status line, but starting at index 5 of the mark string.
        vh.setText(R.id.monitoring_item_mark, parser.arrangeContentStyle(mark, 5, mark.length(),
                resources.getColor(R.color.orangered), 14, Typeface.NORMAL));
        String replyer = monitoring.getReplysource();
        vh.setText(R.id.monitoring_item_reply_source, resources.getString(R.string.format_reply_source, replyer));
    }
}
