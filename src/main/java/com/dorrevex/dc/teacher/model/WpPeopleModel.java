/*
 * Describes one person in a day's list: name, type code, reason and day count, all strings mapped
 * by Gson from the keys shown. It is Parcelable so it can sit inside WherergoPeopleModel's list
 * when that list is parcelled. writeToParcel writes the five strings in order, and
 * WpPeopleModelCreator restores them the same way.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WpPeopleModel implements Parcelable {
    @com.google.gson.annotations.SerializedName("id")
    private String id;
    // 用户名
    @com.google.gson.annotations.SerializedName("name")
    private String name;
    // 类型
    @com.google.gson.annotations.SerializedName("gclx")
    private String gclx;
    // 请假原因
    @com.google.gson.annotations.SerializedName("gcCause")
    private String gcCause;
    // 天数
    @com.google.gson.annotations.SerializedName("dayNum")
    private String dayNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGclx() {
        return gclx;
    }

    public void setGclx(String gclx) {
        this.gclx = gclx;
    }

    public String getGcCause() {
        return gcCause;
    }

    public void setGcCause(String gcCause) {
        this.gcCause = gcCause;
    }

    /**
     * dayNum is kept as a string, so a caller that needs a number must parse it and handle empty
     * or non-numeric values.
     */
    public String getDayNum() {
        return dayNum;
    }

    public void setDayNum(String dayNum) {
        this.dayNum = dayNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, name, gclx, gcCause, dayNum is the parcel layout shared with
        // WpPeopleModelCreator.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.gclx);
        dest.writeString(this.gcCause);
        dest.writeString(this.dayNum);
    }

    public static final Creator<WpPeopleModel> CREATOR = new WpPeopleModelCreator();
}
