/*
 * Data holder for one chat group and its member list, filled by Gson from JSON through the
 * SerializedName keys and passed between Android components as a Parcelable. Parcel data travels
 * in a fixed field order: writeToParcel writes the scalar fields first and then the members, and
 * the CREATOR reads them back in that same sequence.
 */
package com.dorrevex.library.chat.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChatGroupDetailEntity implements Parcelable {

    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("notice")
    public String notice;
    @SerializedName("cover")
    public String cover;
    @SerializedName("settings")
    public String settings;
    @SerializedName("create_user")
    public String createUserId;
    @SerializedName("create_time")
    public long createTime;

    @SerializedName("update_user")
    public String updateUserId;
    @SerializedName("update_time")
    public long updateTime;

    /**
     * Filled from the JSON key "members"; each element is a ChatGroupUserEntity, so members travel
     * in the parcel with their own field layout.
     */
    @SerializedName("members")
    public ArrayList<ChatGroupUserEntity> users;

    public static final Creator<ChatGroupDetailEntity> CREATOR = new Creator<ChatGroupDetailEntity>() {
        @Override
        public ChatGroupDetailEntity createFromParcel(Parcel in) {
            // Reads must follow the write order in writeToParcel exactly, because a parcel carries
            // no field names. Swapping two adjacent readString calls would silently put, for
            // example, the notice into cover.
            ChatGroupDetailEntity entity = new ChatGroupDetailEntity();

            entity.id = in.readString();
            entity.name = in.readString();
            entity.notice = in.readString();
            entity.cover = in.readString();
            entity.settings = in.readString();
            entity.createUserId = in.readString();
            // The longs sit between strings here just as in writeToParcel, so a type mismatch in
            // either method would misalign every later field.
            entity.createTime = in.readLong();
            entity.updateUserId = in.readString();
            entity.updateTime = in.readLong();

            // The loader of ChatGroupUserEntity lets the elements written by writeList be rebuilt
            // through that class's CREATOR; a null list that was written comes back as null.
            entity.users = in.readArrayList(ChatGroupUserEntity.class.getClassLoader());

            return entity;
        }

        @Override
        public ChatGroupDetailEntity[] newArray(int size) {
            return new ChatGroupDetailEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(notice);
        dest.writeString(cover);
        dest.writeString(settings);
        dest.writeString(createUserId);
        dest.writeLong(createTime);
        dest.writeString(updateUserId);
        dest.writeLong(updateTime);

        // The list is written last, matching the final read in createFromParcel; each element is
        // written as a Parcelable value.
        dest.writeList(users);
    }
}
