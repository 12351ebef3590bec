// Stand-in for the LeanCloud IM (realtime) SDK (not served by any Maven registry; the real SDK is
// not available). There is no server to search: a query finds the conversations kept in this
// process (see AVIMConversation) whose members are exactly the given ones.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.List;

public class AVIMConversationQuery {

    private final AVIMClient client;
    private final List<String> members = new ArrayList<String>();

    AVIMConversationQuery(AVIMClient client) {
        this.client = client;
    }

    public AVIMConversationQuery withMembers(List<String> members) {
        this.members.clear();
        if (members != null) {
            this.members.addAll(members);
        }
        return this;
    }

    /** Reports the matching conversations (possibly none), with no error, on the main thread. */
    public void findInBackground(final AVIMConversationQueryCallback callback) {
        if (callback == null) {
            return;
        }
        final List<AVIMConversation> found = new ArrayList<AVIMConversation>();
        if (!members.isEmpty()) {
            for (String id : AVIMConversation.findByMembers(members)) {
                found.add(client.getConversation(id));
            }
        }
        AVIMClient.postToMainThread(new Runnable() {
            @Override
            public void run() {
                callback.done(found, null);
            }
        });
    }
}
