// Stand-in for the LeanCloud IM (realtime) SDK (not served by any Maven registry; the real SDK is
// not available).
// A message is Parcelable with a real round trip: writeToParcel records the concrete class name and
// then the fields (writeFields); the one CREATOR rebuilds that same class through its no-arg
// constructor and reads the fields back (readFields). A subclass with fields of its own overrides
// writeFields/readFields and calls super first. Fields are plain, so Gson (de)serialises messages too.
package com.avos.avoscloud.im.v2;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Constructor;

public class AVIMMessage implements Parcelable {

    public enum AVIMMessageStatus {
        AVIMMessageStatusNone,
        AVIMMessageStatusSending,
        AVIMMessageStatusSent,
        AVIMMessageStatusFailed
    }

    private String conversationId;
    private String from;
    private String messageId;
    private long timestamp;
    private AVIMMessageStatus status = AVIMMessageStatus.AVIMMessageStatusNone;

    public AVIMMessage() {
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getFrom() {
        return from;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public AVIMMessageStatus getMessageStatus() {
        return status;
    }

    /** Filled in by AVIMConversation.sendMessage, as the SDK does when a message goes out. */
    void setSent(String conversationId, String from, String messageId, long timestamp) {
        this.conversationId = conversationId;
        this.from = from;
        this.messageId = messageId;
        this.timestamp = timestamp;
        this.status = AVIMMessageStatus.AVIMMessageStatusSent;
    }

    /** A copy of this message (same class and fields), made through its Parcel round trip. */
    AVIMMessage copy() {
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getClass().getName());
        writeFields(dest);
    }

    /** Writes this message's fields; readFields must read them back in the same order. */
    protected void writeFields(Parcel dest) {
        dest.writeString(conversationId);
        dest.writeString(from);
        dest.writeString(messageId);
        dest.writeLong(timestamp);
        dest.writeInt(status == null ? -1 : status.ordinal());
    }

    protected void readFields(Parcel in) {
        conversationId = in.readString();
        from = in.readString();
        messageId = in.readString();
        timestamp = in.readLong();
        int statusOrdinal = in.readInt();
        status = statusOrdinal < 0 ? null : AVIMMessageStatus.values()[statusOrdinal];
    }

    public static final Parcelable.Creator<AVIMMessage> CREATOR = new Parcelable.ClassLoaderCreator<AVIMMessage>() {
        @Override
        public AVIMMessage createFromParcel(Parcel in) {
            return createFromParcel(in, null);
        }

        @Override
        public AVIMMessage createFromParcel(Parcel in, ClassLoader loader) {
            String className = in.readString();
            AVIMMessage message = newMessage(className,
                    loader != null ? loader : AVIMMessage.class.getClassLoader());
            message.readFields(in);
            return message;
        }

        @Override
        public AVIMMessage[] newArray(int size) {
            return new AVIMMessage[size];
        }
    };

    private static AVIMMessage newMessage(String className, ClassLoader loader) {
        try {
            Class<? extends AVIMMessage> messageClass =
                    Class.forName(className, true, loader).asSubclass(AVIMMessage.class);
            Constructor<? extends AVIMMessage> constructor = messageClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new BadParcelableException(e);
        }
    }
}
