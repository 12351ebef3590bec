/*
 * Collects the "replayList" array of a plan-reply response into ReplyEntity objects and delivers
 * them in one array callback. WeekPlanService.getPlanReplyList uses it.
 */
package com.dorrevex.dc.teacher.service;

import com.dorrevex.dc.teacher.entity.ReplyEntity;
import com.dorrevex.dc.teacher.util.ParseText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReplyListListener extends BaseService2.JsonResponseListener {

    ReplyListListener(WeekPlanService service, Object tag) {
        service.super(tag);
    }

    @Override
    void onSuccessfulResponse(BaseService.ResponseListener listener, Object tag,
                              JSONObject json) throws JSONException {
        ArrayList<ReplyEntity> temp = new ArrayList<ReplyEntity>();
        // If the key is missing, JSONException propagates out, and the listener receives no array
        // callback from this method.
        JSONArray array = json.getJSONArray("replayList");
        for (int i = 0, len = array.length(); i < len; i++) {
            ReplyEntity reply = ParseText.getInstance(ReplyEntity.class,
                    array.getJSONObject(i));
            // Null parse results are skipped, so the list can be shorter than the array, and an
            // empty array still calls back with an empty list.
            if (reply != null) {
                temp.add(reply);
            }
        }
        listener.onResponseResultArray(tag, temp);
    }

}
