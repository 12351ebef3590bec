/*
 * Groups WheregoPeopleEntity entries under the string that the JSON key day fills into the field
 * month, along with an id and a count. It parcels all of them, including the nested list.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WherergoEntity implements Parcelable {
    @SerializedName("day")
    public String month;
    @SerializedName("listPeoples")
    public ArrayList<WheregoPeopleEntity> listPeoples;
    public String id;
    @SerializedName("count")
    public int count;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.month);
        // writeList stores each element with a type tag, and stores a null list as a length of -1.
        dest.writeList(this.listPeoples);
        dest.writeInt(this.count);
    }

    public static final Parcelable.Creator<WherergoEntity> CREATOR = new Parcelable.Creator<WherergoEntity>() {
        @Override
        public WherergoEntity createFromParcel(Parcel in) {
            WherergoEntity item = new WherergoEntity();
            item.id = in.readString();
            item.month = in.readString();
            // The class loader of WheregoPeopleEntity lets readArrayList find that Parcelable's
            // CREATOR. A list written as null reads back as null.
            item.listPeoples = in.readArrayList(WheregoPeopleEntity.class.getClassLoader());
            item.count = in.readInt();
            return item;
        }

        @Override
        public WherergoEntity[] newArray(int size) {
            return new WherergoEntity[size];
        }
    };
}
