/*
 * Holds a leave category's id, name and code, renamed from JSON keys by SerializedName. It parcels
 * the three strings in declaration order so it can travel in an Intent or Bundle.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StudentLeaveType implements Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("zdbnrName")
    public String name;
    @SerializedName("zdbnrCode")
    public String code;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.code);
    }

    public static final Parcelable.Creator<StudentLeaveType> CREATOR = new Parcelable.Creator<StudentLeaveType>() {
        @Override
        public StudentLeaveType createFromParcel(Parcel in) {
            // Reads id, name and code in the order writeToParcel wrote them; a null string comes
            // back as null.
            StudentLeaveType item = new StudentLeaveType();
            item.id = in.readString();
            item.name = in.readString();
            item.code = in.readString();
            return item;
        }

        @Override
        public StudentLeaveType[] newArray(int size) {
            return new StudentLeaveType[size];
        }
    };
}
