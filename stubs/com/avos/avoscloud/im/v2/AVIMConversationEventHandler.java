// Stand-in for the LeanCloud IM (realtime) SDK (not served by any Maven registry; the real SDK is
// not available). A handler the app registers with AVIMMessageManager. The stand-in has no
// server to send conversation events, so it never calls these hooks.
package com.avos.avoscloud.im.v2;

import java.util.List;

public abstract class AVIMConversationEventHandler {

    public void onMemberLeft(AVIMClient client, AVIMConversation conversation, List<String> members,
                             String kickedBy) {
    }

    public void onMemberJoined(AVIMClient client, AVIMConversation conversation, List<String> members,
                               String invitedBy) {
    }

    public void onKicked(AVIMClient client, AVIMConversation conversation, String kickedBy) {
    }

    public void onInvited(AVIMClient client, AVIMConversation conversation, String operator) {
    }
}
