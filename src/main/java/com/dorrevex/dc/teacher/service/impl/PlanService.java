/*
 * Runs plan and summary reads on the caller's thread. Each public method wraps one WeekPlanService
 * call in a SyncRequests.Request and hands it to requests.execute, together with a fresh
 * WeekPlanService whose queue is the synchronous one. It then turns the entities in the returned
 * Answer into models. getPlanSummaryShow chains three such calls for one id (plan, then replies,
 * then instructions) and stops after the first one when it yields no plan. Every call goes through
 * the single SyncRequests held in requests, which shutdownHttpClient also uses to cancel.
 */
package com.dorrevex.dc.teacher.service.impl;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.common.library.exception.NetworkException;
import com.dorrevex.dc.teacher.entity.InstructionEntity;
import com.dorrevex.dc.teacher.entity.PlanSummaryEntity;
import com.dorrevex.dc.teacher.model.AttachModel;
import com.dorrevex.dc.teacher.model.InstructionModel;
import com.dorrevex.dc.teacher.model.PlanSummaryModel;
import com.dorrevex.dc.teacher.model.ReplyModel;
import com.dorrevex.dc.teacher.service.WeekPlanService;
import com.dorrevex.dc.teacher.service.http.SyncRequests;

import java.util.ArrayList;

/**
 * Synchronous plan / summary operations for WorkerThread.onRun: each one sends the requests of its
 * twin in service.WeekPlanService (mobile/weekplan/*) and waits for the answers. Failures are thrown
 * as NetworkException.
 */
public class PlanService {
    private final Context context;
    /**
     * One SyncRequests per PlanService, created with the same context; every execute below and the
     * cancelAll in shutdownHttpClient go through it.
     */
    private final SyncRequests requests;

    public PlanService(Context context) {
        this.context = context;
        this.requests = new SyncRequests(context);
    }

    /**
     * WeekPlanService sending on the synchronous queue.
     */
    private WeekPlanService newService() {
        // A new service is built for each request. Overriding getRequestQueue sends its requests
        // to the queue SyncRequests serves instead of the service's own.
        return new WeekPlanService(context) {
            @Override
            public RequestQueue getRequestQueue() {
                return SyncRequests.getRequestQueue();
            }
        };
    }

    /**
     * One plan or summary (mobile/weekplan/getbyid.json) with its replies
     * (mobile/weekplan/getReplayList.json) and leaders' instructions
     * (mobile/weekplan/getReplayPsList.json), or null when the server sent no plan.
     */
    @SuppressWarnings("unchecked")
    public PlanSummaryModel getPlanSummaryShow(final String id) throws NetworkException {
        // First request, for the plan itself. A NetworkException thrown here ends the method
        // before the reply and instruction requests are sent.
        SyncRequests.Answer answer = requests.execute(newService(),
                new SyncRequests.Request<WeekPlanService>() {
                    @Override
                    public void send(WeekPlanService service, Object tag) {
                        service.getPlanSummaryShow(tag, id);
                    }
                });
        PlanSummaryEntity entity = (PlanSummaryEntity) answer.getResult();
        // No plan means the replies and instructions are never fetched.
        if (entity == null) {
            return null;
        }
        PlanSummaryModel model = SyncRequests.toModel(entity, PlanSummaryModel.class);

        SyncRequests.Answer replies = requests.execute(newService(),
                new SyncRequests.Request<WeekPlanService>() {
                    @Override
                    public void send(WeekPlanService service, Object tag) {
                        service.getPlanReplyList(tag, id);
                    }
                });
        // Replies convert directly with toModels. Instructions below need fields renamed, so they
        // are built by hand.
        model.replys = SyncRequests.toModels(replies.getResults(), ReplyModel.class);

        SyncRequests.Answer instructions = requests.execute(newService(),
                new SyncRequests.Request<WeekPlanService>() {
                    @Override
                    public void send(WeekPlanService service, Object tag) {
                        service.getPlanSummaryInstructions(tag, id);
                    }
                });
        // Set before the null check, so listInstruc is an empty list rather than null when the
        // server sent no instructions.
        model.listInstruc = new ArrayList<InstructionModel>();
        ArrayList<InstructionEntity> entities = (ArrayList<InstructionEntity>) instructions.getResults();
        if (entities != null) {
            for (InstructionEntity instruction : entities) {
                InstructionModel item = new InstructionModel();
                // The field names differ: the entity's replayId becomes the model's id, and
                // userName becomes truename.
                item.id = instruction.replayId;
                item.content = instruction.content;
                item.time = instruction.time;
                item.truename = instruction.userName;
                item.fromType = instruction.fromType;
                // Each instruction's attachments are converted separately into AttachModel items.
                item.attachs = SyncRequests.toModels(instruction.attachs, AttachModel.class);
                model.listInstruc.add(item);
            }
        }
        return model;
    }

    /**
     * One page (of 15) of the plans of the given list (identity, see
     * WeekPlanService.searchPlanByKeyword) whose text holds the keyword.
     */
    public ArrayList<PlanSummaryModel> searchPlanByKeyword(final int page, final int identity,
                                                          final String keyword) throws NetworkException {
        SyncRequests.Answer answer = requests.execute(newService(),
                new SyncRequests.Request<WeekPlanService>() {
                    @Override
                    public void send(WeekPlanService service, Object tag) {
                        service.searchPlanByKeyword(tag, page, identity, keyword);
                    }
                });
        // Always returns a list. It is empty when the answer has no results or holds only skipped
        // rows.
        ArrayList<PlanSummaryModel> plans = new ArrayList<PlanSummaryModel>();
        if (answer.getResults() != null) {
            for (Object item : answer.getResults()) {
                // Null rows are skipped by the check below rather than converted.
                PlanSummaryEntity plan = (PlanSummaryEntity) item;
                // type 1017 is the search row the list puts first when there is no keyword.
                if (plan != null && plan.type != 1017) {
                    plans.add(SyncRequests.toModel(plan, PlanSummaryModel.class));
                }
            }
        }
        return plans;
    }

    /**
     * Cancels the requests still running; their calls fail.
     */
    public void shutdownHttpClient() {
        requests.cancelAll();
    }
}
