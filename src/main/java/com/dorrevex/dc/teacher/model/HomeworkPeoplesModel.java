/*
 * Records one student's status for a homework or class notice: read state, read and reply times,
 * score and whether the work is recommended. Gson fills the public fields from server JSON. The
 * nested constant classes name the allowed values of state and recommendState. The Parcelable code
 * copies every field through a Parcel in a fixed order.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HomeworkPeoplesModel implements Parcelable {

    /**
     * These are the values for the state field. 0, 1 and 2 step from unread, to read but not
     * submitted, to submitted.
     */
    public static final class ReadState{//班级通知，家庭作业查看状态

        public static final int STATE_UNREAD   = 0;//未读
        public static final int STATE_UNSUBMIT = 1;//已读未提交
        public static final int STATE_SUBMITED = 2;//已读已提交
    }

    /**
     * These are the values for recommendState, matching the 0 and 1 described on that field.
     */
    public static final class RecommendState{//作品推荐状态

        public static final int STATE_NORECOMMEND = 0;//未推荐
        public static final int STATE_RECOMMENDED = 1;//已推荐
    }

    @SerializedName("id")
    public String id;

    @SerializedName("homeworkId")
    public String homeworkId;//作业Id

    @SerializedName("studentId")
    public String studentId;//学生Id

    @SerializedName("studentName")
    public String name;//学生姓名

    @SerializedName("bh")
    public int clsNumber;//班级学号

    @SerializedName("bjmc")
    public String clsname;//班级名称

    @SerializedName("readStatus")
    public int state;//状态：未读、已读未提交、已阅已提交

    /**
     * Both times are longs taken straight from readTime and replayTime. Neither is computed here.
     */
    @SerializedName("readTime")
    public long lookTime;//查看时间

    @SerializedName("replayTime")
    public long submitTime;//回复时间

    @SerializedName("pjScore")
    public int evaluate;//评价

    @SerializedName("sfzs")
    public int recommendState;//是否推荐状态：0未推荐、1推荐

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Eleven values go out in this order, and createFromParcel reads the same eleven in the
        // same order. Strings, ints and longs must line up by position and type, or later fields
        // get the wrong values.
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

    public static final Creator<HomeworkPeoplesModel> CREATOR = new Creator<HomeworkPeoplesModel>() {

        @Override
        public HomeworkPeoplesModel createFromParcel(Parcel parcel) {
            HomeworkPeoplesModel model = new HomeworkPeoplesModel();
            model.id = parcel.readString();
            model.homeworkId = parcel.readString();
            model.studentId = parcel.readString();
            model.name = parcel.readString();
            model.clsNumber = parcel.readInt();
            model.clsname = parcel.readString();
            model.state = parcel.readInt();
            model.lookTime = parcel.readLong();
            model.submitTime = parcel.readLong();
            model.evaluate = parcel.readInt();
            model.recommendState = parcel.readInt();
            return model;
        }

        @Override
        public HomeworkPeoplesModel[] newArray(int i) {
            return new HomeworkPeoplesModel[i];
        }
    };

}
