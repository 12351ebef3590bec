// Stand-in for the LeanCloud IM (realtime) SDK (not served by any Maven registry; the real SDK is
// not available).
// The type code comes from the class's @AVIMMessageType annotation (0 if it has none) and is kept in
// the field "messageType", which the app's Gson cache reads back.
package com.avos.avoscloud.im.v2;

import android.os.Parcel;

import java.util.Map;

public class AVIMTypedMessage extends AVIMMessage {

    private int messageType;

    public AVIMTypedMessage() {
        AVIMMessageType type = getClass().getAnnotation(AVIMMessageType.class);
        if (type != null) {
            messageType = type.type();
        }
    }

    public int getMessageType() {
        return messageType;
    }

    @Override
    protected void writeFields(Parcel dest) {
        super.writeFields(dest);
        dest.writeInt(messageType);
    }

    @Override
    protected void readFields(Parcel in) {
        super.readFields(in);
        messageType = in.readInt();
    }

    /** Reads a map written with Parcel.writeValue (String keys; null stays null). */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> readStringMap(Parcel in) {
        return (Map<String, Object>) in.readValue(AVIMTypedMessage.class.getClassLoader());
    }
}
