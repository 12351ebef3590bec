/*
 * Pair of receiver id and receiver name kept private behind getters and setters. It is mapped from
 * the JSON keys receiverid and receivername and parcelled as two strings.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 人员实体
 */
public class PersonEntity implements Parcelable {
    public static final Parcelable.Creator<PersonEntity> CREATOR = new Creator<PersonEntity>() {
        @Override
        public PersonEntity createFromParcel(Parcel source) {
            PersonEntity entity = new PersonEntity();
            // Id is read before name, the same order writeToParcel writes them. The setters only
            // assign, so no checks run on the values.
            entity.setReceiverid(source.readString());
            entity.setReceivername(source.readString());
            return entity;
        }

        @Override
        public PersonEntity[] newArray(int size) {
            return new PersonEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getReceiverid() {
        return receiverid;
    }

    public String getReceivername() {
        return receivername;
    }

    /**
     * The fields are declared after the methods that use them, which Java allows. The Gson keys
     * match the field names.
     */
    @SerializedName("receiverid")
    private String receiverid;
    @SerializedName("receivername")
    private String receivername;

    public void setReceiverid(String mReceiverid) {
        this.receiverid = mReceiverid;
    }

    public void setReceivername(String mReceivername) {
        this.receivername = mReceivername;
    }

    public PersonEntity() {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(receiverid);
        dest.writeString(receivername);
    }
}
