// Stand-in for the LeanCloud IM (realtime) SDK (not served by any Maven registry; the real SDK is
// not available). It keeps what is registered; since no message or event ever arrives,
// nothing registered is ever called.
package com.avos.avoscloud.im.v2;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class AVIMMessageManager {

    private static final Set<Class<? extends AVIMTypedMessage>> MESSAGE_TYPES =
            new LinkedHashSet<Class<? extends AVIMTypedMessage>>();
    private static final Map<Class<? extends AVIMMessage>, AVIMTypedMessageHandler<?>> HANDLERS =
            new HashMap<Class<? extends AVIMMessage>, AVIMTypedMessageHandler<?>>();
    private static AVIMConversationEventHandler conversationEventHandler;

    private AVIMMessageManager() {
    }

    public static synchronized void registerAVIMMessageType(Class<? extends AVIMTypedMessage> messageClass) {
        MESSAGE_TYPES.add(messageClass);
    }

    public static synchronized void registerMessageHandler(Class<? extends AVIMMessage> messageClass,
                                                           AVIMTypedMessageHandler<?> handler) {
        HANDLERS.put(messageClass, handler);
    }

    public static synchronized void setConversationEventHandler(AVIMConversationEventHandler handler) {
        conversationEventHandler = handler;
    }
}
