package com.dorrevex.dc.teacher.service.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.common.library.exception.NetworkException;
import com.dorrevex.dc.teacher.entity.HomeworkEntity;
import com.dorrevex.dc.teacher.entity.HomeworkPeoplesEntity;
import com.dorrevex.dc.teacher.entity.HomeworkStateEntity;
import com.dorrevex.dc.teacher.model.AttachModel;
import com.dorrevex.dc.teacher.model.ClassModel;
import com.dorrevex.dc.teacher.model.HomeworkModel;
import com.dorrevex.dc.teacher.model.HomeworkPeoplesModel;
import com.dorrevex.dc.teacher.model.HomeworkState;
import com.dorrevex.dc.teacher.service.BaseService2;
import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Synchronous homework operations for WorkerThread.onRun: each one sends the request of its twin in
 * service.HomeworkService (teacher/homework/*) and waits for the answer, so it must not be called
 * on the main thread. Results come back as the older *Model classes; failures are thrown as
 * NetworkException.
 */
public class HomeworkService {
    /**
     * Longest wait for the answer of an attachment upload (its connect timeout alone is two minutes).
     */
    private static final long UPLOAD_TIMEOUT_MS = 5 * 60 * 1000;

    private final Context context;
    private final SyncRequests requests;
    /**
     * The upload still waited for, counted down by shutdownHttpClient.
     */
    private volatile CountDownLatch uploadLatch;
    private volatile boolean shutdown;

    public HomeworkService(Context context) {
        this.context = context;
        this.requests = new SyncRequests(context);
    }

    /**
     * service.HomeworkService sending on the synchronous queue.
     */
    private com.dorrevex.dc.teacher.service.HomeworkService newService() {
        return new com.dorrevex.dc.teacher.service.HomeworkService(context) {
            @Override
            public RequestQueue getRequestQueue() {
                return SyncRequests.getRequestQueue();
            }
        };
    }

    /**
     * The classes a homework can be sent to (teacher/homework/getClass.json). The server sends the
     * whole list at once, so refreshing and loading more fetch the same list.
     */
    public ArrayList<ClassModel> getClsStudents(boolean loadingMore) throws NetworkException {
        SyncRequests.Answer answer = requests.execute(newService(),
                new SyncRequests.Request<com.dorrevex.dc.teacher.service.HomeworkService>() {
                    @Override
                    public void send(com.dorrevex.dc.teacher.service.HomeworkService service, Object tag) {
                        service.getClsStudents(tag);
                    }
                });
        return SyncRequests.toModels(answer.getResults(), ClassModel.class);
    }

    /**
     * One homework with its classes and attachments (teacher/homework/getById.json), or null when
     * the server sent none. The two lists are never null.
     */
    public HomeworkModel getHomeworkContent(final String homeworkId) throws NetworkException {
        SyncRequests.Answer answer = requests.execute(newService(),
                new SyncRequests.Request<com.dorrevex.dc.teacher.service.HomeworkService>() {
                    @Override
                    public void send(com.dorrevex.dc.teacher.service.HomeworkService service, Object tag) {
                        service.getHomeworkContent(tag, homeworkId);
                    }
                });
        HomeworkModel model = SyncRequests.toModel(answer.getResult(), HomeworkModel.class);
        if (model != null) {
            if (model.listClass == null) {
                model.listClass = new ArrayList<ClassModel>();
            }
            if (model.listAttachs == null) {
                model.listAttachs = new ArrayList<AttachModel>();
            }
        }
        return model;
    }

    /**
     * Saves (state 0) or sends (state 1) the homework to the classes with the given numbers
     * (teacher/homework/saveOrUpdate.json), then uploads the attachments picked on this device
     * (state 0) to it (/student/homework/uploadHomework.json). True when the server accepted the
     * homework and every upload.
     */
    public boolean submitNewHomework(HomeworkModel model, final int state, final ArrayList<String> classNums)
            throws NetworkException {
        final HomeworkEntity entity = new HomeworkEntity();
        entity.id = model.id;
        entity.content = model.content;
        entity.validityPeriod = model.validityPeriod;
        SyncRequests.Answer answer = requests.execute(newService(),
                new SyncRequests.Request<com.dorrevex.dc.teacher.service.HomeworkService>() {
                    @Override
                    public void send(com.dorrevex.dc.teacher.service.HomeworkService service, Object tag) {
                        service.submitNewHomework(tag, entity, state, classNums);
                    }
                });
        if (answer.getMessage() == null || answer.getMessage().getMessage() == null) {
            return false;
        }
        String homeworkId = answer.getMessage().getMessage().toString();

        ArrayList<String> paths = new ArrayList<String>();
        if (model.listAttachs != null) {
            for (AttachModel attach : model.listAttachs) {
                if (attach.state == 0 && attach.path != null) {
                    paths.add(attach.path);
                }
            }
        }
        if (!paths.isEmpty()) {
            uploadFiles(paths, homeworkId);
        }
        return true;
    }

    /**
     * Sends the files to the homework with one multipart request and waits for the server's answer.
     */
    private void uploadFiles(ArrayList<String> paths, String homeworkId) throws NetworkException {
        final CountDownLatch latch = new CountDownLatch(1);
        final JSONObject[] result = new JSONObject[1];
        final Exception[] failure = new Exception[1];
        uploadLatch = latch;
        try {
            if (shutdown) {
                throw new NetworkException(NetworkException.COMMUNICATINGFAILED,
                        context.getString(NetworkException.COMMUNICATINGFAILED));
            }
            newService().uploadFiles(paths, homeworkId, new Callback<String>() {
                @Override
                public String parseNetworkResponse(Response response, int id) throws Exception {
                    // Runs on OkHttp's thread, so the answer never waits for the main thread.
                    String body = response.body().string();
                    try {
                        result[0] = new JSONObject(body);
                    } catch (JSONException e) {
                        failure[0] = e;
                    }
                    latch.countDown();
                    return body;
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    if (latch.getCount() > 0) {
                        failure[0] = e;
                        latch.countDown();
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                }
            });
            try {
                if (!latch.await(UPLOAD_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                    throw new NetworkException(NetworkException.NETWORKTIMEOUT,
                            context.getString(NetworkException.NETWORKTIMEOUT));
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new NetworkException(NetworkException.COMMUNICATINGFAILED,
                        context.getString(NetworkException.COMMUNICATINGFAILED));
            }
        } finally {
            uploadLatch = null;
        }

        JSONObject response = result[0];
        if (response == null) {
            int status = failure[0] instanceof JSONException ? NetworkException.SERVERERROR
                    : NetworkException.COMMUNICATINGFAILED;
            throw new NetworkException(status, context.getString(status));
        }
        // An answer without a code counts as refused.
        int code = response.optInt("code", 0);
        if (code == BaseService2.CODE_SESSION_TIMEOUT) {
            throw new NetworkException(NetworkException.SESSION_TIMEOUT,
                    context.getString(NetworkException.SESSION_TIMEOUT));
        }
        if (code != BaseService2.CODE_SUCCESS) {
            String message = response.optString("message");
            throw new NetworkException(NetworkException.SERVERERROR,
                    message.length() > 0 ? message : context.getString(NetworkException.SERVERERROR));
        }
    }

    /**
     * The submissions of a homework with one row per student (teacher/homework/getStudents.json).
     * The list of students is never null.
     */
    public HomeworkState getHomeworkState(final String homeworkId) throws NetworkException {
        SyncRequests.Answer answer = requests.execute(newService(),
                new SyncRequests.Request<com.dorrevex.dc.teacher.service.HomeworkService>() {
                    @Override
                    public void send(com.dorrevex.dc.teacher.service.HomeworkService service, Object tag) {
                        service.getHomeworkState(tag, homeworkId);
                    }
                });
        HomeworkState state = SyncRequests.toModel((HomeworkStateEntity) answer.getResult(), HomeworkState.class);
        if (state == null) {
            state = new HomeworkState();
        }
        if (state.listPeoples == null) {
            state.listPeoples = new ArrayList<HomeworkPeoplesModel>();
        }
        return state;
    }

    /**
     * Rates one student's homework (teacher/homework/evaluate.json); true when the server accepted it.
     */
    public boolean submitEvaluate(final String homeworkId, final String studentId, final int evaluate)
            throws NetworkException {
        SyncRequests.Answer answer = requests.execute(newService(),
                new SyncRequests.Request<com.dorrevex.dc.teacher.service.HomeworkService>() {
                    @Override
                    public void send(com.dorrevex.dc.teacher.service.HomeworkService service, Object tag) {
                        service.submitEvaluate(tag, homeworkId, studentId, evaluate);
                    }
                });
        return answer.getMessage() != null;
    }

    /**
     * Sends the students whose work is recommended (recommendState 1) for the homework
     * (teacher/homework/recommends.json); true when the server accepted it.
     */
    public boolean submitRecommends(final String homeworkId, ArrayList<HomeworkPeoplesModel> peoples)
            throws NetworkException {
        final ArrayList<HomeworkPeoplesEntity> entities = SyncRequests.toModels(peoples, HomeworkPeoplesEntity.class);
        SyncRequests.Answer answer = requests.execute(newService(),
                new SyncRequests.Request<com.dorrevex.dc.teacher.service.HomeworkService>() {
                    @Override
                    public void send(com.dorrevex.dc.teacher.service.HomeworkService service, Object tag) {
                        service.submitRecommends(tag, homeworkId, entities);
                    }
                });
        return answer.getMessage() != null;
    }

    /**
     * Cancels the requests still running (an upload is no longer waited for); their calls fail.
     */
    public void shutdownHttpClient() {
        shutdown = true;
        requests.cancelAll();
        CountDownLatch latch = uploadLatch;
        if (latch != null) {
            latch.countDown();
        }
    }
}
