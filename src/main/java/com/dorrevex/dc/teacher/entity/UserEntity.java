/*
 * Holds a user profile (id, name, contact fields, headimg, groupid), the unannotated strings
 * tomorrow, yesterday, today, workPlanCount, unitName and isbzr. It is passed between components
 * as a Parcelable.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserEntity implements Parcelable {
    /**
     * These four fields, along with unitName and isbzr, have no SerializedName, so under Gson's
     * default naming they bind to keys spelled like the fields.
     */
    public String tomorrow;
    public String yesterday;
    public String today;
    public String workPlanCount;

    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("email")
    public String email;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("qq")
    public String qq;
    @SerializedName("userid")
    public String userid;
    @SerializedName("headimg")
    public String headimg;
    @SerializedName("groupid")
    public String groupid;
    public String unitName;
    public String isbzr;


    /**
     * Reads the annotated profile fields first and the unannotated ones after them. This is the
     * same order writeToParcel uses but not the declaration order, so keep both lists aligned when
     * adding a field.
     */
    protected UserEntity(Parcel in) {
        id = in.readString();
        name = in.readString();
        email = in.readString();
        mobile = in.readString();
        qq = in.readString();
        userid = in.readString();
        headimg = in.readString();
        groupid = in.readString();
        tomorrow = in.readString();
        yesterday = in.readString();
        today = in.readString();
        workPlanCount = in.readString();
        unitName = in.readString();
        isbzr = in.readString();
    }

    /**
     * Declared explicitly because defining the Parcel constructor stops Java from supplying a
     * default one.
     */
    public UserEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(qq);
        dest.writeString(userid);
        dest.writeString(headimg);
        dest.writeString(groupid);
        dest.writeString(tomorrow);
        dest.writeString(yesterday);
        dest.writeString(today);
        dest.writeString(workPlanCount);
        dest.writeString(unitName);
        dest.writeString(isbzr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserEntity> CREATOR = new Creator<UserEntity>() {
        @Override
        public UserEntity createFromParcel(Parcel in) {
            return new UserEntity(in);
        }

        @Override
        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };
}
