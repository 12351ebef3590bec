/*
 * Holds one homework item's details plus its attachments, with public fields. Only id, title and
 * ids carry explicit Gson keys; the rest map from JSON keys equal to their names. writeToParcel
 * writes twelve scalar fields and then attachList, and WorkModelCreator reads them in the same
 * order.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WorkModel implements Parcelable {
    // 作业ID
    @com.google.gson.annotations.SerializedName("id")
    public String id;
    // 作业标题
    @com.google.gson.annotations.SerializedName("title")
    public String title;
    // 发布时间
    public long createAt;
    // 作业要求
    public String summary;
    // 科目id
    public int discipline;
    // 科目名称
    public String disciplineStr;
    // 状态
    public int state;
    // 内容
    public String content;
    // 图片url
    public String contentImage;

    public ArrayList<AttachModel> attachList;
    //教师名称
    public String tearcherName;
    public String requireTime;
    // 发布对象
    @com.google.gson.annotations.SerializedName("ids")
    public String ids;
    //userid

    public String userid;




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeLong(this.createAt);
        dest.writeString(this.summary);
        dest.writeInt(this.discipline);
        dest.writeString(this.disciplineStr);
        dest.writeInt(this.state);
        dest.writeString(this.content);
        dest.writeString(this.contentImage);
        dest.writeString(this.tearcherName);
        dest.writeString(this.requireTime);
        dest.writeString(this.ids);
        // The attachment list goes last. Each element is written through Parcel's generic value
        // writing, so its type must be one Parcel supports.
        dest.writeList(this.attachList);
    }

    public static final Creator<WorkModel> CREATOR = new WorkModelCreator();
}
