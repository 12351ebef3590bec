// Stand-in for the LeanCloud IM (realtime) SDK (not served by any Maven registry; the real SDK is
// not available). It keeps what is registered. A message sent by another client open in this
// process is handed to the handler registered for its class (or the nearest superclass); no
// conversation event ever arrives, so the event handler is never called.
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

    /** Gives a received message to the handler of its class or of the nearest superclass. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void dispatch(AVIMTypedMessage message, AVIMConversation conversation, AVIMClient client) {
        AVIMTypedMessageHandler handler = null;
        synchronized (AVIMMessageManager.class) {
            for (Class<?> type = message.getClass(); handler == null && type != null; type = type.getSuperclass()) {
                handler = HANDLERS.get(type);
            }
        }
        if (handler != null) {
            handler.onMessage(message, conversation, client);
        }
    }
}
