/*
 * Fetches wage records for one month of one year. getWageList adds the month and year to the
 * request parameters and posts them to a fixed path; the listener parses each element of the
 * reply's "data" array into a WageEntity and returns the list to the caller's ResponseListener
 * under the same request tag.
 */
package com.dorrevex.dc.teacher.service;

import android.content.Context;

import com.dorrevex.dc.teacher.entity.WageEntity;
import com.dorrevex.dc.teacher.util.ParseText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WageService extends BaseService2 {

    /**
     * 构造方法
     * 
     * @param appContext
     *            全局上下文
     */
    public WageService(Context appContext) {
        super(appContext);
    }

    public void getWageList(final Object requestTag, final int month, final int year) {
        final String service_name = "mobile/salary/gzck.json";
        final BaseService.ParamsBuilder paramsBuilder = createParamsBuilder();
        // The month is sent under "n" and the year under "y"; both are passed as given, with no
        // range check here.
        paramsBuilder.addParam("n", month);
        paramsBuilder.addParam("y", year);
        onRequestPost(service_name, requestTag,
                paramsBuilder.build(), new JsonResponseListener(requestTag) {

                    @Override
                    void onSuccessfulResponse(final BaseService.ResponseListener listener, final Object tag,
                            final JSONObject jsonData)
                            throws JSONException {
                        final ArrayList<WageEntity> wageEntities = new ArrayList<WageEntity>();
                        // A missing "data" array throws JSONException out of this callback, and an
                        // empty one gives an empty list.
                        final JSONArray jsonArray = jsonData.getJSONArray("data");
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            final JSONObject json_wage = jsonArray.getJSONObject(i);
                            wageEntities.add((ParseText.getInstance(WageEntity.class, json_wage)));
                        }
                        // Entities keep the order in which the server listed them.
                        listener.onResponseResultArray(tag, wageEntities);
                    }
                });
    }
}
