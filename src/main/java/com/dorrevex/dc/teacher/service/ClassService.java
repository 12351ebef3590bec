/*
 * Fetches the class list. It posts the parameters from createParamsBuilder to the class-list
 * endpoint and parses each bjxxList entry into a ClassEntity, returning the list through
 * onResponseResultArray under the same tag.
 */
package com.dorrevex.dc.teacher.service;

import android.content.Context;

import com.dorrevex.dc.teacher.entity.ClassEntity;
import com.dorrevex.dc.teacher.util.ParseText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassService extends BaseService2 {
    public ClassService(Context context) {
        super(context);
    }

    public void getClasses(Object tag) {
        ParamsBuilder paramsBuilder = createParamsBuilder();
        onRequestPost("/mobile/ocard/classlist.json", tag, paramsBuilder.build(),
                new JsonResponseListener(tag) {

                    @Override
                    void onSuccessfulResponse(ResponseListener listener, Object tag,
                                              JSONObject result) throws JSONException {
                        ArrayList<ClassEntity> classList = new ArrayList<ClassEntity>();
                        JSONArray bjxxList = result.getJSONArray("bjxxList");
                        int length = bjxxList.length();
                        for (int i = 0; i < length; ++i) {
                            ClassEntity classEntity = ParseText.getInstance(
                                    ClassEntity.class, bjxxList.getJSONObject(i));
                            // Each parsed entry is appended as returned, one per bjxxList item, so
                            // the list keeps the server's length and order.
                            classList.add(classEntity);
                        }
                        listener.onResponseResultArray(tag, classList);
                    }
                });
    }
}
