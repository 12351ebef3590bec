/*
 * Represents one message, either filled from JSON through Gson keys or built locally, with a local
 * primary id, a selection flag, a read state and an optional chat user attached. It moves between
 * components as a Parcelable: writeToParcel and createFromParcel walk the same order of eighteen
 * fields, ending with chatUser. isChecked is left out of the parcel, so a rebuilt copy always
 * starts unselected.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorrevex.library.chat.entitys.ChatUserEntity;

/**
 * 消息
 */
public class MessageEntity implements Parcelable {

    /**
     * These three local fields are not grouped in the parcel: mPrimaryId goes first, readState
     * comes after publishdate, and isChecked is not written at all.
     */
    public int mPrimaryId;
    public boolean isChecked;// 多选状态：true:已选中；false:未选中；
    public int readState;// 阅读状态

    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;

    public String cover;

    @SerializedName("producetype")
    public int producetype;

    @SerializedName("source")
    public String source;

    @SerializedName("target")
    public String target;

    @SerializedName("mobile_client_userid")
    public String userid;

    @SerializedName("type")
    public int type;

    public int chatType;

    @SerializedName("mobile_client_appkey")
    public String appKey;

    @SerializedName("url")
    public String url;

    @SerializedName("clienturl")
    public String clientUrl;

    @SerializedName("mobileUrl")
    public String mobileUrl;

    /**
     * publishdate is stored as the long received, and no unit conversion happens here.
     */
    @SerializedName("publishdate")
    public long publishdate;

    public ChatUserEntity chatUser;

    public MessageEntity() {

    }

    public static final Creator<MessageEntity> CREATOR = new Creator<MessageEntity>() {

        @Override
        public MessageEntity createFromParcel(Parcel parcel) {
            MessageEntity messageEntity = new MessageEntity();
            messageEntity.mPrimaryId = parcel.readInt();
            messageEntity.id = parcel.readString();
            messageEntity.title = parcel.readString();
            messageEntity.content = parcel.readString();
            messageEntity.cover = parcel.readString();
            messageEntity.producetype = parcel.readInt();
            messageEntity.source = parcel.readString();
            messageEntity.target = parcel.readString();
            messageEntity.userid = parcel.readString();
            messageEntity.type = parcel.readInt();
            messageEntity.chatType = parcel.readInt();
            messageEntity.appKey = parcel.readString();
            messageEntity.url = parcel.readString();
            messageEntity.clientUrl = parcel.readString();
            messageEntity.mobileUrl = parcel.readString();
            messageEntity.publishdate = parcel.readLong();
            // readState is read after publishdate because writeToParcel writes it there, not at
            // the top with mPrimaryId; moving either call alone would mix up the values.
            messageEntity.readState = parcel.readInt();

            // The ChatUserEntity class loader lets the parcel rebuild the nested user; if null was
            // written, null comes back.
            messageEntity.chatUser = parcel.readParcelable(ChatUserEntity.class.getClassLoader());
            return messageEntity;
        }

        @Override
        public MessageEntity[] newArray(int i) {
            return new MessageEntity[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mPrimaryId);
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeString(cover);
        parcel.writeInt(producetype);
        parcel.writeString(source);
        parcel.writeString(target);
        parcel.writeString(userid);
        parcel.writeInt(type);
        parcel.writeInt(chatType);
        parcel.writeString(appKey);
        parcel.writeString(url);
        parcel.writeString(clientUrl);
        parcel.writeString(mobileUrl);
        parcel.writeLong(publishdate);
        parcel.writeInt(readState);
        // The flags argument i is passed down, so the nested chat user is written with the same
        // flags as this message.
        parcel.writeParcelable(chatUser, i);
    }
}
