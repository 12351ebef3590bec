/*
 * Holds one plan or summary record as Gson reads it from JSON, with its replies, instructions and
 * attached files, and moves it between Android components as a Parcelable. writeToParcel flattens
 * all twenty-one fields, and CREATOR.createFromParcel reads them back in the same sequence. Any
 * new field therefore needs a matching write and read at the same position. Several fields take
 * their values from JSON keys whose names differ from the field names; the annotation, not the
 * field name, decides which key fills each one.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/***
 * <p/>
 * 计划总结实体类
 *
 * @Attribute id 计划总结Id
 * @Attribute name 模板名称
 * @Attribute title 标题
 * @Attribute range 时间范围
 * @Attribute addTime 上传时间
 * @Attribute state 状态
 * @Attribute isPatch 是否为补办
 * @Attribute visitCount 查看总数
 * @Attribute commentCount 回复总数
 * @Attribute content 计划总结内容
 * @Attribute replys 评论列表
 * @Attribute listInstruc  指示列表
 */
public class PlanSummaryModel implements Parcelable {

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

    /**
     * state, visitCount, commentCount and weekType are ints, and they stay 0 when the JSON lacks
     * them. isPatch is a String, taken as given from the "isbb" key.
     */
    @SerializedName("status")
    public int state;

    @SerializedName("isbb")
    public String isPatch;

    @SerializedName("addUsername")
    public String addUser;

    @SerializedName("readCount")
    public int visitCount;

    @SerializedName("replayCount")
    public int commentCount;

    @SerializedName("content")
    public String content;

    public ArrayList<ReplyModel> replys;

    public ArrayList<InstructionModel> listInstruc;

    @SerializedName("fileList")
    public ArrayList<AttachModel> attachs;

    /**
     * Filled from the "readTime" key. In the same way, shareUser comes from "replayContent" and
     * shareTime from "replayTime".
     */
    @SerializedName("readTime")
    public String shareReason;

    @SerializedName("weekType")
    public int weekType;

    @SerializedName("addUnitname")
    public String addUnitName;

    public String userid;

    @SerializedName("replayContent")
    public String shareUser;

    @SerializedName("replayTime")
    public String shareTime;

    @SerializedName("businessUserName")
    public String businessUserName;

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
        dest.writeInt(visitCount);
        dest.writeInt(commentCount);
        dest.writeString(content);
        // Three lists follow one another. Each is written as a length (or -1 when null) plus its
        // elements, and each is read back with its element type's class loader in the same order:
        // replys, listInstruc, attachs.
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
    }

    public static final Parcelable.Creator<PlanSummaryModel> CREATOR = new Creator<PlanSummaryModel>() {

        @Override
        public PlanSummaryModel[] newArray(int size) {
            return new PlanSummaryModel[size];
        }

        @Override
        public PlanSummaryModel createFromParcel(Parcel source) {
            PlanSummaryModel model = new PlanSummaryModel();
            model.id = source.readString();
            model.name = source.readString();
            model.title = source.readString();
            model.range = source.readString();
            model.addTime = source.readString();
            model.state = source.readInt();
            model.isPatch = source.readString();
            model.addUser = source.readString();
            model.visitCount = source.readInt();
            model.commentCount = source.readInt();
            model.content = source.readString();
            // readArrayList returns a raw ArrayList, so the element types are not checked at this
            // point. Reading the lists in a different order would put, for example, instruction
            // objects into replys with no error at once.
            model.replys = source.readArrayList(ReplyModel.class.getClassLoader());
            model.listInstruc = source.readArrayList(InstructionModel.class.getClassLoader());
            model.attachs = source.readArrayList(AttachModel.class.getClassLoader());
            model.shareReason = source.readString();
            model.weekType = source.readInt();
            model.addUnitName = source.readString();
            model.userid = source.readString();
            model.shareUser = source.readString();
            model.shareTime = source.readString();
            model.businessUserName = source.readString();
            return model;
        }
    };
}
