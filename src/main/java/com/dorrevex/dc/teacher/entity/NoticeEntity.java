/*
 * Notice item filled by Gson from JSON and carried between components as a Parcelable. CREATOR is
 * declared ahead of the fields, but it reads them in the same order writeToParcel writes them:
 * strings and ints interleaved, then the attachment and reply lists, then userid last. userid has
 * no SerializedName, so under Gson's default naming it matches a key spelled userid.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 通知
 */
public class NoticeEntity implements Parcelable {
    public static final Parcelable.Creator<NoticeEntity> CREATOR = new Parcelable
            .Creator<NoticeEntity>() {
        @Override
        public NoticeEntity createFromParcel(Parcel source) {
            NoticeEntity entity = new NoticeEntity();
            entity.id = source.readString();
            entity.title = source.readString();
            entity.summary = source.readString();
            entity.content = source.readString();
            entity.contenturl = source.readString();
            entity.type = source.readInt();
            entity.receivetype = source.readInt();
            entity.publishDate = source.readString();
            // The left side is the field named source. The right side is the Parcel parameter,
            // which shadows that field inside this method.
            entity.source = source.readString();
            entity.isMustreply = source.readInt();
            entity.readState = source.readInt();
            // Attachments are read before replies, mirroring the write order. Swapping the pair
            // would hand each list the other's data.
            entity.listAttachs = source.readArrayList(
                    AttachEntity.class.getClassLoader());
            entity.listReplys = source.readArrayList(
                    ReplyEntity.class.getClassLoader());
            entity.userid = source.readString();
            return entity;
        }

        @Override
        public NoticeEntity[] newArray(int size) {
            return new NoticeEntity[size];
        }
    };
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("summary")
    public String summary;
    @SerializedName("content")
    public String content;
    @SerializedName("contenturl")
    public String contenturl;
    @SerializedName("type")
    public int type;


    @SerializedName("receivetype")
    public int receivetype;
    @SerializedName("publishdate")
    public String publishDate;

    @SerializedName("source")
    public String source;


    @SerializedName("ismustreply")
    public int isMustreply;

    /**
     * The JSON key readStatus lands in a field named readState.
     */
    @SerializedName("readStatus")
    public int readState;

    @SerializedName("attacheds")
    public ArrayList<AttachEntity> listAttachs;

    @SerializedName("replys")
    public ArrayList<ReplyEntity> listReplys;

    public String userid;


    /**
     * CREATOR starts from this no-arg constructor, and Gson can use it too when creating
     * instances.
     */
    public NoticeEntity() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(content);
        dest.writeString(contenturl);
        dest.writeInt(type);
        dest.writeInt(receivetype);
        dest.writeString(publishDate);
        dest.writeString(source);
        dest.writeInt(isMustreply);
        dest.writeInt(readState);
        dest.writeList(listAttachs);
        dest.writeList(listReplys);
        dest.writeString(userid);
    }
}
