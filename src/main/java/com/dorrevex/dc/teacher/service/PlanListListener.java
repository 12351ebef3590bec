/*
 * Builds the plan list for WeekPlanService.searchPlanByKeyword. The list may start with a
 * synthetic first entry, followed by each parsed "weekWork" item. The constructor captures the
 * keyword, identity and login used for the request, so the response is shaped with the same
 * values.
 */
package com.dorrevex.dc.teacher.service;

import android.text.TextUtils;

import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.entity.PlanSummaryEntity;
import com.dorrevex.dc.teacher.util.ParseText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PlanListListener extends BaseService2.JsonResponseListener {

    private final String newkeyword;
    private final int identity;
    private final LoginEntity login;

    PlanListListener(WeekPlanService service, Object tag, String newkeyword,
                     int identity, LoginEntity login) {
        service.super(tag);
        this.newkeyword = newkeyword;
        this.identity = identity;
        this.login = login;
    }

    @Override
    void onSuccessfulResponse(BaseService.ResponseListener listener, Object tag,
                              JSONObject json) throws JSONException {
        ArrayList<PlanSummaryEntity> temp = new ArrayList<PlanSummaryEntity>();
        // 无搜索关键词时，在列表首位插入 type 为 1017 的条目
        if (TextUtils.isEmpty(newkeyword) &&
                identity != 5 &&
                identity != 61 &&
                identity != 62) {
            PlanSummaryEntity summ = new PlanSummaryEntity();
            summ.type = 1017;
            temp.add(summ);
        }
        JSONArray array = json.getJSONArray("weekWork");
        for (int i = 0, len = array.length(); i < len; i++) {
            PlanSummaryEntity e = ParseText.getInstance(
                    PlanSummaryEntity.class, array.getJSONObject(i));
            if (e != null) {
                // Each kept item is stamped with the userid of the login captured when the request
                // was made.
                e.userid = login.userid;
                temp.add(e);
            }
        }
        // Items that parse to null are skipped, so the list can be shorter than the array plus the
        // optional leading entry.
        listener.onResponseResultArray(tag, temp);

    }
}
