/*
 * Represents one reply with its attachments; Gson fills it from the annotated keys, and it is
 * passed on as a Parcelable. writeToParcel writes nine strings and the attachment list, and
 * CREATOR reads them back in the same order, with the list between time and truename.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 公告回复实体类
 */
public class ReplyModel implements Parcelable {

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
     * Declared as a List but rebuilt as an ArrayList by readArrayList. A null list stays null
     * after the round trip.
     */
    @SerializedName("attacheds")
    public List<AttachModel> attacheds;

    @SerializedName("truename")
    public String truename;

    @SerializedName("fromType")
    public String fromType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.content);
        dest.writeString(this.mark);
        dest.writeString(this.readtime);
        dest.writeString(this.replymark);
        dest.writeString(this.untiname);
        dest.writeString(this.time);
        // writeList accepts any List and writes its size (or -1 if it is null) followed by each
        // element.
        dest.writeList(this.attacheds);
        dest.writeString(this.truename);
        dest.writeString(this.fromType);
    }

    public static final Parcelable.Creator<ReplyModel> CREATOR = new Creator<ReplyModel>() {

        @Override
        public ReplyModel[] newArray(int size) {
            return new ReplyModel[size];
        }

        @Override
        public ReplyModel createFromParcel(Parcel source) {
            ReplyModel model = new ReplyModel();
            model.id = source.readString();
            model.content = source.readString();
            model.mark = source.readString();
            model.readtime = source.readString();
            model.replymark = source.readString();
            model.untiname = source.readString();
            model.time = source.readString();
            // The list sits between time and truename in the stream, so it must be read at exactly
            // this point.
            model.attacheds = source.readArrayList(AttachModel.class.getClassLoader());
            model.truename = source.readString();
            model.fromType = source.readString();
            return model;
        }
    };

}
