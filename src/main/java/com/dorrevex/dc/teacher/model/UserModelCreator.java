/*
 * Creates a UserModel from a Parcel by reading eight strings in the order UserModel.writeToParcel
 * wrote them.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

final class UserModelCreator implements Parcelable.Creator<UserModel> {
    @Override
    public UserModel createFromParcel(Parcel source) {
        UserModel model = new UserModel();
        // A null field written by writeString comes back as null, so fields missing from the
        // source JSON stay null after the round trip.
        model.id = source.readString();
        model.name = source.readString();
        model.email = source.readString();
        model.mobile = source.readString();
        model.qq = source.readString();
        model.userid = source.readString();
        model.headimg = source.readString();
        model.groupid = source.readString();
        return model;
    }

    @Override
    public UserModel[] newArray(int size) {
        return new UserModel[size];
    }
}
