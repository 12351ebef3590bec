/*
 * News item that Gson fills from JSON through the SerializedName keys, and that can be passed
 * between Android components as a Parcelable. writeToParcel writes thirteen strings, two ints and
 * two lists in one fixed order, and CREATOR.createFromParcel reads them back in exactly that
 * order. Adding or moving a field means changing both methods in step; otherwise every later value
 * is read from the wrong slot.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 新闻
 */
public class NewsEntity implements Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("channel")
    public String channel;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("addUseraccount")
    public String addUseraccount;
    @SerializedName("addUsername")
    public String addUsername;
    @SerializedName("addTime")
    public String addTime;
    @SerializedName("sendTime")
    public String sendTime;
    @SerializedName("addUnitid")
    public String addUnitid;
    @SerializedName("addUnitname")
    public String addUnitname;
    @SerializedName("status")
    public String status;
    @SerializedName("shUserid")
    public String shUserid;
    @SerializedName("shUsername")
    public String shUsername;

    @SerializedName("readStatus")
    public int readStatus;

    @SerializedName("replayStatus")
    public int replayStatus;
    @SerializedName("replys")
    public ArrayList<ReplyEntity> replys;
    /**
     * The JSON key is attacheds but the field is named attachs, so the wire name and the Java name
     * differ.
     */
    @SerializedName("attacheds")
    public ArrayList<AttachEntity> attachs;

    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(channel);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(addUseraccount);
        dest.writeString(addUsername);
        dest.writeString(addTime);
        dest.writeString(sendTime);
        dest.writeString(addUnitid);
        dest.writeString(addUnitname);
        dest.writeString(status);
        dest.writeString(shUserid);
        dest.writeString(shUsername);
        dest.writeInt(readStatus);
        dest.writeInt(replayStatus);
        // writeList writes the list size and then each element through writeValue, or -1 for a
        // null list. Each element must therefore be a type Parcel.writeValue supports.
        dest.writeList(replys);
        dest.writeList(attachs);
    }

    public static final Parcelable.Creator<NewsEntity> CREATOR =
            new Parcelable.Creator<NewsEntity>() {
                @Override
                public NewsEntity createFromParcel(Parcel in) {
                    NewsEntity newsEntity = new NewsEntity();
                    newsEntity.id = in.readString();
                    newsEntity.channel = in.readString();
                    newsEntity.title = in.readString();
                    newsEntity.content = in.readString();
                    newsEntity.addUseraccount = in.readString();
                    newsEntity.addUsername = in.readString();
                    newsEntity.addTime = in.readString();
                    newsEntity.sendTime = in.readString();
                    newsEntity.addUnitid = in.readString();
                    newsEntity.addUnitname = in.readString();
                    newsEntity.status = in.readString();
                    newsEntity.shUserid = in.readString();
                    newsEntity.shUsername = in.readString();
                    newsEntity.readStatus = in.readInt();
                    newsEntity.replayStatus = in.readInt();
                    // The ReplyEntity class loader is passed so Parcel can locate the element
                    // class while rebuilding the items. readArrayList returns a raw list, so
                    // element types are not checked on assignment.
                    newsEntity.replys = in.readArrayList(
                            ReplyEntity.class.getClassLoader());
                    newsEntity.attachs = in.readArrayList(
                            AttachEntity.class.getClassLoader());
                    return newsEntity;
                }

                @Override
                public NewsEntity[] newArray(int size) {
                    // Lets Parcel build typed arrays; for example, newArray(3) returns an array of
                    // three null slots.
                    return new NewsEntity[size];
                }
            };
}
