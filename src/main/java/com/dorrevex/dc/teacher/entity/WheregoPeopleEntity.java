/*
 * Holds one person entry with id, name, gclx, gcCause and dayNum, mapped from JSON by
 * SerializedName. It is Parcelable so WherergoEntity can carry a list of them.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WheregoPeopleEntity implements Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("gclx")
    public String gclx;
    @SerializedName("gcCause")
    public String gcCause;
    /**
     * Kept as a string, so numeric use needs parsing and a null check.
     */
    @SerializedName("dayNum")
    public String dayNum;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.gclx);
        dest.writeString(this.gcCause);
        dest.writeString(this.dayNum);
    }

    public static final Parcelable.Creator<WheregoPeopleEntity> CREATOR = new Parcelable.Creator<WheregoPeopleEntity>() {
        @Override
        public WheregoPeopleEntity createFromParcel(Parcel in) {
            // Fills a new instance in the same five-string order writeToParcel uses. Being
            // Parcelable lets writeList in WherergoEntity store each entry with its type.
            WheregoPeopleEntity item = new WheregoPeopleEntity();
            item.id = in.readString();
            item.name = in.readString();
            item.gclx = in.readString();
            item.gcCause = in.readString();
            item.dayNum = in.readString();
            return item;
        }

        @Override
        public WheregoPeopleEntity[] newArray(int size) {
            return new WheregoPeopleEntity[size];
        }
    };
}
