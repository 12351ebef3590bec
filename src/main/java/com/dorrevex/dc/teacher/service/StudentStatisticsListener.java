package com.dorrevex.dc.teacher.service;

import com.dorrevex.dc.teacher.entity.StudentStatisticsEntity;
import com.dorrevex.dc.teacher.util.ParseText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the full trade-statistics response into a StudentStatisticsEntity and hands it to the
 * listener unchecked, so a null parse result is passed on. Both getStudentCardStatistics overloads
 * create it.
 */
class StudentStatisticsListener extends BaseService2.JsonResponseListener {
    StudentStatisticsListener(StudentCardService service, Object tag) {
        service.super(tag);
    }

    @Override
    void onSuccessfulResponse(BaseService.ResponseListener listener, Object tag,
                              JSONObject json) throws JSONException {
        listener.onResponseResult(tag, ParseText.getInstance(
                StudentStatisticsEntity.class, json));
    }
}
