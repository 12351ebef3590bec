package com.dorrevex.dc.teacher.service.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.common.library.exception.NetworkException;
import com.dorrevex.dc.teacher.model.SurveyModel;

import java.util.ArrayList;

/**
 * Synchronous survey list for WorkerThread.onRun: sends the request of service.SurveyService
 * (teacher/surveyInfo/surveyInfoList.json) and waits for the answer. Failures are thrown as
 * NetworkException.
 */
public class SurveyService {
    private final Context context;
    private final SyncRequests requests;

    public SurveyService(Context context) {
        this.context = context;
        this.requests = new SyncRequests(context);
    }

    /**
     * One page of surveys (pages of BaseService2.PAGE_SIZE).
     */
    public ArrayList<SurveyModel> getSurveys(final int page) throws NetworkException {
        com.dorrevex.dc.teacher.service.SurveyService service = new com.dorrevex.dc.teacher.service.SurveyService(context) {
            @Override
            public RequestQueue getRequestQueue() {
                return SyncRequests.getRequestQueue();
            }
        };
        SyncRequests.Answer answer = requests.execute(service,
                new SyncRequests.Request<com.dorrevex.dc.teacher.service.SurveyService>() {
                    @Override
                    public void send(com.dorrevex.dc.teacher.service.SurveyService service, Object tag) {
                        service.getSurveys(tag, page);
                    }
                });
        return SyncRequests.toModels(answer.getResults(), SurveyModel.class);
    }

    /**
     * Cancels the requests still running; their calls fail.
     */
    public void shutdownHttpClient() {
        requests.cancelAll();
    }
}
