/*
 * Teaching plan or summary record filled from JSON through Gson keys and parcelled between
 * components. Several Java names differ from their keys: templateName lands in name, weekDay in
 * range, status in state, isbb in isPatch, and readTime in shareReason. Code that handles raw JSON
 * must use the key names. writeToParcel writes strings, ints and three lists in a set order, and
 * createFromParcel reads them back in that same order.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 教学计划与总结的实体
 */
public class PlanSummaryEntity implements Parcelable{
    @SerializedName("id")
    public String id;
    @SerializedName("templateName")
    public String name;
    @SerializedName("title")
    public String title;
    @SerializedName("weekDay")
    public String range;
    @SerializedName("addTime")
    public String addTime;

    @SerializedName("status")
    public int state;

    @SerializedName("isbb")
    public String isPatch;

    @SerializedName("addUsername")
    public String addUser;




    /**
     * replayCount fills commentCount and readCount fills visitCount. The parcel writes visitCount
     * before commentCount, the reverse of declaration order, and the reader follows the same
     * order.
     */
    @SerializedName("replayCount")
    public int commentCount;

    @SerializedName("readCount")
    public int visitCount;

    @SerializedName("content")
    public String content;

    /**
     * This field has no SerializedName, so under Gson's default naming it matches a key spelled
     * replys.
     */
    public ArrayList<ReplyEntity> replys;

    @SerializedName("ldpzList")
    public ArrayList<InstructionEntity> listInstruc;

    @SerializedName("fileList")
    public ArrayList<AttachEntity> attachs;

    @SerializedName("readTime")
    public String shareReason;

    @SerializedName("weekType")
    public int weekType;

    @SerializedName("addUnitname")
    public String addUnitName;

    public String userid;

    /**
     * replayContent and replayTime fill shareUser and shareTime, so these fields hold the reply
     * content and reply time.
     */
    @SerializedName("replayContent")
    public String shareUser;

    @SerializedName("replayTime")
    public String shareTime;

    @SerializedName("businessUserName")
    public String businessUserName;

    public int type;

    public PlanSummaryEntity() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(range);
        dest.writeString(addTime);
        dest.writeInt(state);
        dest.writeString(isPatch);
        dest.writeString(addUser);
        // visitCount is written before commentCount here. createFromParcel reads in this same
        // order, so both sides must change together.
        dest.writeInt(visitCount);
        dest.writeInt(commentCount);
        dest.writeString(content);
        // Three lists are written back to back. Each is prefixed by its size, or by -1 when null,
        // which readArrayList turns back into null.
        dest.writeList(replys);
        dest.writeList(listInstruc);
        dest.writeList(attachs);
        dest.writeString(shareReason);
        dest.writeInt(weekType);
        dest.writeString(addUnitName);
        dest.writeString(userid);
        dest.writeString(shareUser);
        dest.writeString(shareTime);
        dest.writeString(businessUserName);
        dest.writeInt(type);
    }

    public static final Parcelable.Creator<PlanSummaryEntity> CREATOR =
            new Creator<PlanSummaryEntity>() {
                @Override
                public PlanSummaryEntity createFromParcel(Parcel source) {
                    PlanSummaryEntity entity = new PlanSummaryEntity();
                    entity.id = source.readString();
                    entity.name = source.readString();
                    entity.title = source.readString();
                    entity.range = source.readString();
                    entity.addTime = source.readString();
                    entity.state = source.readInt();
                    entity.isPatch = source.readString();
                    entity.addUser = source.readString();
                    entity.visitCount = source.readInt();
                    entity.commentCount = source.readInt();
                    entity.content = source.readString();
                    // Each list gets the class loader of its element type so Parcel can locate the
                    // element classes. The raw list is assigned without a type check.
                    entity.replys = source.readArrayList(
                            ReplyEntity.class.getClassLoader());
                    entity.listInstruc = source.readArrayList(
                            InstructionEntity.class.getClassLoader());
                    entity.attachs = source.readArrayList(
                            AttachEntity.class.getClassLoader());
                    entity.shareReason = source.readString();
                    entity.weekType = source.readInt();
                    entity.addUnitName = source.readString();
                    entity.userid = source.readString();
                    entity.shareUser = source.readString();
                    entity.shareTime = source.readString();
                    entity.businessUserName = source.readString();
                    // type is the last value in the parcel, so new fields belong after it on both
                    // the write and read sides.
                    entity.type = source.readInt();
                    return entity;
                }

                @Override
                public PlanSummaryEntity[] newArray(int size) {
                    return new PlanSummaryEntity[size];
                }
            };
}
