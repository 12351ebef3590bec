/*
 * Sends every week-plan request: reply and instruction lists, plan lists, plan detail, the week
 * list and posting a reply. Each method builds parameters, sometimes seeded from the current
 * login, then posts to an endpoint with a listener that parses the response and calls back with
 * the caller's tag. searchPlanByKeyword picks the list endpoint from the identity, and
 * getPlanSummaryList is that search with an empty keyword.
 */
package com.dorrevex.dc.teacher.service;

import android.content.Context;

import com.dorrevex.dc.teacher.entity.LoginEntity;

public class WeekPlanService extends BaseService2 {

    // getPlanSummaryList2 请求时使用的关键词
    public static String keyword = "";


    public WeekPlanService(Context context) {
        super(context);
    }

    /**
     * 获取计划回复列表
     */
    public void getPlanReplyList(final Object tag, String id) {
        BaseService.ParamsBuilder pb = createParamsBuilder();
        // This sends the same "businessId" key as getPlanSummaryInstructions, but to a different
        // endpoint with a different parser.
        pb.addParam("businessId", id);
        onRequestPost("mobile/weekplan/getReplayList.json", tag,
                pb.build(), new ReplyListListener(this, tag));
    }

    /**
     * 获取总结指导列表
     */
    public void getPlanSummaryInstructions(final Object tag, String id) {
        BaseService.ParamsBuilder pb = createParamsBuilder();
        pb.addParam("businessId", id);
        onRequestPost("mobile/weekplan/getReplayPsList.json", tag,
                pb.build(), new InstructionListListener(this, tag));
    }

    /**
     * 获取工作计划列表
     */
    public void getPlanSummaryList(Object tag, int page, int identity) {
        // Passing an empty keyword lets PlanListListener add its leading entry for identities
        // other than 5, 61 and 62.
        searchPlanByKeyword(tag, page, identity, "");
    }

    /**
     * Unlike searchPlanByKeyword, this method uses page size 5, takes the keyword from the static
     * field and adds otherUserId. It sends identity as a parameter instead of using it to choose
     * an endpoint, and parses the reply as one MyPlanEntity.
     */
    public void getPlanSummaryList2(final Object tag, int page, int identity, String otheruserid) {
        final LoginEntity login = LoginEntity.getLoginResult();
        BaseService.ParamsBuilder pb = createParamsBuilder(login);
        pb.addParam("page", page);
        pb.addParam("pagesize", 5);
        pb.addParam("keyword", keyword);
        pb.addParam("otherUserId", otheruserid);
        pb.addParam("identity", identity);
        onRequestPost("mobile/weekplan/list.json", tag,
                pb.build(), new PlanSummaryListener(this, tag));
    }

    /**
     * 获取工作计划详情
     */
    public void getPlanSummaryShow(final Object tag, String id) {
        final LoginEntity login = LoginEntity.getLoginResult();
        BaseService.ParamsBuilder pb = createParamsBuilder(login);
        pb.addParam("id", id);
        // The same login object goes to the listener, so the returned detail is stamped with the
        // requesting user's id.
        onRequestPost("mobile/weekplan/getbyid.json", tag,
                pb.build(), new PlanSummaryShowListener(this, tag, login));
    }

    /**
     * 获取周列表
     */
    public void getWeekList(Object tag) {
        LoginEntity login = LoginEntity.getLoginResult();
        // No parameters are added beyond what the login-seeded builder supplies.
        BaseService.ParamsBuilder pb = createParamsBuilder(login);
        onRequestPost("mobile/weekplan/weekList.json", tag,
                pb.build(), new WeekListListener(this, tag));
    }

    /**
     * 创建回复
     */
    public void replyPlan(Object tag, String id, String content) {
        // This uses the builder without login seeding, unlike the plan-list and detail requests.
        BaseService.ParamsBuilder pb = createParamsBuilder();
        pb.addParam("content", content);
        pb.addParam("id", id);
        onRequestPost("mobile/weekplan/reply.json", tag,
                pb.build(), new ReplyPlanListener(this, tag));
    }

    public void searchPlanByKeyword(Object tag, int page, final int identity,
                                    final String newkeyword) {
        // 根据身份选择列表接口
        String action = "";
        // For example, identity 4 posts to qtrlist.json, while 1, 6 or any other unlisted value
        // falls through to mylist.json.
        switch (identity) {
            case 2:
                action = "mobile/weekplan/bmlist.json";
                break;
            case 4:
                action = "mobile/weekplan/qtrlist.json";
                break;
            case 8:
                action = "mobile/weekplan/xklist.json";
                break;
            case 3:
                action = "mobile/weekplan/unitlist.json";
                break;
            case 5:
                action = "mobile/weekplan/renderlist.json";
                break;
            case 7:
                action = "mobile/weekplan/attentionlist.json";
                break;
            case 61:
                action = "mobile/weekplan/sharelist.json";
                break;
            case 62:
                action = "mobile/weekplan/mysharelist.json";
                break;
            default:
                action = "mobile/weekplan/mylist.json";
                break;
        }
        LoginEntity login = LoginEntity.getLoginResult();
        // The login read here is also handed to PlanListListener, so every parsed entry carries
        // this caller's userid.
        BaseService.ParamsBuilder pb = createParamsBuilder(login);
        pb.addParam("page", page);
        // Search pages hold 15 items, while getPlanSummaryList2 requests 5.
        pb.addParam("pagesize", 15);
        pb.addParam("keyword", newkeyword);
        onRequestPost(action, tag,
                pb.build(), new PlanListListener(this, tag, newkeyword, identity, login));
    }
}
