/*
 * Handles the response to WeekPlanService.replyPlan by parsing its "adviceReply" object into a
 * ReplyEntity and delivering it. A null parse result produces no callback, and a missing key
 * throws JSONException out of this method.
 */
package com.dorrevex.dc.teacher.service;

import com.dorrevex.dc.teacher.entity.ReplyEntity;
import com.dorrevex.dc.teacher.util.ParseText;

import org.json.JSONException;
import org.json.JSONObject;

class ReplyPlanListener extends BaseService2.JsonResponseListener {

    ReplyPlanListener(WeekPlanService service, Object tag) {
        service.super(tag);
    }

    @Override
    void onSuccessfulResponse(BaseService.ResponseListener listener, Object tag,
                              JSONObject json) throws JSONException {
        ReplyEntity reply = ParseText.getInstance(
                ReplyEntity.class, json.getJSONObject("adviceReply"));
        if (reply != null) {
            listener.onResponseResult(tag, reply);
        }
    }

}
