package com.dorrevex.dc.teacher.service;

import com.dorrevex.dc.teacher.entity.StudentGrowUpStudentInfoEntity;
import com.dorrevex.dc.teacher.util.ParseText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the whole student-list response into a single StudentGrowUpStudentInfoEntity rather than
 * iterating an array. It calls the listener only when the result is non-null, for
 * StudentGrowUpService.getStudentsList.
 */
class StudentsListListener extends BaseService2.JsonResponseListener {
    StudentsListListener(StudentGrowUpService service, Object tag) {
        service.super(tag);
    }

    @Override
    void onSuccessfulResponse(BaseService.ResponseListener listener, Object tag, JSONObject json) throws JSONException {
        StudentGrowUpStudentInfoEntity e = ParseText.getInstance(StudentGrowUpStudentInfoEntity.class, json);
        if (e != null) {
            listener.onResponseResult(tag, e);
        }
    }
}
