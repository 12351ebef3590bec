/*
 * Holds one contact as parsed by Gson, with the JSON keys name, headimg and id landing in
 * screenName, portraitUrl and userid. It carries the contact between Android components through
 * Parcel. The type and isChecked ints travel through the parcel too, while sortLetters does not.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ContactsFriendsEntity implements Parcelable {
    public static final Parcelable.Creator<ContactsFriendsEntity> CREATOR = new Parcelable.Creator<ContactsFriendsEntity>() {
        @Override
        public ContactsFriendsEntity createFromParcel(Parcel parcel) {
            ContactsFriendsEntity entity = new ContactsFriendsEntity();
            entity.screenName = parcel.readString();
            entity.mobile = parcel.readString();
            entity.email = parcel.readString();
            entity.qq = parcel.readString();
            entity.userid = parcel.readString();
            entity.groupid = parcel.readString();
            entity.trueName = parcel.readString();
            entity.portraitUrl = parcel.readString();
            entity.quanpin = parcel.readString();
            entity.jianpin = parcel.readString();
            entity.type = parcel.readInt();
            entity.isChecked = parcel.readInt();
            return entity;
        }

        @Override
        public ContactsFriendsEntity[] newArray(int n) {
            return new ContactsFriendsEntity[n];
        }
    };
    @SerializedName(value = "email")
    public String email;
    @SerializedName(value = "groupid")
    public String groupid;
    public int isChecked;
    @SerializedName(value = "jianpin")
    public String jianpin;
    @SerializedName(value = "mobile")
    public String mobile;
    @SerializedName(value = "headimg")
    public String portraitUrl;
    @SerializedName(value = "qq")
    public String qq;
    @SerializedName(value = "quanpin")
    public String quanpin;
    @SerializedName(value = "name")
    public String screenName;
    /**
     * Private, with no SerializedName, and set only through setSortLetters. It is not parcelled,
     * so it has to be set again after a copy comes back from a Parcel.
     */
    private String sortLetters;
    @SerializedName(value = "trueName")
    public String trueName;
    public int type; // 1:联系人

    @SerializedName(value = "id")
    public String userid;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSortLetters() {
        return this.sortLetters;
    }

    public void setSortLetters(String s) {
        this.sortLetters = s;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        parcel.writeString(this.screenName);
        parcel.writeString(this.mobile);
        parcel.writeString(this.email);
        parcel.writeString(this.qq);
        parcel.writeString(this.userid);
        parcel.writeString(this.groupid);
        parcel.writeString(this.trueName);
        parcel.writeString(this.portraitUrl);
        parcel.writeString(this.quanpin);
        parcel.writeString(this.jianpin);
        parcel.writeInt(this.type);
        parcel.writeInt(this.isChecked);
    }
}
