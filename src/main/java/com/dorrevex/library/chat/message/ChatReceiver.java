package com.dorrevex.library.chat.message;

/**
 * Broadcast actions of the chat library.
 */
public final class ChatReceiver {

    private ChatReceiver() {
    }

    public static final class ChatActions {
        /** A chat message arrived (MainActionbarActivity's ChatMessageReceiver listens for it). */
        public static final String receiveMessageAction = "com.dorrevex.sns.action.ACTION_CHAT_MESSAGE";
        /** A chat message was sent from this client. */
        public static final String sendMessageAction = "com.dorrevex.sns.action.ACTION_CHAT_SEND_MESSAGE";
        public static final String registerPhotoAction = "com.dorrevex.sns.action.ACTION_REGISTER_PHOTO";
        public static final String registerLocationAction = "com.dorrevex.sns.action.ACTION_REGISTER_LOCATION";
        public static final String registerCallPhoneAction = "com.dorrevex.sns.action.ACTION_REGISTER_CALL_PHONE";
        /** A group chat was renamed. */
        public static final String updateGroupNameAction = "com.dorrevex.sns.action.ACTION_UPDATE_GROUP_NAME";
        /** This user left (or was removed from) a group chat. */
        public static final String exitGroupAction = "com.dorrevex.sns.action.ACTION_EXIT_GROUP";

        private ChatActions() {
        }
    }
}
