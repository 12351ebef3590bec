/*
 * Fetches one page of survey records for the teacher. getSurveys posts the page parameters to a
 * fixed path, and its JsonResponseListener turns the "infoList" array of the reply into
 * SurveyEntity objects, which it hands to the caller's ResponseListener under the same request
 * tag.
 */
package com.dorrevex.dc.teacher.service;

import android.content.Context;

import com.dorrevex.dc.teacher.entity.SurveyEntity;
import com.dorrevex.dc.teacher.util.ParseText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyService extends BaseService2 {

    /**
     * 构造方法
     * 
     * @param appContext
     *            全局上下文
     */
    public SurveyService(final Context appContext) {
        super(appContext);
    }

    
    /**
     * 获得调查列表
     * 
     * @param requestTag
     * @param page
     *            页码
     */
    public void getSurveys(final Object requestTag, final int page) {
        final String service_name = "teacher/surveyInfo/surveyInfoList.json";
        // The page number is handed to createParamsBuilder(page); no other filter is added.
        final BaseService.ParamsBuilder paramsBuilder = createParamsBuilder(page);
        onRequestPost(service_name, requestTag, paramsBuilder.build(),
                new JsonResponseListener(requestTag) {

                    @Override
                    void onSuccessfulResponse(final BaseService.ResponseListener listener, final Object tag,
                            final JSONObject jsonData)
                            throws JSONException {
                        final ArrayList<SurveyEntity> surveys = new ArrayList<SurveyEntity>();
                        // This reply keeps its rows under "infoList", not "data" as the other
                        // services read; a missing key throws JSONException out of this callback.
                        final JSONArray jsonArray = jsonData.getJSONArray("infoList");
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            final JSONObject json_survey = jsonArray.getJSONObject(i);
                            surveys.add(ParseText.getInstance(
                                    SurveyEntity.class, json_survey));
                        }
                        // Entities keep reply order, and an empty array gives an empty list.
                        listener.onResponseResultArray(tag, surveys);
                    }
                });
    }
}
