package com.dorrevex.dc.teacher.service.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.common.library.exception.NetworkException;
import com.dorrevex.dc.teacher.entity.CheckEntity;
import com.dorrevex.dc.teacher.entity.PeopleEntity;
import com.dorrevex.dc.teacher.entity.WayMarkEntity;
import com.dorrevex.dc.teacher.model.NoticePeopleModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Synchronous leave / official-trip operations for WorkerThread.onRun: each one sends the request of
 * its twin in service.CheckService (mobile/kqgc/*) and waits for the answer, so it must not be called
 * on the main thread. Failures are thrown as NetworkException.
 */
public class CheckService {
    private final Context context;
    private final SyncRequests requests;

    public CheckService(Context context) {
        this.context = context;
        this.requests = new SyncRequests(context);
    }

    /**
     * service.CheckService sending on the synchronous queue.
     */
    private com.dorrevex.dc.teacher.service.CheckService newService() {
        return new com.dorrevex.dc.teacher.service.CheckService(context) {
            @Override
            public RequestQueue getRequestQueue() {
                return SyncRequests.getRequestQueue();
            }
        };
    }

    /**
     * One leave or official trip (mobile/kqgc/getById.json), or null when the server sent none.
     */
    public CheckEntity getCheckShow(final String checkId) throws NetworkException {
        SyncRequests.Answer answer = requests.execute(newService(),
                new SyncRequests.Request<com.dorrevex.dc.teacher.service.CheckService>() {
                    @Override
                    public void send(com.dorrevex.dc.teacher.service.CheckService service, Object tag) {
                        service.getCheckShow(tag, checkId);
                    }
                });
        return (CheckEntity) answer.getResult();
    }

    /**
     * The names of the leave (1) or official-trip (2) types (mobile/kqgc/kqgcType.json).
     */
    public String[] getCheckTypes(final int kqgcType) throws NetworkException {
        SyncRequests.Answer answer = requests.execute(newService(),
                new SyncRequests.Request<com.dorrevex.dc.teacher.service.CheckService>() {
                    @Override
                    public void send(com.dorrevex.dc.teacher.service.CheckService service, Object tag) {
                        service.getCheckTypes(tag, kqgcType);
                    }
                });
        ArrayList<?> types = answer.getResults();
        if (types == null) {
            return new String[0];
        }
        return types.toArray(new String[types.size()]);
    }

    /**
     * The ways of reminding people (mobile/kqgc/getTxfs.json).
     */
    @SuppressWarnings("unchecked")
    public ArrayList<WayMarkEntity> getWayMarks() throws NetworkException {
        SyncRequests.Answer answer = requests.execute(newService(),
                new SyncRequests.Request<com.dorrevex.dc.teacher.service.CheckService>() {
                    @Override
                    public void send(com.dorrevex.dc.teacher.service.CheckService service, Object tag) {
                        service.getWayMarks(tag);
                    }
                });
        ArrayList<WayMarkEntity> ways = (ArrayList<WayMarkEntity>) answer.getResults();
        return ways != null ? ways : new ArrayList<WayMarkEntity>();
    }

    /**
     * The vehicles of an official trip (mobile/kqgc/kqgcJtfs.json).
     */
    public String[] getVehicles() throws NetworkException {
        SyncRequests.Answer answer = requests.execute(newService(),
                new SyncRequests.Request<com.dorrevex.dc.teacher.service.CheckService>() {
                    @Override
                    public void send(com.dorrevex.dc.teacher.service.CheckService service, Object tag) {
                        service.getVehicles(tag);
                    }
                });
        String[] vehicles = (String[]) answer.getResult();
        return vehicles != null ? vehicles : new String[0];
    }

    /**
     * Adds a leave or official trip (mobile/kqgc/addKq.json); true when the server accepted it.
     */
    public boolean newCheck(final HashMap<String, Object> params) throws NetworkException {
        SyncRequests.Answer answer = requests.execute(newService(),
                new SyncRequests.Request<com.dorrevex.dc.teacher.service.CheckService>() {
                    @Override
                    public void send(com.dorrevex.dc.teacher.service.CheckService service, Object tag) {
                        service.newCheck(tag, params);
                    }
                });
        return answer.getMessage() != null;
    }

    /**
     * The superiors who can approve (mobile/kqgc/getShUsername.json), without the list's header row.
     * The server sends the whole list at once, so refreshing and loading more fetch the same list.
     */
    public ArrayList<NoticePeopleModel> getSuperiorCheckPeoples(boolean refreshing) throws NetworkException {
        SyncRequests.Answer answer = requests.execute(newService(),
                new SyncRequests.Request<com.dorrevex.dc.teacher.service.CheckService>() {
                    @Override
                    public void send(com.dorrevex.dc.teacher.service.CheckService service, Object tag) {
                        service.getNoticePeopleList(tag, false);
                    }
                });
        ArrayList<PeopleEntity> people = new ArrayList<PeopleEntity>();
        if (answer.getResults() != null) {
            for (Object item : answer.getResults()) {
                PeopleEntity person = (PeopleEntity) item;
                // type 1 is the header row the async service puts first.
                if (person.type != 1) {
                    people.add(person);
                }
            }
        }
        return SyncRequests.toModels(people, NoticePeopleModel.class);
    }
}
