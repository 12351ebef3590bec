/*
 * Reply record with Gson key mappings. It is parcelled as seven strings, an attachment list, then
 * three more strings, and createFromParcel reads them back in exactly that order.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 回复
 */
public class ReplyEntity implements Parcelable {
    public static final Parcelable.Creator<ReplyEntity> CREATOR = new Creator<ReplyEntity>() {
        @Override
        public ReplyEntity createFromParcel(Parcel source) {
            ReplyEntity entity = new ReplyEntity();
            entity.id = source.readString();
            entity.content = source.readString();
            entity.mark = source.readString();
            entity.readtime = source.readString();
            entity.replymark = source.readString();
            entity.untiname = source.readString();
            entity.time = source.readString();
            // readArrayList returns an ArrayList, which fits the List field. The AttachEntity
            // class loader lets Parcel find the element class.
            entity.attacheds = source.readArrayList(AttachEntity.class.getClassLoader());
            entity.truename = source.readString();
            entity.fromType = source.readString();
            entity.zp = source.readString();
            return entity;
        }

        @Override
        public ReplyEntity[] newArray(int size) {
            return new ReplyEntity[size];
        }
    };

    @SerializedName("id")
    public String id;
    @SerializedName("content")
    public String content;
    @SerializedName("mark")
    public String mark;
    @SerializedName("readtime")
    public String readtime;
    @SerializedName("replymark")
    public String replymark;
    @SerializedName("untiname")
    public String untiname;
    @SerializedName("time")
    public String time;
    /**
     * This field is declared as List rather than ArrayList; Gson fills such fields with an
     * ArrayList.
     */
    @SerializedName("attacheds")
    public List<AttachEntity> attacheds;
    @SerializedName("truename")
    public String truename;
    @SerializedName("fromType")
    public String fromType;
    /**
     * zp has no SerializedName, so Gson's default naming matches it to a key spelled zp. It is
     * parcelled last.
     */
    public String zp;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(content);
        dest.writeString(mark);
        dest.writeString(readtime);
        dest.writeString(replymark);
        dest.writeString(untiname);
        dest.writeString(time);
        // A null attacheds list is written as -1 and comes back as null, so readers still need a
        // null check.
        dest.writeList(attacheds);
        dest.writeString(truename);
        dest.writeString(fromType);
        dest.writeString(zp);
    }
}
