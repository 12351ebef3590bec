/*
 * Holds one subject's result analysis as public fields and passes it between Android components as
 * a Parcelable; it has no Gson annotations. Scores, averages and spread figures are kept as
 * strings, while the head counts are ints. writeToParcel and CREATOR.createFromParcel handle the
 * fifteen fields in the same order.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultAnalysisModel implements Parcelable{

    public String subject;         //学科
    public String gradeAverage;    //年级平均分
    public String classAverage;    //班级平均分
    /**
     * shoot, totalPeople, actualPeoples and lackPeoples are the only int fields. Nothing in this
     * class ties them together, so totalPeople is not derived from the other two.
     */
    public int shoot;              //人数
    public String highestScore;    //最高分
    public String lowsetScore;     //最低分
    public String standardGap;     //标准差
    public String differenceCoefficient;   //差系数
    public String deviation;       //分数差
    public String teacher;         //任课教师
    public int totalPeople;        //总人数
    public int actualPeoples;      //实际人数
    public int lackPeoples;        //缺考人数
    public String level;           //评价等级
    public String teacherObject;   //老师总结

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // String and int writes are interleaved: eleven strings and four ints, with shoot fourth
        // and the other three counts together after teacher. createFromParcel must read each value
        // with the matching type at the same position, because a readInt where a string was
        // written returns the wrong data.
        dest.writeString(subject);
        dest.writeString(gradeAverage);
        dest.writeString(classAverage);
        dest.writeInt(shoot);
        dest.writeString(highestScore);
        dest.writeString(lowsetScore);
        dest.writeString(standardGap);
        dest.writeString(differenceCoefficient);
        dest.writeString(deviation);
        dest.writeString(teacher);
        dest.writeInt(totalPeople);
        dest.writeInt(actualPeoples);
        dest.writeInt(lackPeoples);
        dest.writeString(level);
        dest.writeString(teacherObject);
    }

    public static final Parcelable.Creator<ResultAnalysisModel> CREATOR = new Creator<ResultAnalysisModel>() {

        @Override
        public ResultAnalysisModel[] newArray(int size) {
            return new ResultAnalysisModel[size];
        }

        @Override
        public ResultAnalysisModel createFromParcel(Parcel source) {
            // The reads mirror the writes one for one, ending with level and teacherObject.
            ResultAnalysisModel model = new ResultAnalysisModel();
            model.subject = source.readString();
            model.gradeAverage = source.readString();
            model.classAverage = source.readString();
            model.shoot = source.readInt();
            model.highestScore = source.readString();
            model.lowsetScore = source.readString();
            model.standardGap = source.readString();
            model.differenceCoefficient = source.readString();
            model.deviation = source.readString();
            model.teacher = source.readString();
            model.totalPeople = source.readInt();
            model.actualPeoples = source.readInt();
            model.lackPeoples = source.readInt();
            model.level = source.readString();
            model.teacherObject = source.readString();
            return model;
        }
    };
}
