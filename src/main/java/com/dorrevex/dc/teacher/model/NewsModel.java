/*
 * Carries one announcement as Gson reads it from JSON, together with its reply list and attachment
 * list, and lets it travel between Android components as a Parcelable. The fields are public and
 * are set directly. writeToParcel writes thirteen strings, two ints and the two lists. CREATOR
 * reads them back into a new instance in exactly that order. The list elements are written with
 * the lists, so they must be values that Parcel.writeList can write.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/***
 * <p/>
 * 公告实体类
 *
 * @Attribute id 公告ID
 * @Attribute channel 栏目ID
 * @Attribute title 标题
 * @Attribute content 内容
 * @Attribute addUseraccount 添加人用户名
 * @Attribute addUsername 添加人姓名
 * @Attribute addTime 添加时间
 * @Attribute sendTime 发布时间
 * @Attribute addUnitid 添加人机构id
 * @Attribute addUnitname 添加人机构名称
 * @Attribute status 状态
 * @Attribute shUserid 审核人ID
 * @Attribute shUsername 审核人姓名
 * @Attribute readStatus 阅读状态 已读/未读
 * @Attribute replayStatus 回复状态
 */
public class NewsModel implements Parcelable {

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

    /**
     * readStatus and replayStatus are ints, so a JSON key that is absent leaves them at 0. They go
     * through the parcel with writeInt and readInt, not as strings.
     */
    @SerializedName("readStatus")
    public int readStatus;

    @SerializedName("replayStatus")
    public int replayStatus;

    @SerializedName("replys")
    public ArrayList<ReplyModel> replys;

    /**
     * The JSON key is "attacheds" while the field is attachs, and the annotation decides which key
     * Gson reads, so renaming the field does not change it.
     */
    @SerializedName("attacheds")
    public ArrayList<AttachModel> attachs;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.channel);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.addUseraccount);
        dest.writeString(this.addUsername);
        dest.writeString(this.addTime);
        dest.writeString(this.sendTime);
        dest.writeString(this.addUnitid);
        dest.writeString(this.addUnitname);
        dest.writeString(this.status);
        dest.writeString(this.shUserid);
        dest.writeString(this.shUsername);
        dest.writeInt(this.readStatus);
        dest.writeInt(this.replayStatus);
        // writeList writes a length, or -1 for a null list, followed by each element.
        // readArrayList turns -1 back into null, so a list that is null here stays null rather
        // than becoming empty.
        dest.writeList(this.replys);
        dest.writeList(this.attachs);
    }

    public static final Parcelable.Creator<NewsModel> CREATOR = new Creator<NewsModel>() {

        @Override
        public NewsModel[] newArray(int size) {
            return new NewsModel[size];
        }

        @Override
        public NewsModel createFromParcel(Parcel source) {
            NewsModel model = new NewsModel();
            model.id = source.readString();
            model.channel = source.readString();
            model.title = source.readString();
            model.content = source.readString();
            model.addUseraccount = source.readString();
            model.addUsername = source.readString();
            model.addTime = source.readString();
            model.sendTime = source.readString();
            model.addUnitid = source.readString();
            model.addUnitname = source.readString();
            model.status = source.readString();
            model.shUserid = source.readString();
            model.shUsername = source.readString();
            model.readStatus = source.readInt();
            model.replayStatus = source.readInt();
            // The class loader is used to load the element classes while the items are
            // unparcelled. replys is read before attachs because that is the order in which they
            // were written.
            model.replys = source.readArrayList(ReplyModel.class.getClassLoader());
            model.attachs = source.readArrayList(AttachModel.class.getClassLoader());
            return model;
        }
    };
}
