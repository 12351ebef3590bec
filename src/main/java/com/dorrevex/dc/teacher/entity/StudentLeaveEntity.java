/*
 * Maps a leave record from JSON keys, given by SerializedName, onto readable field names, and
 * carries it between Android components as a Parcelable. writeToParcel and CREATOR must visit the
 * same fields in the same order and with the same types, because a Parcel stores values without
 * names. A new field has to be added to both at the same position.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StudentLeaveEntity implements Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("starttime")
    public long beginTime;
    @SerializedName("startsd")
    public String beginTimeSlot;
    @SerializedName("endtime")
    public long endTime;
    @SerializedName("endsd")
    public String endTimeSlot;
    @SerializedName("content")
    public String reason;
    @SerializedName("status")
    public int status;
    @SerializedName("xsName")
    public String studentName;
    /**
     * Has no SerializedName, so under Gson's default naming it binds to a JSON key spelled like
     * the field. It is still written to and read from the parcel.
     */
    public String studentAvatar;
    @SerializedName("xsid")
    public String xsid;
    @SerializedName("adduserid")
    public String adduserid;
    @SerializedName("sc")
    public String sc;
    @SerializedName("qjlb")
    public String qjlb;
    /**
     * An int, so it reads as 0 when the JSON has no value for it; status behaves the same way.
     */
    @SerializedName("parentJhrlb")
    public int parentJhrlb;
    @SerializedName("parentTel")
    public String parentTel;
    @SerializedName("parentXm")
    public String parentXm;
    @SerializedName("addtime")
    public long addtime;
    @SerializedName("spTime")
    public String spTime;

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // Both long times are written before the two slot strings, which differs from the
        // declaration order. createFromParcel reads them in this same order, so the two must
        // change together.
        dest.writeLong(this.beginTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.beginTimeSlot);
        dest.writeString(this.endTimeSlot);
        dest.writeString(this.reason);
        dest.writeInt(this.status);
        dest.writeString(this.studentName);
        dest.writeString(this.studentAvatar);
        dest.writeString(this.xsid);
        dest.writeString(this.adduserid);
        dest.writeString(this.sc);
        dest.writeString(this.qjlb);
        dest.writeInt(this.parentJhrlb);
        dest.writeString(this.parentTel);
        dest.writeString(this.parentXm);
        dest.writeLong(this.addtime);
        dest.writeString(this.spTime);
    }

    public static final Parcelable.Creator<StudentLeaveEntity> CREATOR = new Parcelable.Creator<StudentLeaveEntity>() {
        @Override
        public StudentLeaveEntity createFromParcel(Parcel in) {
            // Builds the object through the implicit no-argument constructor and fills fields
            // directly, reading each value in the order writeToParcel wrote it. One misplaced read
            // would shift every later value.
            StudentLeaveEntity item = new StudentLeaveEntity();
            item.id = in.readString();
            item.beginTime = in.readLong();
            item.endTime = in.readLong();
            item.beginTimeSlot = in.readString();
            item.endTimeSlot = in.readString();
            item.reason = in.readString();
            item.status = in.readInt();
            item.studentName = in.readString();
            item.studentAvatar = in.readString();
            item.xsid = in.readString();
            item.adduserid = in.readString();
            item.sc = in.readString();
            item.qjlb = in.readString();
            item.parentJhrlb = in.readInt();
            item.parentTel = in.readString();
            item.parentXm = in.readString();
            item.addtime = in.readLong();
            item.spTime = in.readString();
            return item;
        }

        @Override
        public StudentLeaveEntity[] newArray(int size) {
            // Only allocates the array; every element starts as null.
            return new StudentLeaveEntity[size];
        }
    };
}
