/*
 * Renders week-work entries in a load-more list, each as a card with author title, day range,
 * styled add time, read and comment counts, avatar and an attachment list. Binding also attaches
 * handlers. An attachment tap sends a download broadcast, and a tap on the comment count opens the
 * comment manager with the plan's replies. In personal mode, avatar and title taps open the
 * author's personal plan screen. The search row's click goes to a listener that the owner sets
 * before rows are created.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.solart.turbo.BaseViewHolder;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.PlanCommentManagerActivity;
import com.dorrevex.dc.teacher.action.PlanSummaryPersonageActivity;
import com.dorrevex.dc.teacher.entity.AttachEntity;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.entity.MyPlanEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.util.AppUtils;
import com.dorrevex.dc.teacher.util.ParseText;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

import java.io.Serializable;

/**
 * Binds week-work entries. Rows are either a search bar (view type 1017) or a work item, so the
 * holder type is the shared base BaseViewHolder.
 */
public class WorkAdapter extends LoadMoreAdapter<MyPlanEntity.WeekWork, BaseViewHolder> {

    private final Resources resources;
    private final SparseIntArray stateStrings = new SparseIntArray();
    /**
     * One ParseText instance is shared by every bind to style the add-time string.
     */
    private final ParseText parseText = new ParseText();

    /**
     * When true, bind also wires avatar and title taps to the author's personal page; the flag is
     * read on every bind.
     */
    public boolean personalMode;
    private View.OnClickListener clickListener;

    int shareType;//为 62 时标题显示为分享信息

    /**
     * shareType only switches the title format in bind, and any value other than 62 gives the
     * normal author title.
     */
    public WorkAdapter(Context context, RecyclerView recyclerView, boolean personalMode, int shareType) {
        super(context, recyclerView);

        resources = context.getResources();

        this.personalMode = personalMode;
        this.shareType = shareType;

        stateStrings.put(0, R.string.plan_state_draft);
        stateStrings.put(1, R.string.plan_state_done);
        stateStrings.put(2, R.string.plan_state_staycheck);
        stateStrings.put(3, R.string.plan_state_checkdone);
        stateStrings.put(4, R.string.plan_state_checkfail);
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // 1017 为搜索栏条目
        if (viewType == 1017) {
            return new SearchViewHolder(inflateItemView(R.layout.fragment_plan_item_search, parent));
        } else {
            return new WorkViewHolder(inflateItemView(R.layout.fragment_myplan_item2, parent));
        }
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder viewHolder, MyPlanEntity.WeekWork work) {
        if (viewHolder instanceof WorkViewHolder) {
            WorkViewHolder workHolder = (WorkViewHolder) viewHolder;
            workHolder.bind(work);
        }
    }


    class WorkViewHolder extends BaseViewHolder {

        private TextView titleView;
        private TextView rangeView;
        private TextView addTimeView;
        private TextView readCountView;//浏览次数
        private TextView contentView;
        private TextView commentView;
        private ImageView headView;
        private ListView attachList;

        public WorkViewHolder(View itemView) {
            super(itemView);


            titleView = (TextView) itemView.findViewById(R.id.myplan_item_title);
            rangeView = (TextView) itemView.findViewById(R.id.myplan_item_range);
            addTimeView = (TextView) itemView.findViewById(R.id.myplan_item_addtime);
            readCountView = (TextView) itemView.findViewById(R.id.read_count);
            contentView = (TextView) itemView.findViewById(R.id.content);
            commentView = (TextView) itemView.findViewById(R.id.comment);
            headView = (ImageView) itemView.findViewById(R.id.head);
            attachList = (ListView) itemView.findViewById(R.id.listview_accessory);

        }

