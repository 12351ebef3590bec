/*
 * Describes one homework assignment with its content, send time, yxq period, attachments and
 * target classes, filled by Gson from JSON keys and moved between components as a Parcelable.
 * writeToParcel writes id, content, sendTime, validityPeriod and then the two lists, and
 * createFromParcel reads them back in that same order.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomeworkEntity implements Parcelable {
    @SerializedName("id")
    public String id;// 作业id；

    @SerializedName("content")
    public String content;//内容；

    @SerializedName("sendTime")
    public long sendTime;// 发送时间；

    @SerializedName("yxq")
    public int validityPeriod;// 有效期；

    @SerializedName("files")
    public ArrayList<AttachEntity> listAttachs;// 作业附件；

    @SerializedName("classes")
    public ArrayList<ClassEntity> listClass;

    public HomeworkEntity() {
    }

    public static final Creator<HomeworkEntity> CREATOR = new Creator<HomeworkEntity>() {
        @Override
        public HomeworkEntity createFromParcel(Parcel parcel) {
            HomeworkEntity homeworkEntity = new HomeworkEntity();
            homeworkEntity.id = parcel.readString();
            homeworkEntity.content = parcel.readString();
            homeworkEntity.sendTime = parcel.readLong();
            homeworkEntity.validityPeriod = parcel.readInt();
            // readArrayList uses the given class loader to rebuild each element that writeList
            // stored; the unchecked result is assigned to a typed list, so the element types
            // depend only on what was written.
            homeworkEntity.listAttachs = parcel.readArrayList(AttachEntity.class.getClassLoader());
            homeworkEntity.listClass = parcel.readArrayList(ClassEntity.class.getClassLoader());
            return homeworkEntity;
        }

        @Override
        public HomeworkEntity[] newArray(int i) {
            return new HomeworkEntity[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(content);
        parcel.writeLong(sendTime);
        parcel.writeInt(validityPeriod);
        parcel.writeList(listAttachs);
        parcel.writeList(listClass);
    }
}
