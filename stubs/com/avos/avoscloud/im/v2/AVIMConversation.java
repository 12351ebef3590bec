// Stand-in for the LeanCloud IM (realtime) SDK (not served by any Maven registry; the real SDK is
// not available). A local conversation that holds only its id: it has no name and no
// attributes, since there is no server to fetch them from.
package com.avos.avoscloud.im.v2;

import java.util.HashMap;
import java.util.Map;

public class AVIMConversation {

    private final String conversationId;
    private final Map<String, Object> attributes = new HashMap<String, Object>();
    private String name;

    AVIMConversation(String conversationId) {
        this.conversationId = conversationId;
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public String getName() {
        return name;
    }
}
