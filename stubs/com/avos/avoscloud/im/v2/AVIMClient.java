// Stand-in for the LeanCloud IM (realtime) SDK (not served by any Maven registry; the real SDK is
// not available). There is no LeanCloud server: a client opens and closes locally (the
// callback reports success on the main thread), a conversation looked up by id is a local object
// with no name or attributes, queries find nothing, and no message ever arrives.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.SignatureFactory;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;

import java.util.HashMap;
import java.util.Map;

public class AVIMClient {

    private static final Map<String, AVIMClient> CLIENTS = new HashMap<String, AVIMClient>();
    private static SignatureFactory signatureFactory;

    private final String clientId;
    private final Map<String, AVIMConversation> conversations = new HashMap<String, AVIMConversation>();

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

    public static void setSignatureFactory(SignatureFactory factory) {
        signatureFactory = factory;
    }

    public String getClientId() {
        return clientId;
    }

    public void open(final AVIMClientCallback callback) {
        reportDone(callback);
    }

    public void close(final AVIMClientCallback callback) {
        reportDone(callback);
    }

    /** Never null: the same local conversation object is returned for the same id. */
    public AVIMConversation getConversation(String conversationId) {
        synchronized (conversations) {
            AVIMConversation conversation = conversations.get(conversationId);
            if (conversation == null) {
                conversation = new AVIMConversation(conversationId);
                conversations.put(conversationId, conversation);
            }
            return conversation;
        }
    }

    public AVIMConversationQuery getQuery() {
        return new AVIMConversationQuery();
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
