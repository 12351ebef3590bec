/*
 * Rebuilds a WherergoPeopleModel from a Parcel in the field order
 * WherergoPeopleModel.writeToParcel uses.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

final class WherergoPeopleModelCreator implements Parcelable.Creator<WherergoPeopleModel> {

    @Override
    public WherergoPeopleModel createFromParcel(Parcel source) {
        WherergoPeopleModel model = new WherergoPeopleModel();
        model.setId(source.readString());
        model.setMonth(source.readString());
        // The class loader lets the Parcel find WpPeopleModel's CREATOR for each list element, and
        // a null list comes back as null.
        model.setListPeoples(source.readArrayList(WpPeopleModel.class.getClassLoader()));
        model.setCount(source.readInt());
        return model;
    }

    @Override
    public WherergoPeopleModel[] newArray(int size) {
        return new WherergoPeopleModel[size];
    }
}
