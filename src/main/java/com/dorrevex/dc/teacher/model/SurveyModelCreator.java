/*
 * Rebuilds a SurveyModel from a Parcel by assigning its public fields directly, in the order
 * SurveyModel.writeToParcel wrote them.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SurveyModelCreator implements Parcelable.Creator<SurveyModel> {
    @Override
    public SurveyModel createFromParcel(Parcel source) {
        SurveyModel model = new SurveyModel();
        model.id = source.readString();
        model.title = source.readString();
        model.type = source.readString();
        // readInt and the two readLong calls must line up with writeInt and writeLong on the
        // writer; a mismatch misreads every following value.
        model.state = source.readInt();
        model.addUsername = source.readString();
        model.beginTime = source.readLong();
        model.endTime = source.readLong();
        model.timeArea = source.readString();
        return model;
    }

    @Override
    public SurveyModel[] newArray(int size) {
        return new SurveyModel[size];
    }
}
