/*
 * Parses the full trade-detail response into a StudentCardRecordsEntity and passes it straight to
 * the listener without checking for null. Both StudentCardService.getStudentCardRecords overloads
 * create it.
 */
package com.dorrevex.dc.teacher.service;

import com.dorrevex.dc.teacher.entity.StudentCardRecordsEntity;
import com.dorrevex.dc.teacher.util.ParseText;

import org.json.JSONException;
import org.json.JSONObject;

class StudentCardRecordsListener extends BaseService2.JsonResponseListener{
    StudentCardRecordsListener(StudentCardService service, Object tag) {
        service.super(tag);
    }

    @Override
    void onSuccessfulResponse(BaseService.ResponseListener listener, Object tag,
                              JSONObject json) throws JSONException {
        listener.onResponseResult(tag, ParseText.getInstance(
                StudentCardRecordsEntity.class, json));
    }
}