        private void bind(final MyPlanEntity.WeekWork work) {

            // Normal titles read name(unit), three spaces, then the template, e.g. addUsername
            // "N", addUnitname "U" and templateName "Weekly" give "N(U)   Weekly". With shareType
            // 62 the title names the template and, after 分享给：, the user it was shared with.
            if(shareType!=62)
            {
                titleView.setText(work.addUsername + "(" + work.addUnitname + ")" + "   " + work.templateName);
            }else
            {
                titleView.setText("我的"+work.templateName+"分享给： "+work.businessUserName);
            }
            rangeView.setText(work.weekDay);

            // The add time is first put into the format_addtime string, then styled by ParseText
            // with the argument 12 and the steelblue color.
            SpannableString addTime = parseText.setDigitalContentStyle(
                    resources.getString(R.string.format_addtime, work.addTime), 12, resources.getColor(R.color.steelblue));

            contentView.setText(work.content);
            addTimeView.setText(addTime);
            // The read count sits between 浏览 and 次, e.g. 5 shows as 浏览 5 次.
            readCountView.setText("浏览 " + work.readCount + " 次");
            // The comment count is the reply list's size, or 0 when the list is null, e.g. three
            // replies show 3.
            commentView.setText(work.replayList == null ? "0" : "" + work.replayList.size());

            AppUtils.Glide(mContext, work.addUserzp, headView, R.drawable.widget_default_avatar_small);

            // Each bind builds a new AttachmentAdapter over this work's fileList, replacing the
            // previous row's attachments in the reused holder.
            AttachmentAdapter myPlanAdapter = new AttachmentAdapter(mContext, work.fileList);
            attachList.setAdapter(myPlanAdapter);

            // Called after setAdapter, so whatever sizing it does sees the new attachment rows.
            AppUtils.setListViewHeightBasedOnChildren(attachList);
            /* 附件列表条目点击事件 */
            attachList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NBSEventTraceEngine.onItemClickEnter(view, position, this);

                    // A fresh AttachEntity is filled with the tapped file's id, path, name, size
                    // and state, so the broadcast carries its own object rather than the list
                    // entry.
                    AttachEntity entity = new AttachEntity();

                    entity.id = work.fileList.get(position).id;
                    entity.path = work.fileList.get(position).path;
                    entity.name = work.fileList.get(position).name;
                    entity.size = work.fileList.get(position).size;
                    entity.state = work.fileList.get(position).state;

                    // The download is requested by an implicit broadcast with the downloadAction
                    // action and the attachment under the ATTACHMENT extra; any receiver
                    // registered for that action gets it.
                    Intent intent = new Intent();
                    intent.setAction(AppBroadcastReceiver.ActionNames.downloadAction);
                    intent.putExtra(ToastUtils.Extras.ATTACHMENT, entity);
                    mContext.sendBroadcast(intent);
                    NBSEventTraceEngine.onItemClickExit();
                }
            });


            commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);

                    Intent intent = new Intent(mContext, PlanCommentManagerActivity.class);

                    // The reply list and ldpzList are put as Serializable extras under keys C and
                    // I, so both list objects must be serializable at runtime.
                    intent.putExtra(ToastUtils.Extras.PLAN_ID, work.id);
                    intent.putExtra("C", (Serializable) work.replayList);
                    intent.putExtra("I", (Serializable) work.ldpzList);
                    // The extra ps is set to 1 only when the work's author is the logged-in user;
                    // addUserid must be non-null, since equals is called on it.
                    if (work.addUserid.equals(LoginEntity.getLoginResult().userid)) {

                        intent.putExtra("ps", "1");
                    }


                    IntentUtils.getInstance().startActivity(mContext, intent);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            if (personalMode) {
                // The avatar and title handlers do the same thing: each opens the personal page
                // with the author's addUserid.
                headView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        Intent intent = new Intent(mContext, PlanSummaryPersonageActivity.class);
                        intent.putExtra(PlanSummaryPersonageActivity.EXTRA_USER_ID, work.addUserid);
                        IntentUtils.getInstance().startActivity(mContext, intent);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });

                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        Intent intent = new Intent(mContext, PlanSummaryPersonageActivity.class);
                        intent.putExtra(PlanSummaryPersonageActivity.EXTRA_USER_ID, work.addUserid);
                        IntentUtils.getInstance().startActivity(mContext, intent);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });

            }
        }
    }

    class SearchViewHolder extends BaseViewHolder {

        private TextView searchView;

        public SearchViewHolder(View itemView) {
            super(itemView);

            searchView = (TextView) itemView.findViewById(R.id.plan_item_search);
            searchView.setOnClickListener(clickListener);
        }
    }

    /**
     * Must be called before the first search row is created, since each holder copies the listener
     * only when it is built.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

}
