/*
 * Restores a WpPeopleModel from a Parcel. WherergoPeopleModelCreator reaches it through CREATOR
 * when reading its list.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

final class WpPeopleModelCreator implements Parcelable.Creator<WpPeopleModel> {

    @Override
    public WpPeopleModel createFromParcel(Parcel source) {
        WpPeopleModel model = new WpPeopleModel();
        // The setter calls follow the write order, so the first string read is always the id.
        model.setId(source.readString());
        model.setName(source.readString());
        model.setGclx(source.readString());
        model.setGcCause(source.readString());
        model.setDayNum(source.readString());
        return model;
    }

    @Override
    public WpPeopleModel[] newArray(int size) {
        return new WpPeopleModel[size];
    }
}
