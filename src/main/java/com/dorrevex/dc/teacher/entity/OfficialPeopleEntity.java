/*
 * Holds one trip participant that Gson fills from server JSON and that is passed between
 * components as a Parcelable. The class has no setters, so its fields are set only by Gson or by
 * CREATOR when it reads a parcel.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One person of an official trip (an item of "uList" in a CheckEntity, mobile/kqgc/getById.json):
 * the user's id and name.
 */
public class OfficialPeopleEntity implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in CREATOR, id then name. writeString accepts
        // null, so a key absent from the JSON comes back as null after parcelling.
        dest.writeString(id);
        dest.writeString(name);
    }

    public static final Creator<OfficialPeopleEntity> CREATOR = new Creator<OfficialPeopleEntity>() {
        @Override
        public OfficialPeopleEntity createFromParcel(Parcel in) {
            OfficialPeopleEntity entity = new OfficialPeopleEntity();
            entity.id = in.readString();
            entity.name = in.readString();
            return entity;
        }

        @Override
        public OfficialPeopleEntity[] newArray(int size) {
            return new OfficialPeopleEntity[size];
        }
    };
}
