/*
 * Rebuilds a WorkModel from a Parcel by assigning public fields in the order
 * WorkModel.writeToParcel writes them.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

final class WorkModelCreator implements Parcelable.Creator<WorkModel> {

    @Override
    public WorkModel createFromParcel(Parcel source) {
        WorkModel model = new WorkModel();
        model.id = source.readString();
        model.title = source.readString();
        // createAt is a long, and discipline and state are ints. Their reads must match the write
        // widths, or the later strings are misaligned.
        model.createAt = source.readLong();
        model.summary = source.readString();
        model.discipline = source.readInt();
        model.disciplineStr = source.readString();
        model.state = source.readInt();
        model.content = source.readString();
        model.contentImage = source.readString();
        model.tearcherName = source.readString();
        model.requireTime = source.readString();
        model.ids = source.readString();
        // AttachModel is used in WorkModel without an import, so it lives in this package, and
        // WorkModel's class loader is passed so the Parcel can resolve the element class.
        model.attachList = source.readArrayList(WorkModel.class.getClassLoader());
        return model;
    }

    @Override
    public WorkModel[] newArray(int size) {
        return new WorkModel[size];
    }
}
