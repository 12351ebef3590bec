/*
 * Describes one notice with its attachments and replies; Gson fills it from JSON, and it is passed
 * between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel walk the
 * same thirteen fields in the same order, mixing strings, ints and two lists. State gives names to
 * the two readState values listed in the class comment.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * @Attribute id
 * @Attribute title 标题
 * @Attribute summary 摘要
 * @Attribute content 内容
 * @Attribute type 类型
 * @Attribute receivetype 接收类型
 * @Attribute publishDate 发布时间
 * @Attribute source 发送者
 * @Attribute ismustreply 是否回复
 * @Attribute readState 阅读状态 0=未读 1=已读
 * @Attribute listAttachs 附件列表
 * @Attribute listReplys 回复列表
 * @Attribute userid 用户名id
 */
public class NoticeModel implements Parcelable {

    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("summary")
    public String summary;

    @SerializedName("content")
    public String content;

    @SerializedName("type")
    public int type;

    @SerializedName("receivetype")
    public int receivetype;

    /**
     * The field name and the JSON key differ ("publishdate"). The same is true of readState, which
     * Gson takes from "readStatus".
     */
    @SerializedName("publishdate")
    public String publishDate;

    @SerializedName("source")
    public String source;

    @SerializedName("ismustreply")
    public int isMustreply;

    @SerializedName("readStatus")
    public int readState;

    @SerializedName("attacheds")
    public ArrayList<AttachModel> listAttachs;

    @SerializedName("replys")
    public ArrayList<ReplyModel> listReplys;

    public String userid;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.content);
        dest.writeInt(this.type);
        dest.writeInt(this.receivetype);
        dest.writeString(this.publishDate);
        dest.writeString(this.source);
        dest.writeInt(this.isMustreply);
        dest.writeInt(this.readState);
        // A null list is written as length -1 and comes back null from readArrayList, not as an
        // empty list.
        dest.writeList(this.listAttachs);
        dest.writeList(this.listReplys);
        dest.writeString(this.userid);
    }

    public static final Parcelable.Creator<NoticeModel> CREATOR = new Creator<NoticeModel>() {

        @Override
        public NoticeModel[] newArray(int size) {
            return new NoticeModel[size];
        }

        @Override
        public NoticeModel createFromParcel(Parcel source) {
            NoticeModel model = new NoticeModel();
            model.id = source.readString();
            model.title = source.readString();
            model.summary = source.readString();
            model.content = source.readString();
            model.type = source.readInt();
            model.receivetype = source.readInt();
            model.publishDate = source.readString();
            model.source = source.readString();
            model.isMustreply = source.readInt();
            model.readState = source.readInt();
            model.listAttachs = source.readArrayList(AttachModel.class.getClassLoader());
            model.listReplys = source.readArrayList(ReplyModel.class.getClassLoader());
            // userid is read last because it was written last. Reading it at any other point would
            // fill it with another field's value and shift every field after it.
            model.userid = source.readString();
            return model;
        }
    };

    /**
     * The class comment gives 0 and 1 as the readState values, and these constants name them.
     * Nothing in the class limits readState to that range.
     */
    public static final class State {
        public static final int UNREAD = 0;
        public static final int READ = 1;
    }

}
