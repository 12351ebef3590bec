/*
 * Lists leave or official-outing requests in a paged RecyclerView built on LoadMoreAdapter. Each
 * CheckHolder binds one CheckEntity: the applicant with the request type, the apply time shortened
 * to month, day and time, the reason, a styled period line and an icon for the review result. Each
 * holder keeps its own SimpleDateFormat instances, so parsing and formatting use only that row's
 * objects.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.CheckEntity;
import com.dorrevex.dc.teacher.util.ParseText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cc.solart.turbo.BaseViewHolder;

/**
 * 用于显示请假或公出的请求列表
 */
public class CheckAdapter extends LoadMoreAdapter<CheckEntity, CheckAdapter.CheckHolder> {
    private final Resources resources;
    /**
     * One ParseText instance styles the digits in every row's time line.
     */
    private final ParseText parser = new ParseText();

    public CheckAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
        this.resources = context.getResources();
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new CheckHolder(LayoutInflater.from(mContext).inflate(R.layout.mycheck_list_item_layout,
                parent, false));
    }

    @Override
    protected void onBindViewHolder(CheckHolder holder, CheckEntity data) {
        holder.bind(data);
    }

    protected class CheckHolder extends BaseViewHolder {
        /**
         * dateFormat parses the stored apply time, while shortDateFormat and dayDateFormat drop
         * the year for display.
         */
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        private final SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        private final SimpleDateFormat dayDateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());

        private TextView proposersView;
        private TextView applyTimeView;
        private TextView descriptionView;
        private TextView timeView;
        private ImageView resultView;

        public CheckHolder(View itemView) {
            super(itemView);
            proposersView = (TextView) itemView.findViewById(R.id.mycheck_item_proposers);
            applyTimeView = (TextView) itemView.findViewById(R.id.mycheck_item_applytime);
            descriptionView = (TextView) itemView.findViewById(R.id.mycheck_item_description);
            timeView = (TextView) itemView.findViewById(R.id.mycheck_item_time);
            resultView = (ImageView) itemView.findViewById(R.id.mycheck_item_result);
        }

        private void bind(CheckEntity data) {
            String kqgcMode = data.kqgcLx;
            // Only the code "1" selects the leave label, and any other value shows the outing
            // label. kqgcLx must not be null.
            String kqgcModeStr = (kqgcMode.equals("1")) ? resources.getString(R.string.label_type_leave)
                    : resources.getString(R.string.label_type_gongchu);

            proposersView.setText(String.format(Locale.getDefault(),
                    "%s\t\t（%s）", data.kqgcAddUsername, kqgcModeStr));
            //申请时间
            try {
                String applyTimeStr = data.kqgcSqsj;

                // If the apply time does not fit yyyy-MM-dd HH:mm, the catch below leaves the
                // field empty instead of failing the bind.
                Date applyTime = dateFormat.parse(applyTimeStr);
                applyTimeView.setText(shortDateFormat.format(applyTime));//MM-dd HH:mm

            } catch (ParseException e) {
                applyTimeView.setText("");
            }

            descriptionView.setText(data.kqgcDirection);//请假事由
            //时间等信息
            String startTime = dayDateFormat.format(Long.valueOf(data.kqgcStarttime)) + data.kqgcStartsd;
            String endTime = dayDateFormat.format(Long.valueOf(data.kqgcEndtime)) + data.kqgcEndsd;

            String timeStr = resources.getString(R.string.format_check_time,
                    startTime, endTime, data.kqgcLength);
            // Digits in the formatted line get size 13 and the grey11 color.
            SpannableString spanTimeStr = parser.setDigitalContentStyle(timeStr,
                    13, resources.getColor(R.color.grey11));
            timeView.setText(spanTimeStr);


            // A missing status counts as 0, and a non-numeric status makes parseInt throw.
            int result = (data.kqgcStatus == null ? 0 : Integer.parseInt(data.kqgcStatus));

            int resId = R.drawable.ic_action_content_uncheck;
            // Statuses 0 and 3, and any value not listed, keep the unchecked icon. Status 1 shows
            // the approved icon and 2 the rejected one.
            switch (result) {
                case 0://未审核
                case 3:
                    break;
                case 1://通过
                    resId = R.drawable.ic_action_content_agree;
                    break;
                case 2://不通过
                    resId = R.drawable.ic_action_content_notpass;
                    break;
            }
            resultView.setImageResource(resId);
        }
    }
}
