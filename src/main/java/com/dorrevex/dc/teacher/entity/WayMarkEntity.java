/*
 * Holds one reminder option that Gson parses and that is passed between components as a
 * Parcelable. CREATOR restores it into a fresh instance, since the class has no setters. A key
 * missing from the JSON leaves the strings null and checked false.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A way of reminding people of a leave or official trip (an item of "pList" from
 * mobile/kqgc/getTxfs.json): its name, its code and whether it is preselected.
 */
public class WayMarkEntity implements Parcelable {

    @SerializedName("name")
    private String name;

    @SerializedName("code")
    private String code;

    @SerializedName("checked")
    private boolean checked;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        // checked is written as an int, 1 for true and 0 for false, after the two strings. CREATOR
        // must read in the same order.
        dest.writeInt(checked ? 1 : 0);
    }

    public static final Creator<WayMarkEntity> CREATOR = new Creator<WayMarkEntity>() {
        @Override
        public WayMarkEntity createFromParcel(Parcel in) {
            WayMarkEntity entity = new WayMarkEntity();
            entity.name = in.readString();
            entity.code = in.readString();
            // Any non-zero int maps back to true, so a written 1 restores checked as true.
            entity.checked = in.readInt() != 0;
            return entity;
        }

        @Override
        public WayMarkEntity[] newArray(int size) {
            return new WayMarkEntity[size];
        }
    };
}
