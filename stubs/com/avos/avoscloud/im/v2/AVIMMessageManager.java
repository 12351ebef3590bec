// Stand-in for the LeanCloud IM (realtime) SDK (not served by any Maven registry; the real SDK is
// not available). A message sent by another client open in this process is handed to the handler
// registered for its class (or the nearest superclass). Message types need no registering here,
// and no conversation event ever arrives, so neither the types nor the event handler are kept.
package com.avos.avoscloud.im.v2;

import java.util.HashMap;
import java.util.Map;

public final class AVIMMessageManager {

    private static final Map<Class<? extends AVIMMessage>, AVIMTypedMessageHandler<?>> HANDLERS =
            new HashMap<Class<? extends AVIMMessage>, AVIMTypedMessageHandler<?>>();

    private AVIMMessageManager() {
    }

    public static void registerAVIMMessageType(Class<? extends AVIMTypedMessage> messageClass) {
    }

    public static synchronized void registerMessageHandler(Class<? extends AVIMMessage> messageClass,
                                                           AVIMTypedMessageHandler<?> handler) {
        HANDLERS.put(messageClass, handler);
    }

    public static void setConversationEventHandler(AVIMConversationEventHandler handler) {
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
