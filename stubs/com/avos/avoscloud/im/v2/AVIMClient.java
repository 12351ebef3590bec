// Stand-in for the LeanCloud IM (realtime) SDK (not served by any Maven registry; the real SDK is
// not available). There is no LeanCloud server: a client opens and closes locally (the
// callback reports success on the main thread), conversations are kept in this process (see
// AVIMConversation), queries search those, and a message arrives only when another client open in
// this same process sends it.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.SignatureFactory;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AVIMClient {

    private static final Map<String, AVIMClient> CLIENTS = new HashMap<String, AVIMClient>();

    private final String clientId;
    private final Map<String, AVIMConversation> conversations = new HashMap<String, AVIMConversation>();
    private volatile boolean opened;

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    /** One client per id, as with the real SDK. */
    public static AVIMClient getInstance(String clientId) {
        synchronized (CLIENTS) {
            AVIMClient client = CLIENTS.get(clientId);
            if (client == null) {
                client = new AVIMClient(clientId);
                CLIENTS.put(clientId, client);
            }
            return client;
        }
    }

    /** The stand-in never asks for a signature, so the factory is not kept. */
    public static void setSignatureFactory(SignatureFactory factory) {
    }

    public String getClientId() {
        return clientId;
    }

    public void open(final AVIMClientCallback callback) {
        opened = true;
        reportDone(callback);
    }

    public void close(final AVIMClientCallback callback) {
        opened = false;
        reportDone(callback);
    }

    /** The client of this id if it exists and is open, else null. */
    static AVIMClient findOpenClient(String clientId) {
        synchronized (CLIENTS) {
            AVIMClient client = CLIENTS.get(clientId);
            return client != null && client.opened ? client : null;
        }
    }

    /** Never null: the same local conversation object is returned for the same id. */
    public AVIMConversation getConversation(String conversationId) {
        synchronized (conversations) {
            AVIMConversation conversation = conversations.get(conversationId);
            if (conversation == null) {
                conversation = new AVIMConversation(this, conversationId);
                conversations.put(conversationId, conversation);
            }
            return conversation;
        }
    }

    public AVIMConversationQuery getQuery() {
        return new AVIMConversationQuery(this);
    }

    /**
     * Creates a conversation of this client and the given members, with a name and attributes
     * (either may be null). The callback gets it on the main thread.
     */
    public void createConversation(List<String> members, String name, Map<String, Object> attributes,
                                   final AVIMConversationCreatedCallback callback) {
        String conversationId = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        AVIMConversation.Record record = AVIMConversation.record(conversationId);
        synchronized (record) {
            record.members.add(clientId);
            if (members != null) {
                for (String member : members) {
                    if (member != null && !record.members.contains(member)) {
                        record.members.add(member);
                    }
                }
            }
            record.name = name;
            if (attributes != null) {
                record.attributes.putAll(attributes);
            }
        }
        final AVIMConversation conversation = getConversation(conversationId);
        if (callback == null) {
            return;
        }
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                callback.done(conversation, null);
            }
        });
    }

    private void reportDone(final AVIMClientCallback callback) {
        if (callback == null) {
            return;
        }
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                callback.done(AVIMClient.this, null);
            }
        });
    }

    /** Callbacks arrive later on the main thread, never inside the call that asked for them. */
    static void postToMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
