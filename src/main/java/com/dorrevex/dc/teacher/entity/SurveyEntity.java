/*
 * Represents one survey entry, binding JSON keys such as surveyName and status onto title and
 * state through SerializedName. It implements Parcelable so it can be passed in an Intent.
 * writeToParcel and CREATOR handle the eight fields in one shared order.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SurveyEntity implements Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("surveyName")
    public String title;
    @SerializedName("surveyType")
    public String type;
    /**
     * An int, so a missing status becomes 0.
     */
    @SerializedName("status")
    public int state;
    @SerializedName("addUsername")
    public String addUsername;
    /**
     * beginTime and endTime are longs. timeArea is a separate string stored next to them and is
     * not computed from them in this class.
     */
    @SerializedName("startTime")
    public long beginTime;
    @SerializedName("endTime")
    public long endTime;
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
        dest.writeInt(this.state);
        dest.writeString(this.addUsername);
        dest.writeLong(this.beginTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.timeArea);
    }

    public static final Parcelable.Creator<SurveyEntity> CREATOR = new Parcelable.Creator<SurveyEntity>() {
        @Override
        public SurveyEntity createFromParcel(Parcel in) {
            // Reads the strings, the int and the two longs in write order. Reading a long where an
            // int was written would misalign every later field.
            SurveyEntity ret = new SurveyEntity();
            ret.id = in.readString();
            ret.title = in.readString();
            ret.type = in.readString();
            ret.state = in.readInt();
            ret.addUsername = in.readString();
            ret.beginTime = in.readLong();
            ret.endTime = in.readLong();
            ret.timeArea = in.readString();
            return ret;
        }

        @Override
        public SurveyEntity[] newArray(int size) {
            return new SurveyEntity[size];
        }
    };
}
