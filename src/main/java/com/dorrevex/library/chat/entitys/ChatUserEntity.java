/*
 * Holds both sides of a chat, meaning the incoming and outgoing user ids, avatars and names, plus
 * a phone string and a sys_type int. Gson fills it through the chat_-prefixed JSON keys, and it is
 * passed as a Parcelable. The CREATOR reads back exactly the sequence that writeToParcel writes.
 */
package com.dorrevex.library.chat.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChatUserEntity implements Parcelable {

    @SerializedName("chat_incoming_userid")
    public String incomingUserid;
    @SerializedName("chat_outgoing_userid")
    public String outgoingUserid;
    @SerializedName("chat_incoming_avatar")
    public String incomingAvatar;
    @SerializedName("chat_outgoing_avatar")
    public String outgoingAvatar;
    /**
     * The field keeps the spelling intcomingName, but its JSON key is chat_incoming_name; renaming
     * the field would leave the parsing unchanged but would break code that reads it.
     */
    @SerializedName("chat_incoming_name")
    public String intcomingName;
    @SerializedName("chat_outgoing_name")
    public String outgoingName;
    @SerializedName("chat_tel")
    public String tel;

    /**
     * The one int field; it is written after all seven strings.
     */
    @SerializedName("sys_type")
    public int sys_type;

    public static final Creator<ChatUserEntity> CREATOR = new Creator<ChatUserEntity>() {
        @Override
        public ChatUserEntity createFromParcel(Parcel in) {
            // The order runs incoming id, outgoing id, incoming avatar, outgoing avatar, incoming
            // name, outgoing name, tel and sys_type; it mirrors writeToParcel one-to-one, since
            // the parcel holds only values and no keys.
            ChatUserEntity entity = new ChatUserEntity();

            entity.incomingUserid = in.readString();
            entity.outgoingUserid = in.readString();
            entity.incomingAvatar = in.readString();
            entity.outgoingAvatar = in.readString();
            entity.intcomingName = in.readString();
            entity.outgoingName = in.readString();
            entity.tel = in.readString();
            entity.sys_type = in.readInt();

            return entity;
        }

        @Override
        public ChatUserEntity[] newArray(int size) {
            return new ChatUserEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written as null and read back as null, so missing JSON values survive
        // the round trip.
        dest.writeString(incomingUserid);
        dest.writeString(outgoingUserid);
        dest.writeString(incomingAvatar);
        dest.writeString(outgoingAvatar);
        dest.writeString(intcomingName);
        dest.writeString(outgoingName);
        dest.writeString(tel);
        dest.writeInt(sys_type);
    }
}
