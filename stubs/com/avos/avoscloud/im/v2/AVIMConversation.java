// Stand-in for the LeanCloud IM (realtime) SDK (not served by any Maven registry; the real SDK is
// not available). A local conversation: there is no server, so its members, name and attributes
// live in this process only (one record per conversation id, shared by the local clients). A
// conversation looked up by an id that was never created here has no members, no name and no
// attributes until they are set. Sending a message stamps it (conversation, sender, id, time,
// status sent) and hands a copy to each other member whose client is open in this process, through
// the handlers registered with AVIMMessageManager; members without an open local client get
// nothing, since there is no cloud to keep it for them.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AVIMConversation {

    /** What the cloud would keep about a conversation. */
    static final class Record {
        final List<String> members = new ArrayList<String>();
        final Map<String, Object> attributes = new HashMap<String, Object>();
        String name;
    }

    private static final Map<String, Record> RECORDS = new HashMap<String, Record>();

    private final AVIMClient client;
    private final String conversationId;
    private final Record record;

    AVIMConversation(AVIMClient client, String conversationId) {
        this.client = client;
        this.conversationId = conversationId;
        this.record = record(conversationId);
    }

    /** The shared record of this id, created empty on first use. */
    static Record record(String conversationId) {
        synchronized (RECORDS) {
            Record record = RECORDS.get(conversationId);
            if (record == null) {
                record = new Record();
                RECORDS.put(conversationId, record);
            }
            return record;
        }
    }

    /** Ids of the conversations whose member set equals the given one. */
    static List<String> findByMembers(List<String> members) {
        List<String> ids = new ArrayList<String>();
        synchronized (RECORDS) {
            for (Map.Entry<String, Record> entry : RECORDS.entrySet()) {
                List<String> recorded = entry.getValue().members;
                if (!recorded.isEmpty() && recorded.size() == members.size() && recorded.containsAll(members)) {
                    ids.add(entry.getKey());
                }
            }
        }
        return ids;
    }

    public String getConversationId() {
        return conversationId;
    }

    public List<String> getMembers() {
        synchronized (record) {
            return new ArrayList<String>(record.members);
        }
    }

    public Object getAttribute(String key) {
        synchronized (record) {
            return record.attributes.get(key);
        }
    }

    public void setAttribute(String key, Object value) {
        synchronized (record) {
            record.attributes.put(key, value);
        }
    }

    public String getName() {
        synchronized (record) {
            return record.name;
        }
    }

    public void setName(String name) {
        synchronized (record) {
            record.name = name;
        }
    }

    /** Adds the members that are not in the conversation yet. */
    public void addMembers(List<String> members, AVIMConversationCallback callback) {
        synchronized (record) {
            for (String member : members) {
                if (member != null && !record.members.contains(member)) {
                    record.members.add(member);
                }
            }
        }
        reportDone(callback);
    }

    /** This client leaves the conversation. */
    public void quit(AVIMConversationCallback callback) {
        synchronized (record) {
            record.members.remove(client.getClientId());
        }
        reportDone(callback);
    }

    /**
     * Stamps the message as sent by this client and delivers a copy of it to every other member
     * whose client is open here. The callback reports success on the main thread.
     */
    public void sendMessage(AVIMMessage message, AVIMConversationCallback callback) {
        message.setSent(conversationId, client.getClientId(), UUID.randomUUID().toString().replace("-", ""),
                System.currentTimeMillis());
        if (message instanceof AVIMTypedMessage) {
            for (String member : getMembers()) {
                if (member.equals(client.getClientId())) {
                    continue;
                }
                final AVIMClient receiver = AVIMClient.findOpenClient(member);
                if (receiver != null) {
                    final AVIMTypedMessage copy = (AVIMTypedMessage) message.copy();
                    AVIMClient.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            AVIMMessageManager.dispatch(copy, receiver.getConversation(conversationId), receiver);
                        }
                    });
                }
            }
        }
        reportDone(callback);
    }

    private static void reportDone(final AVIMConversationCallback callback) {
        if (callback == null) {
            return;
        }
        AVIMClient.postToMainThread(new Runnable() {
            @Override
            public void run() {
                callback.done(null);
            }
        });
    }
}
