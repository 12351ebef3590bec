/*
 * Summarises submissions for a homework: total and submitted counts, a submitAvg rate kept as a
 * string, and the list of HomeworkPeoplesEntity rows. It is mapped from JSON by Gson and passed as
 * a Parcelable, and the parcel order is two ints, the string, then the list, matched in both
 * directions.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomeworkStateEntity implements Parcelable {

    @SerializedName("studentCount")
    public int studentTotalCount;// 总人数；

    @SerializedName("submitCount")
    public int studentSubmitCount;// 已提交人数；

    /**
     * The rate is not worked out from the two counts here but kept as the server's text. For 30
     * students with 12 submitted, it holds whatever string was sent, not a derived 0.4.
     */
    @SerializedName("submitAvg")
    public String rateOfSubmission;// 提交率；

    @SerializedName("students")
    public ArrayList<HomeworkPeoplesEntity> listPeoples;// 所有人；

    public HomeworkStateEntity() {
    }

    public static final Creator<HomeworkStateEntity> CREATOR = new Creator<HomeworkStateEntity>() {
        @Override
        public HomeworkStateEntity createFromParcel(Parcel parcel) {

            HomeworkStateEntity homeworkStateEntity = new HomeworkStateEntity();

            homeworkStateEntity.studentTotalCount = parcel.readInt();
            homeworkStateEntity.studentSubmitCount = parcel.readInt();
            homeworkStateEntity.rateOfSubmission = parcel.readString();
            homeworkStateEntity.listPeoples = parcel.readArrayList(HomeworkPeoplesEntity.class.getClassLoader());

            return homeworkStateEntity;
        }

        @Override
        public HomeworkStateEntity[] newArray(int i) {
            return new HomeworkStateEntity[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(studentTotalCount);
        parcel.writeInt(studentSubmitCount);
        parcel.writeString(rateOfSubmission);
        parcel.writeList(listPeoples);
    }
}
