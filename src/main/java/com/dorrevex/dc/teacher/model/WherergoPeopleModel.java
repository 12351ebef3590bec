/*
 * Groups the people for one day value together with a count, holding each person as a
 * WpPeopleModel, and Gson fills it from the keys day, listPeoples and count. Parcelling writes the
 * id, the day string, the list and the count. WherergoPeopleModelCreator reads them back in that
 * order and uses WpPeopleModel's class loader to restore the list entries.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 去向人员
 */

public class WherergoPeopleModel implements Parcelable {
    /**
     * This field has no annotation, so Gson maps it from a JSON key named id.
     */
    private String id;
    // 去向日期
    @com.google.gson.annotations.SerializedName("day")
    private String month;
    // 人员列表
    @com.google.gson.annotations.SerializedName("listPeoples")
    private ArrayList<WpPeopleModel> listPeoples;
    // 人员个数
    @com.google.gson.annotations.SerializedName("count")
    private int count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public ArrayList<WpPeopleModel> getListPeoples() {
        return listPeoples;
    }

    public void setListPeoples(ArrayList<WpPeopleModel> listPeoples) {
        this.listPeoples = listPeoples;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.month);
        // writeList writes each element with its type; WpPeopleModel is Parcelable, so each entry
        // goes through its own writeToParcel. A null list is written as null.
        dest.writeList(this.listPeoples);
        dest.writeInt(this.count);
    }

    public static final Creator<WherergoPeopleModel> CREATOR = new WherergoPeopleModelCreator();
}
