/*
 * Holds one class's id, bjmc and bh, which Gson maps onto id, name and number. It can be passed
 * either as a Parcelable or as a Serializable.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ClassEntity implements Parcelable, java.io.Serializable {

    public static final Creator<ClassEntity> CREATOR = new Creator<ClassEntity>() {
        @Override
        public ClassEntity createFromParcel(Parcel in) {
            ClassEntity entity = new ClassEntity();
            entity.id = in.readString();
            entity.name = in.readString();
            entity.number = in.readString();
            return entity;
        }

        @Override
        public ClassEntity[] newArray(int i) {
            return new ClassEntity[i];
        }
    };

    @SerializedName("id")
    public String id;
    @SerializedName("bjmc")
    public String name;
    @SerializedName("bh")
    public String number;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.number);
    }
}
