/*
 * Shows students for the growth screen. Each row shows the xm, xjh and bjmc text fields and the
 * zpdz photo. Tapping the row layout opens a hybrid web page for that student through
 * AppUtils.startWebViewHybridNewActivity. The call passes the xm value and a path whose xsId query
 * value is the student's id.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.StudentGrowUpStudentInfoEntity;
import com.dorrevex.dc.teacher.util.AppUtils;

/**
 * 学生成长 显示学生
 */
public class StudentGrowUpAdapter extends LoadMoreAdapter<StudentGrowUpStudentInfoEntity.DataBean, StudentGrowUpAdapter.StudentGrowUpViewHolder> {
    public StudentGrowUpAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    protected StudentGrowUpViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new StudentGrowUpViewHolder(inflateItemView(R.layout.item_student_grow_up_student, parent));
    }

    @Override
    protected void onBindViewHolder(StudentGrowUpViewHolder holder, final StudentGrowUpStudentInfoEntity.DataBean studentGrowUpStudentInfoEntity) {
        holder.bind(studentGrowUpStudentInfoEntity);
    }


    class StudentGrowUpViewHolder extends cc.solart.turbo.BaseViewHolder {
        private ImageView headImageView;
        private TextView nameView;
        private TextView numView;
        private TextView classView;
        private LinearLayout layoutView;

        public StudentGrowUpViewHolder(View v) {
            super(v);
            headImageView = (ImageView) v.findViewById(R.id.item_grow_up_headimg);
            nameView = (TextView) v.findViewById(R.id.item_grow_up_name);
            numView = (TextView) v.findViewById(R.id.item_grow_up_num);
            classView = (TextView) v.findViewById(R.id.item_grow_up_class);
            layoutView = (LinearLayout) v.findViewById(R.id.layout);
        }

        private void bind(final StudentGrowUpStudentInfoEntity.DataBean studentGrowUpStudentInfoEntity) {
            nameView.setText(studentGrowUpStudentInfoEntity.xm);
            numView.setText(studentGrowUpStudentInfoEntity.xjh);
            classView.setText(studentGrowUpStudentInfoEntity.bjmc);
            // The zpdz value, the head image view and the person drawable resource go to
            // AppUtils.Glide.
            AppUtils.Glide(mContext, studentGrowUpStudentInfoEntity.zpdz,headImageView, R.drawable.ic_action_social_person);
            // A new listener is set on every bind and captures the final parameter, so a recycled
            // row opens the student it currently shows.
            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The enter and exit trace calls bracket the navigation so the click is
                    // recorded around it.
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // For example, id 42 yields
                    // "mobile/studentArchives/main.action?notitle_webview=true&xsId=42"; the id is
                    // appended as is.
                    AppUtils.startWebViewHybridNewActivity(mContext, studentGrowUpStudentInfoEntity.xm, "mobile/studentArchives/main.action?notitle_webview=true&xsId=" + studentGrowUpStudentInfoEntity.id);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }
}
