// Stand-in for the LeanCloud IM (realtime) SDK (not served by any Maven registry; the real SDK is
// not available). There is no server to search, so every query finds no conversation.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.List;

public class AVIMConversationQuery {

    private final List<String> members = new ArrayList<String>();

    AVIMConversationQuery() {
    }

    public AVIMConversationQuery withMembers(List<String> members) {
        this.members.clear();
        if (members != null) {
            this.members.addAll(members);
        }
        return this;
    }

    /** Reports an empty result, with no error, on the main thread. */
    public void findInBackground(final AVIMConversationQueryCallback callback) {
        if (callback == null) {
            return;
        }
        AVIMClient.postToMainThread(new Runnable() {
            @Override
            public void run() {
                callback.done(new ArrayList<AVIMConversation>(), null);
            }
        });
    }
}
