/*
 * Turns a Parcel written by StuLeaveModel.writeToParcel back into a StuLeaveModel by calling each
 * setter in the same order as the writes.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

final class StuLeaveModelCreator implements Parcelable.Creator<StuLeaveModel> {

    @Override
    public StuLeaveModel createFromParcel(Parcel source) {
        StuLeaveModel model = new StuLeaveModel();
        model.setId(source.readString());
        model.setLeavePersonId(source.readString());
        model.setLeavePerson(source.readString());
        model.setLeaveStartTime(source.readString());
        model.setLeaveEndTime(source.readString());
        model.setLeaveContent(source.readString());
        // The four half-day markers come last, matching their position after leaveContent in
        // writeToParcel.
        model.setLeaveStartAm(source.readString());
        model.setLeaveStartPm(source.readString());
        model.setLeaveEndAm(source.readString());
        model.setLeaveEndPm(source.readString());
        return model;
    }

    /**
     * Gives Android a typed array of the requested size, with every slot null.
     */
    @Override
    public StuLeaveModel[] newArray(int size) {
        return new StuLeaveModel[size];
    }
}
