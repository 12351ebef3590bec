package com.dorrevex.dc.teacher.service.http;

import android.content.Context;
import android.preference.PreferenceManager;

import com.android.volley.RequestQueue;
import com.common.library.exception.NetworkException;
import com.dorrevex.dc.teacher.entity.ContactsFriendsEntity;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.entity.ServerConfigEntity;
import com.dorrevex.dc.teacher.model.ContactsFriendsModel;
import com.dorrevex.dc.teacher.model.ServerConfigModel;
import com.dorrevex.dc.teacher.model.UserModel;
import com.dorrevex.dc.teacher.model.VersionModel;
import com.dorrevex.dc.teacher.service.AppPushMessageReceiver;
import com.dorrevex.dc.teacher.service.TeacherService;

import java.util.ArrayList;

/**
 * Synchronous user operations for WorkerThread.onRun. Each one sends the request of its twin in
 * TeacherService and waits for that request's answer, so it must not be called on the main thread
 * (the local look-ups searchServerPaths and searchLocalContacts excepted). Results come back as the
 * older *Model classes; failures are thrown as NetworkException (SESSION_TIMEOUT, SERVERERROR,
 * NETWORKTIMEOUT or COMMUNICATINGFAILED).
 */
public class UserService {
    private final Context context;
    private final SyncRequests requests;

    public UserService(Context context) {
        this.context = context;
        this.requests = new SyncRequests(context);
    }

    /**
     * TeacherService sending on the synchronous services' queue.
     */
    private class SyncTeacherService extends TeacherService {
        SyncTeacherService() {
            super(context);
        }

        @Override
        public RequestQueue getRequestQueue() {
            return SyncRequests.getRequestQueue();
        }
    }

    /**
     * One request of TeacherService, sent with the given tag.
     */
    private interface Request extends SyncRequests.Request<TeacherService> {
    }

    /**
     * Sends the request and waits for its answer. When the twin sends nothing (for instance
     * unBindingPush without a push id) the returned answer is empty.
     */
    private SyncRequests.Answer execute(Request request) throws NetworkException {
        return requests.execute(new SyncTeacherService(), request);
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
        SyncRequests.Answer answer = execute(new Request() {
            @Override
            public void send(TeacherService service, Object tag) {
                service.getUserInfo(tag, userid);
            }
        });
        return SyncRequests.toModel(answer.result, UserModel.class);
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
            SyncRequests.Answer answer = execute(new Request() {
                @Override
                public void send(TeacherService service, Object tag) {
                    service.checkVersion(tag, versionCode);
                }
            });
            return SyncRequests.toModel(answer.result, VersionModel.class);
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
        SyncRequests.Answer answer = execute(new Request() {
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
        SyncRequests.Answer answer = execute(new Request() {
            @Override
            public void send(TeacherService service, Object tag) {
                service.getServerConfigUrls(tag, refreshing, "");
            }
        });
        return SyncRequests.toModels(answer.results, ServerConfigModel.class);
    }

    /**
     * Stored school servers whose name or address contains the keyword (local, no request).
     */
    public ArrayList<ServerConfigModel> searchServerPaths(String keyword) {
        ArrayList<ServerConfigEntity> entities = new TeacherService(context).searchServerPaths(keyword);
        return SyncRequests.toModels(entities, ServerConfigModel.class);
    }

    /**
     * Asks the server to send the password to the phone (mobile/user/findpassword.json) and returns
     * the server's message.
     */
    public String retrievePassword(final String phone) throws NetworkException {
        SyncRequests.Answer answer = execute(new Request() {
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
        return SyncRequests.toModels(entities, ContactsFriendsModel.class);
    }
}
