/*
 * Holds one survey's id, title, type, status, publisher and time range. Gson fills it from JSON,
 * and it passes between components as a Parcelable, with public fields written directly.
 * writeToParcel mixes strings, an int and two longs, so SurveyModelCreator must read the same
 * types in the same order.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SurveyModel implements Parcelable {
    @SerializedName("id")
    public String id; // 调查ID
    // 调查主题
    @SerializedName("surveyName")
    public String title;
    // 调查类型
    @SerializedName("surveyType")
    public String type;
    // 调查状态
    @SerializedName("status")
    public int state;
    // 发布人
    @SerializedName("addUsername")
    public String addUsername;
    // 开始时间
    @SerializedName("startTime")
    public long beginTime;
    // 停止时间
    @SerializedName("endTime")
    public long endTime;
    // 具体时间段
    @SerializedName("timeArea")
    public String timeArea;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.type);
        // Primitive fields use writeInt and writeLong. Reading one with the wrong width on the
        // other side would shift every later field.
        dest.writeInt(this.state);
        dest.writeString(this.addUsername);
        dest.writeLong(this.beginTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.timeArea);
    }

    public static final Creator<SurveyModel> CREATOR = new SurveyModelCreator();

    /**
     * 调查状态
     */
    public static final class SurveyState {
        // 尚未开始
        public static final int STATE_THEFUTURE = 0;
        // 已经开始未结束
        public static final int STATE_NOW = 2;
        // 已经结束
        public static final int STATE_PASTTIMES = 1;

    }
}
