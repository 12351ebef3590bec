/*
 * Holds one user's id, unit name, user name and account as private strings, which Gson reads from
 * the annotated JSON keys, and makes them parcelable. There is a getter and a setter for each
 * field.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息类
 */
public class PeopleModel implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("unitName")
    private String unitName;

    @SerializedName("userName")
    private String userName;

    @SerializedName("userAccount")
    private String userAccount;

    public static final Parcelable.Creator<PeopleModel> CREATOR
            = new Parcelable.Creator<PeopleModel>() {

        @Override
        public PeopleModel[] newArray(int size) {

            return new PeopleModel[size];
        }

        @Override
        public PeopleModel createFromParcel(Parcel source) {

            // The setters are called in the order writeToParcel wrote the fields: id, unitName,
            // userName, userAccount. All four are strings, so swapping two calls here would swap
            // those values with no error.
            PeopleModel model = new PeopleModel();
            model.setId(source.readString());
            model.setUnitName(source.readString());
            model.setUserName(source.readString());
            model.setUserAccount(source.readString());

            return model;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // A field that is null is written as a null string and restored as null.
        dest.writeString(id);
        dest.writeString(unitName);
        dest.writeString(userName);
        dest.writeString(userAccount);
    }

    public String getId() {

        return id;
    }

    public String getUnitName() {

        return unitName;
    }

    public String getUserAccount() {

        return userAccount;
    }

    public String getUserName() {

        return userName;
    }

    public void setId(String id) {

        this.id = id;
    }

    public void setUnitName(String unitName) {

        this.unitName = unitName;
    }

    public void setUserAccount(String userAccount) {

        this.userAccount = userAccount;
    }

    public void setUserName(String userName) {

        this.userName = userName;
    }
}
