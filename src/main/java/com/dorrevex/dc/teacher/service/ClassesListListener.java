/*
 * Parses the whole response body into one classes entity and hands it to the caller's listener.
 * When parsing yields null, no callback is made.
 */
package com.dorrevex.dc.teacher.service;

import com.dorrevex.dc.teacher.entity.StudentGrowUpClassesEntity;
import com.dorrevex.dc.teacher.util.ParseText;

import org.json.JSONException;
import org.json.JSONObject;

class ClassesListListener extends BaseService2.JsonResponseListener{
    ClassesListListener(StudentGrowUpService service, Object tag) {
        // JsonResponseListener is an inner class of BaseService2, so this binds the service as its
        // enclosing instance.
        service.super(tag);
    }

    @Override
    void onSuccessfulResponse(BaseService.ResponseListener listener, Object tag, JSONObject json) throws JSONException {
        StudentGrowUpClassesEntity e = ParseText.getInstance(StudentGrowUpClassesEntity.class, json);
        if (e != null) {
            listener.onResponseResult(tag, e);
        }
    }
}
