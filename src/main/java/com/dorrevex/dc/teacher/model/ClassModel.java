package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A class a homework is sent to (the older twin of entity.ClassEntity, same JSON keys).
 */
public class ClassModel implements Parcelable {

    @SerializedName("id")
    public String id;
    @SerializedName("bjmc")
    public String name;//班级名称
    @SerializedName("bh")
    public String number;//班号

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, name, number; CREATOR reads them in the same order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.number);
    }

    public static final Creator<ClassModel> CREATOR = new Creator<ClassModel>() {
        @Override
        public ClassModel createFromParcel(Parcel in) {
            ClassModel model = new ClassModel();
            model.id = in.readString();
            model.name = in.readString();
            model.number = in.readString();
            return model;
        }

        @Override
        public ClassModel[] newArray(int i) {
            return new ClassModel[i];
        }
    };
}
