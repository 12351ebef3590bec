/*
 * Parses the nested "weekWork" object of a plan-detail response into one summary entity, stamps it
 * with the requesting user's id and delivers it. When parsing yields null, nothing is delivered.
 */
package com.dorrevex.dc.teacher.service;

import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.entity.PlanSummaryEntity;
import com.dorrevex.dc.teacher.util.ParseText;

import org.json.JSONException;
import org.json.JSONObject;

class PlanSummaryShowListener extends BaseService2.JsonResponseListener {

    private final LoginEntity login;

    PlanSummaryShowListener(WeekPlanService service, Object tag,
                            LoginEntity login) {
        service.super(tag);
        this.login = login;
    }

    @Override
    void onSuccessfulResponse(BaseService.ResponseListener listener, Object tag,
                              JSONObject json) throws JSONException {
        PlanSummaryEntity summ = ParseText.getInstance(
                PlanSummaryEntity.class, json.getJSONObject("weekWork"));
        if (summ != null) {
            // The login is the one captured in getPlanSummaryShow, so the id is the requester's at
            // call time.
            summ.userid = login.userid;
            listener.onResponseResult(tag, summ);
        }
    }

}
