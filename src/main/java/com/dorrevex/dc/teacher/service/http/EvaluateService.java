package com.dorrevex.dc.teacher.service.http;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.common.library.exception.NetworkException;
import com.dorrevex.dc.teacher.entity.EvaluateObjEntity;
import com.dorrevex.dc.teacher.model.EvaluateObjModel;

/**
 * Synchronous evaluation operations for WorkerThread.onRun: each one sends the request of its twin
 * in service.EvaluateService (mobile/teacher/evaluation/*) and waits for the answer, so it must not
 * be called on the main thread. Failures are thrown as NetworkException.
 */
public class EvaluateService {
    private final Context context;
    private final SyncRequests requests;

    public EvaluateService(Context context) {
        this.context = context;
        this.requests = new SyncRequests(context);
    }

    /**
     * service.EvaluateService sending on the synchronous queue.
     */
    private com.dorrevex.dc.teacher.service.EvaluateService newService() {
        return new com.dorrevex.dc.teacher.service.EvaluateService(context) {
            @Override
            public RequestQueue getRequestQueue() {
                return SyncRequests.getRequestQueue();
            }
        };
    }

    /**
     * The next teacher to evaluate in the project (mobile/teacher/evaluation/nextteacherinfo.json),
     * or null when none is left (the server sends no teacher, or one without an id).
     */
    public EvaluateObjModel getEvaluateNextTeacher(final String projectId) throws NetworkException {
        SyncRequests.Answer answer = requests.execute(newService(),
                new SyncRequests.Request<com.dorrevex.dc.teacher.service.EvaluateService>() {
                    @Override
                    public void send(com.dorrevex.dc.teacher.service.EvaluateService service, Object tag) {
                        service.getEvaluateNextTeacher(tag, projectId);
                    }
                });
        EvaluateObjEntity teacher = (EvaluateObjEntity) answer.getResult();
        if (teacher == null || TextUtils.isEmpty(teacher.id)) {
            return null;
        }
        return SyncRequests.toModel(teacher, EvaluateObjModel.class);
    }

    /**
     * Cancels the requests still running; their calls fail.
     */
    public void shutdownHttpClient() {
        requests.cancelAll();
    }
}
