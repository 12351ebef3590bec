/*
 * Holds one chat group as parsed by Gson from snake_case JSON keys, and carries it between Android
 * components through Parcel. The CREATOR and writeToParcel must stay in the same field order, and
 * that order differs from the order the fields are declared in.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChatGroupEntity implements Parcelable {
    public static final Parcelable.Creator<ChatGroupEntity> CREATOR = new Parcelable.Creator<ChatGroupEntity>() {
        @Override
        public ChatGroupEntity createFromParcel(Parcel parcel) {
            ChatGroupEntity entity = new ChatGroupEntity();
            entity.id = parcel.readString();
            entity.updateUser = parcel.readString();
            entity.cover = parcel.readString();
            entity.memberCount = parcel.readInt();
            entity.updateTime = parcel.readString();
            entity.settings = parcel.readString();
            entity.name = parcel.readString();
            entity.isManager = parcel.readInt();
            entity.createAt = parcel.readLong();
            entity.createUser = parcel.readString();
            entity.notice = parcel.readString();
            return entity;
        }

        @Override
        public ChatGroupEntity[] newArray(int n) {
            return new ChatGroupEntity[n];
        }
    };
    @SerializedName(value = "cover")
    public String cover;
    /**
     * create_time is held as a long, while update_time below is a String, so the two can't be
     * compared directly.
     */
    @SerializedName(value = "create_time")
    public long createAt;
    @SerializedName(value = "create_user")
    public String createUser;
    @SerializedName(value = "id")
    public String id;
    @SerializedName(value = "is_manager")
    public int isManager;
    @SerializedName(value = "member_count")
    public int memberCount;
    @SerializedName(value = "name")
    public String name;
    @SerializedName(value = "notice")
    public String notice;
    @SerializedName(value = "settings")
    public String settings;
    @SerializedName(value = "update_time")
    public String updateTime;
    @SerializedName(value = "update_user")
    public String updateUser;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        parcel.writeString(this.id);
        parcel.writeString(this.updateUser);
        parcel.writeString(this.cover);
        parcel.writeInt(this.memberCount);
        parcel.writeString(this.updateTime);
        parcel.writeString(this.settings);
        parcel.writeString(this.name);
        parcel.writeInt(this.isManager);
        parcel.writeLong(this.createAt);
        parcel.writeString(this.createUser);
        parcel.writeString(this.notice);
    }
}
