/*
 * Summarises submission for one homework: the total and submitted student counts, a submission
 * rate, and the per-student HomeworkPeoplesModel list. All of it comes from server JSON and can
 * pass through a Parcel.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomeworkState implements Parcelable {

    @SerializedName("studentCount")
    public int studentTotalCount;//学生总数量
    @SerializedName("submitCount")
    public int studentSubmitCount;//已提交学生总数量
    /**
     * Kept as the server's string. It is not computed from the two counts.
     */
    @SerializedName("submitAvg")
    public String rateOfSubmission;//提交率
    @SerializedName("students")
    public ArrayList<HomeworkPeoplesModel> listPeoples;//学生状态信息


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(studentTotalCount);
        parcel.writeInt(studentSubmitCount);
        parcel.writeString(rateOfSubmission);
        // Each student entry is written through its own Parcelable code after the three summary
        // values. It is read back in the same order with HomeworkPeoplesModel's class loader.
        parcel.writeList(listPeoples);
    }

    public static final Creator<HomeworkState> CREATOR= new Creator<HomeworkState>(){

        @Override
        public HomeworkState createFromParcel(Parcel parcel) {
            HomeworkState model = new HomeworkState();
            model.studentTotalCount = parcel.readInt();
            model.studentSubmitCount = parcel.readInt();
            model.rateOfSubmission = parcel.readString();
            model.listPeoples = parcel.readArrayList(HomeworkPeoplesModel.class.getClassLoader());
            return model;
        }

        @Override
        public HomeworkState[] newArray(int i) {
            return new HomeworkState[i];
        }
    };
}
