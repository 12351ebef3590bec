/*
 * Records one student's progress on a homework: ids, name, class, readStatus, read and reply
 * times, pjScore and sfzs, mapped from JSON by Gson and carried as a Parcelable. Both parcel
 * methods share one field order: four strings, an int, a string, an int, two longs and two ints.
 * Reading out of step would shift every later value into the wrong field.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HomeworkPeoplesEntity implements Parcelable {

    @SerializedName("id")
    public String id;// 学生作业id；

    @SerializedName("homeworkId")
    public String homeworkId;// 作业id；

    @SerializedName("studentId")
    public String studentId;// 学生id；

    @SerializedName("studentName")
    public String name;// 学生名字；

    /**
     * Gson must find a number under bh for this int field; if the key is absent, the field stays 0
     * from the no-argument constructor.
     */
    @SerializedName("bh")
    public int clsNumber;// 班号；

    @SerializedName("bjmc")
    public String clsname;// 班级名称；

    /**
     * state takes readStatus as sent, and no mapping of its values happens here.
     */
    @SerializedName("readStatus")
    public int state;

    @SerializedName("readTime")
    public long lookTime;// 读作业时间；

    @SerializedName("replayTime")
    public long submitTime;// 提交作业时间；

    @SerializedName("pjScore")
    public int evaluate;// 老师评价；

    /**
     * Like the other int fields, recommendState stays 0 when sfzs is missing from the JSON.
     */
    @SerializedName("sfzs")
    public int recommendState;

    public HomeworkPeoplesEntity() {
    }

    public static final Creator<HomeworkPeoplesEntity> CREATOR = new Creator<HomeworkPeoplesEntity>() {
        @Override
        public HomeworkPeoplesEntity createFromParcel(Parcel parcel) {

            HomeworkPeoplesEntity homeworkPeoplesEntity = new HomeworkPeoplesEntity();

            homeworkPeoplesEntity.id = parcel.readString();
            homeworkPeoplesEntity.homeworkId = parcel.readString();
            homeworkPeoplesEntity.studentId = parcel.readString();
            homeworkPeoplesEntity.name = parcel.readString();
            homeworkPeoplesEntity.clsNumber = parcel.readInt();
            homeworkPeoplesEntity.clsname = parcel.readString();
            homeworkPeoplesEntity.state = parcel.readInt();

            homeworkPeoplesEntity.lookTime = parcel.readLong();
            homeworkPeoplesEntity.submitTime = parcel.readLong();
            homeworkPeoplesEntity.evaluate = parcel.readInt();
            homeworkPeoplesEntity.recommendState = parcel.readInt();

            return homeworkPeoplesEntity;
        }

        @Override
        public HomeworkPeoplesEntity[] newArray(int i) {
            return new HomeworkPeoplesEntity[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(homeworkId);
        parcel.writeString(studentId);
        parcel.writeString(name);
        parcel.writeInt(clsNumber);
        parcel.writeString(clsname);
        parcel.writeInt(state);
        parcel.writeLong(lookTime);
        parcel.writeLong(submitTime);
        parcel.writeInt(evaluate);
        parcel.writeInt(recommendState);
    }
}
