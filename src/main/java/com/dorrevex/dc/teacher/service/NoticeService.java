package com.dorrevex.dc.teacher.service;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.common.library.exception.NetworkException;
import com.dorrevex.dc.teacher.entity.MonitoringEntity;
import com.dorrevex.dc.teacher.entity.NoticeEntity;
import com.dorrevex.dc.teacher.entity.PersonEntity;
import com.dorrevex.dc.teacher.model.NoticeModel;
import com.dorrevex.dc.teacher.service.http.SyncRequests;
import com.dorrevex.dc.teacher.service.message.RequestMessage;
import com.dorrevex.dc.teacher.util.ParseText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * School notices. The notice list is asked for like the news list (NewsService.getNewsList): POST
 * mobile/notice/list.json with the login and the page, the notices in the answer's "notices" array.
 */
public class NoticeService extends BaseService2 {

    public NoticeService(Context context) {
        super(context);
    }

    /**
     * One page of notices, newest first, to onResponseResultArray.
     */
    public void getNoticeLists(final Object tag, int page) {
        ParamsBuilder builder = createParamsBuilder(page);
        onRequestPost("mobile/notice/list.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject response) throws JSONException {
                ArrayList<NoticeEntity> list = new ArrayList<NoticeEntity>();
                JSONArray array = response.getJSONArray("notices");
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    NoticeEntity entity = ParseText.getInstance(NoticeEntity.class, array.getJSONObject(i));
                    if (entity != null) {
                        list.add(entity);
                    }
                }
                listener.onResponseResultArray(tag, list);
            }
        });
    }

    /**
     * One notice with its content, attachments and replies, to onResponseResult. Asked like the
     * news item (NewsService.getNewsContent): POST mobile/notice/getbyid.json with the login and
     * the notice id, the notice in the answer's "notice" object. The server counts the notice as
     * read by this user.
     */
    public void getNoticeContent(final Object tag, String id) {
        ParamsBuilder builder = createParamsBuilder();
        builder.addParam("id", id);
        onRequestPost("mobile/notice/getbyid.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject response) throws JSONException {
                NoticeEntity entity = ParseText.getInstance(NoticeEntity.class, response.getJSONObject("notice"));
                if (entity != null) {
                    listener.onResponseResult(tag, entity);
                }
            }
        });
    }

    // ---- Follow-up of a notice by its publisher (ShowAdminActivity, MonitoringActivity,
    // SendMessageActivity) ----

    /**
     * Who received the notice and how far each got (read / replied), to onResponseResultArray as
     * MonitoringEntity rows. POST mobile/notice/monitor.json with the login and the notice id, the
     * rows in the answer's "monitors" array.
     */
    public void getMonitoringList(final Object tag, String id) {
        ParamsBuilder builder = createParamsBuilder();
        builder.addParam("id", id);
        onRequestPost("mobile/notice/monitor.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject response) throws JSONException {
                ArrayList<MonitoringEntity> list = new ArrayList<MonitoringEntity>();
                JSONArray array = response.optJSONArray("monitors");
                int size = array == null ? 0 : array.length();
                for (int i = 0; i < size; i++) {
                    MonitoringEntity entity = ParseText.getInstance(MonitoringEntity.class, array.getJSONObject(i));
                    if (entity != null) {
                        list.add(entity);
                    }
                }
                listener.onResponseResultArray(tag, list);
            }
        });
    }

    /**
     * The receivers of the notice who still have to act, to onResponseResultArray as PersonEntity
     * rows: type 1 those who have not read it, 2 those who have not replied. POST
     * mobile/notice/remindPersons.json with the login, the notice id and the type, the people in the
     * answer's "persons" array ({receiverid, receivername}).
     */
    public void getRemindPersons(final Object tag, int type, String id) {
        ParamsBuilder builder = createParamsBuilder();
        builder.addParam("id", id);
        builder.addParam("type", type);
        onRequestPost("mobile/notice/remindPersons.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject response) throws JSONException {
                ArrayList<PersonEntity> list = new ArrayList<PersonEntity>();
                JSONArray array = response.optJSONArray("persons");
                int size = array == null ? 0 : array.length();
                for (int i = 0; i < size; i++) {
                    PersonEntity entity = ParseText.getInstance(PersonEntity.class, array.getJSONObject(i));
                    if (entity != null) {
                        list.add(entity);
                    }
                }
                listener.onResponseResultArray(tag, list);
            }
        });
    }

    /**
     * Sends a reminder about the notice to the given receivers, to onResponseComplete with the
     * server's message. POST mobile/notice/remind.json with the login, the notice id, "receivers"
     * (JSON array of receiver ids) and "content".
     */
    public void sendRemindMessage(final Object tag, String id, List<String> receivers, String content) {
        ParamsBuilder builder = createParamsBuilder();
        builder.addParam("id", id);
        builder.addParam("receivers", new JSONArray(receivers));
        builder.addParam("content", content);
        onRequestPost("mobile/notice/remind.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject response) throws JSONException {
                listener.onResponseComplete(tag, new RequestMessage(response.getString("message"),
                        RequestMessage.MessageCode.SUCCESSFUL));
            }
        });
    }

    // Synchronous forms of the calls above, for WorkerThread.onRun (they wait for the answer, so
    // never call them on the main thread; failures are thrown as NetworkException).

    /**
     * This service sending on the synchronous queue.
     */
    private NoticeService newSyncService() {
        return new NoticeService(getRequestContext()) {
            @Override
            public RequestQueue getRequestQueue() {
                return SyncRequests.getRequestQueue();
            }
        };
    }

    /**
     * One notice with its attachments and replies (mobile/notice/getbyid.json), or null when the
     * server sent none.
     */
    public NoticeModel getAdminNotifyContent(final String id) throws NetworkException {
        SyncRequests.Answer answer = new SyncRequests(getRequestContext()).execute(newSyncService(),
                new SyncRequests.Request<NoticeService>() {
                    @Override
                    public void send(NoticeService service, Object tag) {
                        service.getNoticeContent(tag, id);
                    }
                });
        return SyncRequests.toModel(answer.getResult(), NoticeModel.class);
    }

    /**
     * The receivers still to remind (getRemindPersons): role 1 not read, 2 not replied.
     */
    public ArrayList<PersonEntity> getUnitPersons(final int role, final String id) throws NetworkException {
        SyncRequests.Answer answer = new SyncRequests(getRequestContext()).execute(newSyncService(),
                new SyncRequests.Request<NoticeService>() {
                    @Override
                    public void send(NoticeService service, Object tag) {
                        service.getRemindPersons(tag, role, id);
                    }
                });
        ArrayList<PersonEntity> persons = new ArrayList<PersonEntity>();
        if (answer.getResults() != null) {
            for (Object o : answer.getResults()) {
                persons.add((PersonEntity) o);
            }
        }
        return persons;
    }

    /**
     * Sends the reminder (sendRemindMessage) and returns the server's message, or "ERROR" when no
     * answer came.
     */
    public String sendMessage(final String id, final List<String> receivers, final String content) throws NetworkException {
        SyncRequests.Answer answer = new SyncRequests(getRequestContext()).execute(newSyncService(),
                new SyncRequests.Request<NoticeService>() {
                    @Override
                    public void send(NoticeService service, Object tag) {
                        service.sendRemindMessage(tag, id, receivers, content);
                    }
                });
        RequestMessage message = answer.getMessage();
        return message == null ? "ERROR" : String.valueOf(message.getMessage());
    }
}
