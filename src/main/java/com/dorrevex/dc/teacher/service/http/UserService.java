package com.dorrevex.dc.teacher.service.http;

import android.content.Context;
import android.preference.PreferenceManager;

import com.android.volley.ExecutorDelivery;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.common.library.exception.NetworkException;
import com.google.gson.Gson;
import com.dorrevex.dc.teacher.entity.ContactsFriendsEntity;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.entity.ServerConfigEntity;
import com.dorrevex.dc.teacher.model.ContactsFriendsModel;
import com.dorrevex.dc.teacher.model.ServerConfigModel;
import com.dorrevex.dc.teacher.model.UserModel;
import com.dorrevex.dc.teacher.model.VersionModel;
import com.dorrevex.dc.teacher.service.AppPushMessageReceiver;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.TeacherService;
import com.dorrevex.dc.teacher.service.message.RequestMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Synchronous user operations for WorkerThread.onRun. Each one sends the request of its twin in
 * TeacherService and waits for that request's answer, so it must not be called on the main thread
 * (the local look-ups searchServerPaths and searchLocalContacts excepted). Results come back as the
 * older *Model classes; failures are thrown as NetworkException (SESSION_TIMEOUT, SERVERERROR,
 * NETWORKTIMEOUT or COMMUNICATINGFAILED).
 */
public class UserService {
    /**
     * Longest wait for an answer. A request itself gives up after BaseService.DEFAULT_TIMEOUT_MS.
     */
    private static final long ANSWER_TIMEOUT_MS = 15 * 1000;
    /**
     * Queue of the requests sent from here. Its answers are delivered on Volley's own thread rather
     * than the main thread, so a waiting worker thread never depends on the main thread being free.
     */
    private static RequestQueue requestQueue;

    private final Context context;

    public UserService(Context context) {
        this.context = context;
    }

    private static synchronized RequestQueue getSyncRequestQueue() {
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
     * TeacherService sending on the queue above.
     */
    private class SyncTeacherService extends TeacherService {
        SyncTeacherService() {
            super(context);
        }

        @Override
        public RequestQueue getRequestQueue() {
            return getSyncRequestQueue();
        }
    }

    /**
     * One request of TeacherService, sent with the given tag.
     */
    private interface Request {
        void send(TeacherService service, Object tag);
    }

    /**
     * The first callback of a request.
     */
    @SuppressWarnings("rawtypes")
    private static class Answer implements BaseService.ResponseListener {
        final CountDownLatch latch = new CountDownLatch(1);
        volatile RequestMessage message;
        volatile Object result;
        volatile ArrayList<?> results;
        volatile VolleyError error;

        boolean isAnswered() {
            return latch.getCount() == 0;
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
     * Sends the request and waits for its answer. When the twin sends nothing (for instance
     * unBindingPush without a push id) the returned answer is empty.
     */
    private Answer execute(Request request) throws NetworkException {
        final Answer answer = new Answer();
        final TeacherService service = new SyncTeacherService();
        service.setOnResponseResultListener(answer);
        final Object tag = new Object();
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
     * Copies an entity into the model with the same JSON keys.
     */
    private static <T> T toModel(Object entity, Class<T> modelClass) {
        if (entity == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(entity), modelClass);
    }

    private static <T> ArrayList<T> toModels(List<?> entities, Class<T> modelClass) {
        ArrayList<T> models = new ArrayList<T>();
        if (entities != null) {
            for (Object entity : entities) {
                models.add(toModel(entity, modelClass));
            }
        }
        return models;
    }

    /**
     * Whether the saved login is still valid on the server (/mobile/user/validate.json). False
     * without a saved login or when the server reports the session as expired.
     */
    public boolean validateLoginStatus() throws NetworkException {
        if (LoginEntity.getLoginResult() == null) {
            return false;
        }
        try {
            execute(new Request() {
                @Override
                public void send(TeacherService service, Object tag) {
                    service.validateLoginStatus(tag);
                }
            });
            return true;
        } catch (NetworkException e) {
            if (e.getExceptionStatus() == NetworkException.SESSION_TIMEOUT) {
                return false;
            }
            throw e;
        }
    }

    /**
     * The user's information (mobile/user/getuserinfo.json), or null when the server sent none.
     */
    public UserModel getCurrentUserInfo(final String userid) throws NetworkException {
        Answer answer = execute(new Request() {
            @Override
            public void send(TeacherService service, Object tag) {
                service.getUserInfo(tag, userid);
            }
        });
        return toModel(answer.result, UserModel.class);
    }

    /**
     * Sends the feedback text (mobile/suggestion/feedback.json).
     */
    public void sendFeedback(final String text) throws NetworkException {
        execute(new Request() {
            @Override
            public void send(TeacherService service, Object tag) {
                service.sendFeedback(tag, text);
            }
        });
    }

    /**
     * The newer version the version check offers, or null when there is none or the check failed.
     */
    public VersionModel checkVersion(final int versionCode) {
        try {
            Answer answer = execute(new Request() {
                @Override
                public void send(TeacherService service, Object tag) {
                    service.checkVersion(tag, versionCode);
                }
            });
            return toModel(answer.result, VersionModel.class);
        } catch (NetworkException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes the push binding of this device (common/baidu/deletebinding.json). False when the
     * device has no push id, so nothing was bound.
     */
    public boolean unBindingPush() throws NetworkException {
        String clientId = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(AppPushMessageReceiver.PushKeys.clientId, null);
        if (clientId == null) {
            return false;
        }
        Answer answer = execute(new Request() {
            @Override
            public void send(TeacherService service, Object tag) {
                service.unBindingPush(tag);
            }
        });
        return answer.message != null;
    }

    /**
     * The school servers: the stored list, or when refreshing (or when none is stored) the list
     * from the school directory, which then replaces the stored one. The directory request has no
     * time-stamp parameter, so lastUpdateTime is not sent; it always answers the whole list.
     */
    public ArrayList<ServerConfigModel> getServerConfigUrls(final boolean refreshing, String lastUpdateTime)
            throws NetworkException {
        Answer answer = execute(new Request() {
            @Override
            public void send(TeacherService service, Object tag) {
                service.getServerConfigUrls(tag, refreshing, "");
            }
        });
        return toModels(answer.results, ServerConfigModel.class);
    }

    /**
     * Stored school servers whose name or address contains the keyword (local, no request).
     */
    public ArrayList<ServerConfigModel> searchServerPaths(String keyword) {
        ArrayList<ServerConfigEntity> entities = new TeacherService(context).searchServerPaths(keyword);
        return toModels(entities, ServerConfigModel.class);
    }

    /**
     * Asks the server to send the password to the phone (mobile/user/findpassword.json) and returns
     * the server's message.
     */
    public String retrievePassword(final String phone) throws NetworkException {
        Answer answer = execute(new Request() {
            @Override
            public void send(TeacherService service, Object tag) {
                service.retrievePassword(tag, phone);
            }
        });
        return answer.message == null || answer.message.getMessage() == null
                ? null : answer.message.getMessage().toString();
    }

    /**
     * Stored contacts matching the keyword (local, no request).
     */
    public ArrayList<ContactsFriendsModel> searchLocalContacts(String keyword) {
        ArrayList<ContactsFriendsEntity> entities = new TeacherService(context).searchLocalContacts(keyword);
        return toModels(entities, ContactsFriendsModel.class);
    }
}
