/*
 * Describes one student leave request: who asked, the start and end times, the reason, and morning
 * and afternoon markers for each end. Gson fills it from JSON keys that match the field names. The
 * class is a Parcelable so it can travel in an Intent or Bundle: writeToParcel writes the ten
 * string fields in declaration order, and StuLeaveModelCreator reads them back in exactly that
 * order. Every value stays a string, so nothing here parses times or flags.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 学生请假
 */
public class StuLeaveModel implements Parcelable {
    /**
     * The key equals the field name, so Gson would map it even without the annotation; the
     * annotation keeps the mapping fixed if the field is renamed.
     */
    @com.google.gson.annotations.SerializedName("id")
    private String id;
    // 请假人ID
    @com.google.gson.annotations.SerializedName("leavePersonId")
    private String leavePersonId;
    // 请假人名字
    @com.google.gson.annotations.SerializedName("leavePerson")
    private String leavePerson;
    // 请假开始时间
    @com.google.gson.annotations.SerializedName("leaveStartTime")
    private String leaveStartTime;
    // 请假结束时间
    @com.google.gson.annotations.SerializedName("leaveEndTime")
    private String leaveEndTime;
    // 请假内容
    @com.google.gson.annotations.SerializedName("leaveContent")
    private String leaveContent;
    // 开始时间的上午下午
    @com.google.gson.annotations.SerializedName("leaveStartAm")
    private String leaveStartAm;
    /**
     * Am and Pm are separate strings rather than one flag, and nothing here checks them against
     * each other, so a reader must handle both set or both empty.
     */
    @com.google.gson.annotations.SerializedName("leaveStartPm")
    private String leaveStartPm;
    // 结束时间的上午下午
    @com.google.gson.annotations.SerializedName("leaveEndAm")
    private String leaveEndAm;
    @com.google.gson.annotations.SerializedName("leaveEndPm")
    private String leaveEndPm;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLeavePersonId() {
        return leavePersonId;
    }

    public void setLeavePersonId(String leavePersonId) {
        this.leavePersonId = leavePersonId;
    }

    public String getLeavePerson() {
        return leavePerson;
    }

    public void setLeavePerson(String leavePerson) {
        this.leavePerson = leavePerson;
    }

    public String getLeaveStartTime() {
        return leaveStartTime;
    }

    public void setLeaveStartTime(String leaveStartTime) {
        this.leaveStartTime = leaveStartTime;
    }

    public String getLeaveEndTime() {
        return leaveEndTime;
    }

    public void setLeaveEndTime(String leaveEndTime) {
        this.leaveEndTime = leaveEndTime;
    }

    public String getLeaveContent() {
        return leaveContent;
    }

    public void setLeaveContent(String leaveContent) {
        this.leaveContent = leaveContent;
    }

    public String getLeaveStartAm() {
        return leaveStartAm;
    }

    public void setLeaveStartAm(String leaveStartAm) {
        this.leaveStartAm = leaveStartAm;
    }

    public String getLeaveStartPm() {
        return leaveStartPm;
    }

    public void setLeaveStartPm(String leaveStartPm) {
        this.leaveStartPm = leaveStartPm;
    }

    public String getLeaveEndAm() {
        return leaveEndAm;
    }

    public void setLeaveEndAm(String leaveEndAm) {
        this.leaveEndAm = leaveEndAm;
    }

    public String getLeaveEndPm() {
        return leaveEndPm;
    }

    public void setLeaveEndPm(String leaveEndPm) {
        this.leaveEndPm = leaveEndPm;
    }

    /**
     * Zero tells Android the parcel contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout. Adding a field means appending a write here and a
        // matching read at the same position in StuLeaveModelCreator.
        dest.writeString(this.id);
        dest.writeString(this.leavePersonId);
        dest.writeString(this.leavePerson);
        dest.writeString(this.leaveStartTime);
        dest.writeString(this.leaveEndTime);
        dest.writeString(this.leaveContent);
        dest.writeString(this.leaveStartAm);
        dest.writeString(this.leaveStartPm);
        dest.writeString(this.leaveEndAm);
        dest.writeString(this.leaveEndPm);
    }

    /**
     * Android reads this static CREATOR to unparcel a StuLeaveModel and arrays of it.
     */
    public static final Creator<StuLeaveModel> CREATOR = new StuLeaveModelCreator();
}
