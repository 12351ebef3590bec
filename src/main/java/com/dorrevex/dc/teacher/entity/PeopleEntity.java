/*
 * Contact record with Gson key mappings. It is parcelled as eight strings followed by two ints, in
 * a fixed order that createFromParcel reads back in the same sequence.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PeopleEntity implements Parcelable {
    @SerializedName("id")
    public String id;
    /**
     * The key unitName fills subject, userName fills name, and zd1 fills duty. Code reading these
     * fields gets the values of those JSON keys.
     */
    @SerializedName("unitName")
    public String subject;
    @SerializedName("userName")
    public String name;
    @SerializedName("userAccount")
    public String account;
    @SerializedName("zd1")
    public String duty;
    @SerializedName("userQuanpin")
    public String pinyinFull;
    @SerializedName("userJianpin")
    public String pinyinCut;
    /**
     * userid, type and isChecked have no SerializedName. They are still parcelled, so their values
     * survive passing between components.
     */
    public String userid;
    public int type;
    /**
     * isChecked is an int rather than a boolean and goes through writeInt, so any int value
     * round-trips unchanged.
     */
    public int isChecked;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel par, int flags) {
        par.writeString(id);
        par.writeString(subject);
        par.writeString(name);
        par.writeString(account);
        par.writeString(duty);
        par.writeString(pinyinFull);
        par.writeString(pinyinCut);
        par.writeString(userid);
        par.writeInt(type);
        par.writeInt(isChecked);
    }

    public static final Parcelable.Creator<PeopleEntity> CREATOR = new Parcelable
            .Creator<PeopleEntity>() {
        @Override
        public PeopleEntity createFromParcel(Parcel in) {
            PeopleEntity entity = new PeopleEntity();
            entity.id = in.readString();
            entity.subject = in.readString();
            entity.name = in.readString();
            entity.account = in.readString();
            entity.duty = in.readString();
            entity.pinyinFull = in.readString();
            entity.pinyinCut = in.readString();
            entity.userid = in.readString();
            entity.type = in.readInt();
            entity.isChecked = in.readInt();
            return entity;
        }

        @Override
        public PeopleEntity[] newArray(int size) {
            return new PeopleEntity[size];
        }
    };
}
