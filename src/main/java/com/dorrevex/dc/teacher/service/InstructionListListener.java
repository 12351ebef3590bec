/*
 * Turns the "replayList" array of a week-plan response into InstructionEntity objects and delivers
 * them in one array callback. WeekPlanService.getPlanSummaryInstructions creates it.
 */
package com.dorrevex.dc.teacher.service;

import com.dorrevex.dc.teacher.entity.InstructionEntity;
import com.dorrevex.dc.teacher.util.ParseText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InstructionListListener extends BaseService2.JsonResponseListener {

    InstructionListListener(WeekPlanService service, Object tag) {
        service.super(tag);
    }

    @Override
    void onSuccessfulResponse(BaseService.ResponseListener listener, Object tag,
                              JSONObject json) throws JSONException {
        ArrayList<InstructionEntity> temp = new ArrayList<InstructionEntity>();
        // This is the same key ReplyListListener reads, but here the items are parsed as
        // InstructionEntity; if the key is missing, JSONException propagates out of this method.
        JSONArray array = json.getJSONArray("replayList");
        for (int i = 0, len = array.length(); i < len; i++) {
            InstructionEntity reply = ParseText.getInstance(InstructionEntity.class,
                    array.getJSONObject(i));
            // Items that parse to null are dropped, so an empty or unparseable array still
            // produces a callback with an empty list.
            if (reply != null) {
                temp.add(reply);
            }
        }
        listener.onResponseResultArray(tag, temp);
    }

}
