package com.dorrevex.dc.teacher.service.http;

import android.content.Context;

import com.android.volley.ExecutorDelivery;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.common.library.exception.NetworkException;
import com.google.gson.Gson;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.message.RequestMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Sends one request of an asynchronous service and waits for its answer, for the synchronous
 * services (the service.http ones, impl.PlanService, NoticeService's synchronous calls) called inside
 * WorkerThread.onRun. The service sends on getRequestQueue() below, whose answers are delivered on
 * Volley's own thread, and failures are thrown as NetworkException.
 */
public class SyncRequests {
    /**
     * Longest wait for an answer. A request itself gives up after BaseService.DEFAULT_TIMEOUT_MS.
     */
    private static final long ANSWER_TIMEOUT_MS = 15 * 1000;
    private static RequestQueue requestQueue;

    private final Context context;
    /**
     * Requests still waited for, by tag, with the service that sent them (for cancelAll).
     */
    private final Map<Object, BaseService> pending = new HashMap<Object, BaseService>();
    private final Map<Object, Answer> pendingAnswers = new HashMap<Object, Answer>();

    public SyncRequests(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The queue the synchronous services send on: its answers are delivered on Volley's thread, so a
     * waiting worker thread never depends on the main thread being free.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 2,
                    new ExecutorDelivery(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            command.run();
                        }
                    }));
            requestQueue.start();
        }
        return requestQueue;
    }

    /**
     * One request of a service, sent with the given tag.
     */
    public interface Request<S extends BaseService> {
        void send(S service, Object tag);
    }

    /**
     * The first callback of a request.
     */
    @SuppressWarnings("rawtypes")
    public static class Answer implements BaseService.ResponseListener {
        final CountDownLatch latch = new CountDownLatch(1);
        volatile RequestMessage message;
        volatile Object result;
        volatile ArrayList<?> results;
        volatile VolleyError error;
        volatile boolean cancelled;

        boolean isAnswered() {
            return latch.getCount() == 0;
        }

        /**
         * The server's message of a request answered through onResponseComplete, or null.
         */
        public RequestMessage getMessage() {
            return message;
        }

        /**
         * The single object of a request answered through onResponseResult, or null.
         */
        public Object getResult() {
            return result;
        }

        /**
         * The list of a request answered through onResponseResultArray, or null.
         */
        public ArrayList<?> getResults() {
            return results;
        }

        @Override
        public void onResponseComplete(Object tag, RequestMessage message) {
            if (!isAnswered()) {
                this.message = message;
                latch.countDown();
            }
        }

        @Override
        public void onResponseError(Object tag, VolleyError error) {
            if (!isAnswered()) {
                this.error = error;
                latch.countDown();
            }
        }

        @Override
        public void onResponseResult(Object tag, Object o) {
            if (!isAnswered()) {
                this.result = o;
                latch.countDown();
            }
        }

        @Override
        public void onResponseResultArray(Object tag, ArrayList arrayList) {
            if (!isAnswered()) {
                this.results = arrayList;
                latch.countDown();
            }
        }
    }

    /**
     * Sends the request with the given service (which must send on getRequestQueue()) and waits for
     * its answer. When the service sends nothing the returned answer is empty.
     */
    public <S extends BaseService> Answer execute(S service, Request<S> request) throws NetworkException {
        final Answer answer = new Answer();
        final Object tag = new Object();
        service.setOnResponseResultListener(answer);
        synchronized (pending) {
            pending.put(tag, service);
            pendingAnswers.put(tag, answer);
        }
        try {
            request.send(service, tag);
            // A tag that was never started counts as finished: nothing was sent and nothing will come.
            if (!answer.isAnswered() && service.isFinishedRequest(tag)) {
                return answer;
            }
            try {
                if (!answer.latch.await(ANSWER_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                    service.cancelRequest(tag);
                    throw new NetworkException(NetworkException.NETWORKTIMEOUT,
                            context.getString(NetworkException.NETWORKTIMEOUT));
                }
            } catch (InterruptedException e) {
                service.cancelRequest(tag);
                Thread.currentThread().interrupt();
                throw new NetworkException(NetworkException.COMMUNICATINGFAILED,
                        context.getString(NetworkException.COMMUNICATINGFAILED));
            }
        } finally {
            synchronized (pending) {
                pending.remove(tag);
                pendingAnswers.remove(tag);
            }
        }
        if (answer.cancelled) {
            throw new NetworkException(NetworkException.COMMUNICATINGFAILED,
                    context.getString(NetworkException.COMMUNICATINGFAILED));
        }
        if (answer.error != null) {
            VolleyError error = answer.error;
            int status = NetworkException.COMMUNICATINGFAILED;
            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                status = NetworkException.SESSION_TIMEOUT;
            } else if (error.getErrorCode() == VolleyError.ErrorCode.SERVER_ERROR) {
                status = NetworkException.SERVERERROR;
            }
            String message = error.getMessage();
            throw new NetworkException(status, message != null ? message : context.getString(status));
        }
        return answer;
    }

    /**
     * Cancels every request still waited for; each waiting call then fails with COMMUNICATINGFAILED.
     */
    public void cancelAll() {
        synchronized (pending) {
            for (Map.Entry<Object, BaseService> entry : pending.entrySet()) {
                entry.getValue().cancelRequest(entry.getKey());
                Answer answer = pendingAnswers.get(entry.getKey());
                if (answer != null && !answer.isAnswered()) {
                    answer.cancelled = true;
                    answer.latch.countDown();
                }
            }
        }
    }

    /**
     * Copies an entity into the model with the same JSON keys.
     */
    public static <T> T toModel(Object entity, Class<T> modelClass) {
        if (entity == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(entity), modelClass);
    }

    /**
     * Copies each entity into its model; null entries (rows the service could not read) are left out.
     */
    public static <T> ArrayList<T> toModels(List<?> entities, Class<T> modelClass) {
        ArrayList<T> models = new ArrayList<T>();
        if (entities != null) {
            for (Object entity : entities) {
                if (entity != null) {
                    models.add(toModel(entity, modelClass));
                }
            }
        }
        return models;
    }
}
