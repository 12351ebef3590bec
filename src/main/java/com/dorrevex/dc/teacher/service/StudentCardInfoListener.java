/*
 * Parses the full card-detail response into a StudentCardInfoEntity and passes the result straight
 * to the listener without a null check. Both StudentCardService.getStudentCardInfo overloads
 * create it.
 */
package com.dorrevex.dc.teacher.service;

import com.dorrevex.dc.teacher.entity.StudentCardInfoEntity;
import com.dorrevex.dc.teacher.util.ParseText;

import org.json.JSONException;
import org.json.JSONObject;

class StudentCardInfoListener extends BaseService2.JsonResponseListener {

    StudentCardInfoListener(StudentCardService service, Object tag) {
        service.super(tag);
    }

    @Override
    void onSuccessfulResponse(BaseService.ResponseListener listener, Object tag,
                              JSONObject json) throws JSONException {
        listener.onResponseResult(tag, ParseText.getInstance(
                StudentCardInfoEntity.class, json));
    }


}
