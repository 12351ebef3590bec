/*
 * Builds a two-tab pager for one plan, with the replies tab first and the leaders' instructions
 * tab second. setupTabs reads the plan id and both lists from the intent, wraps each list in a
 * fragment's arguments, and hands the tab list to a TabPagerAdapter. The tab strip is bound to the
 * same pager. readReplies and readInstructions accept either the entity lists directly or the
 * model lists, which they convert field by field.
 */
package com.dorrevex.dc.teacher.action;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.fragments.LeadershipInstructionFragment;
import com.dorrevex.dc.teacher.action.fragments.PlanCommentsFragment;
import com.dorrevex.dc.teacher.adapter.TabItem;
import com.dorrevex.dc.teacher.adapter.TabPagerAdapter;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.MyPlanEntity;
import com.dorrevex.dc.teacher.model.InstructionModel;
import com.dorrevex.dc.teacher.model.ReplyModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 计划回复与领导批示: two tabs for one plan, its replies with the reply box (PlanCommentsFragment) and
 * its leaders' instructions (LeadershipInstructionFragment).
 * <p>
 * Callers: WorkAdapter puts the plan id under ToastUtils.Extras.PLAN_ID and the lists of the plan
 * row under "C" (MyPlanEntity.ReplayList) and "I" (MyPlanEntity.LdpzList); PlanSummaryShowActivity
 * puts the id under "common.data.id" and the lists as ReplyModel / InstructionModel under
 * "com.dorrevex.office.comments" / "com.dorrevex.office.instruc", which are copied into the former.
 */
public class PlanCommentManagerActivity extends BaseActivity {
    private ViewPager pager;
    private final LinkedList<TabItem> tabItems = new LinkedList<TabItem>();

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.plan_tabs_layout);
        setTitle(R.string.plan_comment_title);
        // setupTabs uses pager, so setupViews must have assigned it before this call.
        setupTabs();
    }

    @Override
    protected void setupViews() {
        pager = (ViewPager) findViewById(R.id.pager);
    }

    private void setupTabs() {
        Intent intent = getIntent();
        String planId = intent.getStringExtra(ToastUtils.Extras.PLAN_ID);
        // The id is looked up under PLAN_ID first and under the general ID extra only when PLAN_ID
        // is absent. If both are missing, the replies fragment gets a null KEY_PARAM.
        if (planId == null) {
            planId = intent.getStringExtra(ToastUtils.Extras.ID);
        }
        Resources resources = getResources();

        // 回复
        Bundle replyArgs = new Bundle();
        // Only the replies fragment receives the plan id, as KEY_PARAM; the instructions tab gets
        // nothing but its list.
        replyArgs.putSerializable("C", readReplies(intent));
        replyArgs.putString(ToastUtils.Extras.KEY_PARAM, planId);
        TabItem replies = new TabItem();
        replies.title = resources.getString(R.string.plan_comment_tab_replies);
        replies.fragment = PlanCommentsFragment.newInstance(replyArgs);
        tabItems.add(replies);

        // 领导批示
        Bundle instructionArgs = new Bundle();
        instructionArgs.putSerializable("I", readInstructions(intent));
        TabItem instructions = new TabItem();
        instructions.title = resources.getString(R.string.plan_comment_tab_instructions);
        instructions.fragment = LeadershipInstructionFragment.newInstance(instructionArgs);
        tabItems.add(instructions);

        // tabItems is filled in order, so the replies tab is page 0 and the instructions tab is
        // page 1.
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), tabItems));
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setViewPager(pager);
    }

    /**
     * The replies to show; replies posted here are appended to this list.
     */
    @SuppressWarnings("unchecked")
    private ArrayList<MyPlanEntity.ReplayList> readReplies(Intent intent) {
        ArrayList<MyPlanEntity.ReplayList> replies = new ArrayList<MyPlanEntity.ReplayList>();
        // An entity list under "C" is copied into a fresh ArrayList, so the fragment does not get
        // the caller's list object. When it is present, the model path is skipped even if model
        // extras exist too.
        Serializable list = intent.getSerializableExtra("C");
        if (list instanceof List) {
            replies.addAll((List<MyPlanEntity.ReplayList>) list);
            return replies;
        }
        ArrayList<Parcelable> models = intent.getParcelableArrayListExtra("com.dorrevex.office.comments");
        // With neither extra present the method returns an empty list, so the tab still opens,
        // showing no replies.
        if (models != null) {
            for (Parcelable item : models) {
                ReplyModel model = (ReplyModel) item;
                MyPlanEntity.ReplayList reply = new MyPlanEntity.ReplayList();
                reply.id = model.id;
                reply.content = model.content;
                reply.time = model.time;
                reply.truename = model.truename;
                reply.fromType = model.fromType;
                reply.untiname = model.untiname;
                replies.add(reply);
            }
        }
        return replies;
    }

    @SuppressWarnings("unchecked")
    private ArrayList<MyPlanEntity.LdpzList> readInstructions(Intent intent) {
        ArrayList<MyPlanEntity.LdpzList> instructions = new ArrayList<MyPlanEntity.LdpzList>();
        Serializable list = intent.getSerializableExtra("I");
        if (list instanceof List) {
            instructions.addAll((List<MyPlanEntity.LdpzList>) list);
            return instructions;
        }
        ArrayList<Parcelable> models = intent.getParcelableArrayListExtra("com.dorrevex.office.instruc");
        if (models != null) {
            // LdpzList is an inner class of MyPlanEntity, unlike ReplayList, so each instruction
            // needs an enclosing instance. One MyPlanEntity built here serves all of them.
            MyPlanEntity outer = new MyPlanEntity();
            for (Parcelable item : models) {
                InstructionModel model = (InstructionModel) item;
                MyPlanEntity.LdpzList instruction = outer.new LdpzList();
                // The field names differ from the model's: id, time and truename become replayId,
                // addtime and userName.
                instruction.replayId = model.id;
                instruction.content = model.content;
                instruction.addtime = model.time;
                instruction.userName = model.truename;
                instruction.fromType = model.fromType;
                instructions.add(instruction);
            }
        }
        return instructions;
    }
}
